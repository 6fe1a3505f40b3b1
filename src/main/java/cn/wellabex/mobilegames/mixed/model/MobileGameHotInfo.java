/*
 * Extends BaseInfo with a single remen list of SoftList entries, stored and returned by reference.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

public class MobileGameHotInfo extends BaseInfo {
	private List<SoftList>  remen;

	public List<SoftList> getRemen() {
		return remen;
	}

	public void setRemen(List<SoftList> remen) {
		this.remen = remen;
	}
	
}
