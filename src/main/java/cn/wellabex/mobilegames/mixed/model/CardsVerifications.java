/*
 * Holds a version and a list of card types; the list starts empty.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.util.ArrayList;
import java.util.List;

public class CardsVerifications {

	public int version;
	public List<CardsVerification> cards;

	public CardsVerifications() {
		cards = new ArrayList<CardsVerification>();
	}

	/**
	 * Returns names in list order, or null rather than an empty array when the list is null or
	 * empty.
	 */
	public String[] getCardNames() {
		String[] carNames = null;
		if (cards != null && cards.size() > 0) {
			int length = cards.size();
			carNames = new String[length];
			for (int i = 0; i < length; i++) {
				carNames[i] = cards.get(i).name;
			}
		}
		return carNames;
	}
}
