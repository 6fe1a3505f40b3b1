/*
 * Extends BaseInfo with five lists. Four hold SoftList entries (theylist, recalllist, tipslist,
 * videolist) and advlist holds AdvBean items. Accessors store and return the list references
 * directly, so a caller can still change a list after handing it in, and an unset list reads back
 * as null.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

public class EmuSiftInfo extends BaseInfo {
    private List<SoftList> theylist;
    private List<SoftList>  recalllist;
    private List<SoftList> tipslist;
    private List<SoftList> videolist;
    private List<AdvBean> advlist;

	public List<SoftList> getTheylist() {
		return theylist;
	}

	public void setTheylist(List<SoftList> theylist) {
		this.theylist = theylist;
	}

	public List<SoftList> getRecalllist() {
		return recalllist;
	}

	public void setRecalllist(List<SoftList> recalllist) {
		this.recalllist = recalllist;
	}

	public List<SoftList> getTipslist() {
		return tipslist;
	}

	public void setTipslist(List<SoftList> tipslist) {
		this.tipslist = tipslist;
	}

	public List<SoftList> getVideolist() {
		return videolist;
	}

	public void setVideolist(List<SoftList> videolist) {
		this.videolist = videolist;
	}

	public List<AdvBean> getAdvlist() {
		return advlist;
	}

	public void setAdvlist(List<AdvBean> advlist) {
		this.advlist = advlist;
	}

   
}
