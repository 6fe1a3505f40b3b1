/*
 * Extends BaseInfo with two SoftList lists, btadv and lists. Here btadv holds SoftList entries,
 * not AdvBean items as in the BT classes.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

public class H5HotInfo extends BaseInfo {
	private List<SoftList> btadv;
	private List<SoftList> lists;

	public List<SoftList> getBtadv() {
		return btadv;
	}

	public void setBtadv(List<SoftList> btadv) {
		this.btadv = btadv;
	}

	public List<SoftList> getLists() {
		return lists;
	}

	public void setLists(List<SoftList> lists) {
		this.lists = lists;
	}

}
