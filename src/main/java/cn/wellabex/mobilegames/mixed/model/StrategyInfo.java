/*
 * Carries one article as five Strings, newid, title, logo, content and dateline, each behind a
 * getter and setter with no checks. Nothing is parsed or converted here, so a caller must convert
 * a dateline or logo path itself, for example with AppUtils.formatDate or AppUtils.toImageUrl.
 */
package cn.wellabex.mobilegames.mixed.model;

/**
 * An article of a game: its strategy or its event.
 */
public class StrategyInfo {
    private String newid;
    private String title;
    private String logo;
    private String content;
    private String dateline;

    public String getNewid() {
        return newid;
    }

    public void setNewid(String newid) {
        this.newid = newid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }
}
