/*
 * Holds a title, adpic and newid, all strings that stay null until their setters run; it keeps no
 * other state.
 */
package cn.wellabex.mobilegames.mixed.model;

public class InfoAd {
    private String title;
    private String adpic;
    private String newid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdpic() {
        return adpic;
    }

    public void setAdpic(String adpic) {
        this.adpic = adpic;
    }

    public String getNewid() {
        return newid;
    }

    public void setNewid(String newid) {
        this.newid = newid;
    }
}
