package cn.wellabex.mobilegames.mixed.model;

/**
 * A news category. newsad and newslist hold the raw JSON of its InfoAd and InfoBrief items.
 */
public class InfoCate {
	public String categoryid, categoryname;
	public String newsad, newslist;

	public String getCategoryid() {
		return categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}
}
