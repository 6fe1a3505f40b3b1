package cn.wellabex.mobilegames.mixed.model;

/**
 * A news row: id and title (name), its category and its time in seconds.
 */
public class InfoBrief {
	public String id, name, categoryid, catename, dateline;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDateline() {
		return dateline;
	}
}
