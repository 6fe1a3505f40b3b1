/*
 * Adds a btadv list of AdvBean items to the four BTInfo lists.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

public class BTNewInfo extends BTInfo{
	private List<AdvBean> btadv;
	
	public List<AdvBean> getBtadv() {
		return btadv;
	}

	public void setBtadv(List<AdvBean> btadv) {
		this.btadv = btadv;
	}
}
