package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

/**
 * A page of games with its page count. The subclasses add the lists of their own screens.
 */
public class BaseInfo {
	private int totalpage;
	private List<SoftList> list;
	private List<SoftList> tuijian;
	private List<SoftList> downlist;

	public int getTotalpage() {
		return totalpage;
	}
	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}
	public List<SoftList> getList() {
		return list;
	}
	public void setList(List<SoftList> list) {
		this.list = list;
	}
	public List<SoftList> getTuijian() {
		return tuijian;
	}
	public void setTuijian(List<SoftList> tuijian) {
		this.tuijian = tuijian;
	}
	public List<SoftList> getDownlist() {
		return downlist;
	}
	public void setDownlist(List<SoftList> downlist) {
		this.downlist = downlist;
	}

	/**
	 * An advertised game: its logo, its id and the word shown with it.
	 */
	public static class AdvBean {
		private String logo;
		private String appid;
		private String word;

		public String getLogo() {
			return logo;
		}
		public void setLogo(String logo) {
			this.logo = logo;
		}
		public String getAppid() {
			return appid;
		}
		public void setAppid(String appid) {
			this.appid = appid;
		}
		public String getWord() {
			return word;
		}
		public void setWord(String word) {
			this.word = word;
		}
	}
}
