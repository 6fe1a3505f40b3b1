/*
 * Wraps one AppDetail under list, with a status and a text kept in mag, all read and written
 * through plain getters and setters.
 */
package cn.wellabex.mobilegames.mixed.model;

public class ArticleDetailInfo {

	private AppDetail list;
	private String mag;
	/**
	 * Status is held as a String here rather than an int.
	 */
	private String status;
	public AppDetail getList() {
		return list;
	}
	public void setList(AppDetail list) {
		this.list = list;
	}
	public String getMag() {
		return mag;
	}
	public void setMag(String mag) {
		this.mag = mag;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
}
