/*
 * A flat record of eight strings, one int and one boolean; no member depends on another, and each
 * setter only stores its value.
 */
package cn.wellabex.mobilegames.mixed.model;

/**
 * A comment on a game, shown with that game (id) and the comment's own id (cid).
 */
public class FindInfo {
    private String id;
    private String cid;
    private String name;
    private String logo;
    private String message;
    /**
     * updatetime is kept as a String; parse it before comparing or sorting by time.
     */
    private String updatetime;
    private String username;
    private String userlogo;
    /**
     * An int that reads 0 when never set, so an unset record looks like a count of zero rather
     * than a missing value.
     */
    private int zannum;
    /**
     * Defaults to false when never set; its getter follows the boolean form isStatus.
     */
    private boolean status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserlogo() {
        return userlogo;
    }

    public void setUserlogo(String userlogo) {
        this.userlogo = userlogo;
    }

    public int getZannum() {
        return zannum;
    }

    public void setZannum(int zannum) {
        this.zannum = zannum;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
