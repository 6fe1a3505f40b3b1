package cn.wellabex.mobilegames.mixed.model;

/**
 * One of the user's own comments, with the name and logo of the game it is on.
 */
public class MyComment {
	public String id, appid, appname, logo, message, dateline;

	public String getId() {
		return id;
	}

	public String getAppid() {
		return appid;
	}

	public String getAppname() {
		return appname;
	}

	public String getLogo() {
		return logo;
	}

	public String getMessage() {
		return message;
	}

	public String getDateline() {
		return dateline;
	}
}
