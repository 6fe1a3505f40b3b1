/*
 * Holds four lists for one screen on top of BaseInfo. Three hold SoftList entries and jingxuanTop
 * holds TingwanSearchRecomInfo.RemenBean items. Getters and setters store and return the list
 * references as given, with no copying and no empty default, so an unset list reads back as null.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

public class BTInfo extends BaseInfo{
	private List<SoftList> xinyou;
	/**
	 * This is the only list of the four with a different element type, so code that reads it can't
	 * treat it like the SoftList lists.
	 */
	private List<TingwanSearchRecomInfo.RemenBean> jingxuanTop;
	private List<SoftList> jingxuanBottom;
	private List<SoftList> renqi;
	
	public List<SoftList> getXinyou() {
		return xinyou;
	}
	public void setXinyou(List<SoftList> xinyou) {
		this.xinyou = xinyou;
	}
	
	public List<TingwanSearchRecomInfo.RemenBean> getJingxuanTop() {
		return jingxuanTop;
	}
	public void setJingxuanTop(List<TingwanSearchRecomInfo.RemenBean> jingxuanTop) {
		this.jingxuanTop = jingxuanTop;
	}
	public List<SoftList> getJingxuanBottom() {
		return jingxuanBottom;
	}
	public void setJingxuanBottom(List<SoftList> jingxuanBottom) {
		this.jingxuanBottom = jingxuanBottom;
	}
	public List<SoftList> getRenqi() {
		return renqi;
	}
	public void setRenqi(List<SoftList> renqi) {
		this.renqi = renqi;
	}
	
}
