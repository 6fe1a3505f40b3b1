/*
 * Adds three lists to BaseInfo: theylist and tipslist of SoftList entries and advlist of AdvBean
 * items. Each accessor stores and returns the given list as is.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

public class EmuHotInfo extends   BaseInfo{

	private List<SoftList> theylist;
	private List<SoftList> tipslist;
	private List<AdvBean> advlist;
	public List<SoftList> getTheylist() {
		return theylist;
	}
	public void setTheylist(List<SoftList> theylist) {
		this.theylist = theylist;
	}
	public List<SoftList> getTipslist() {
		return tipslist;
	}
	public void setTipslist(List<SoftList> tipslist) {
		this.tipslist = tipslist;
	}
	
	public List<AdvBean> getAdvlist() {
		return advlist;
	}
	public void setAdvlist(List<AdvBean> advlist) {
		this.advlist = advlist;
	}



   
    

    

}
