/*
 * Serializable record for one game entry, with string fields for its logo, id, devid, appid, game
 * name, start time, addressnum, download url and test type. The fields are public and are mirrored
 * by getters and setters. The no-argument constructor leaves every field null, and the
 * eight-argument one fills every field except testtype.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.io.Serializable;

public class TestAndOpen implements Serializable{

    /**
     * This is the same serialVersionUID literal as RankCate; each class checks it only against
     * streams of its own class name, so the match has no effect.
     */
    private static final long serialVersionUID = 4597030729893811369L;
    public String logo;
    public String id;
    public String gamename;
    public String devid;
    public String appid;
    public String starttime;
    public String addressnum;
    //下载地址
    public String downurl;
    /**
     * Not set by the eight-argument constructor, so assign it separately.
     */
    public String testtype;

    public String getTesttype() {
        return testtype;
    }

    public void setTesttype(String testtype) {
        this.testtype = testtype;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getAddressnum() {
        return addressnum;
    }

    public void setAddressnum(String addressnum) {
        this.addressnum = addressnum;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    /**
     * Leaves every field null.
     */
    public TestAndOpen(){}
    /**
     * The argument order is logo, id, devid, appid, gamename, which differs from the field order;
     * swapping devid and appid at a call site still compiles because both are String.
     */
    public TestAndOpen(String logo, String id, String devid, String appid, String gamename,
                       String starttime, String addressnum, String downurl) {
        this.logo = logo;
        this.id = id;
        this.devid = devid;
        this.appid = appid;
        this.gamename = gamename;
        this.starttime = starttime;
        this.addressnum = addressnum;
        this.downurl = downurl;
    }
}
