/*
 * Row model for one game in a server list: every descriptive value, counts and scores included, is
 * kept as a public String, so a caller must parse numbers itself, for example with AppUtils.toInt
 * or AppUtils.formatCount. It extends BaseEmuInfo, so one object also carries the inherited
 * emulator data. Only thumb, title, cname, adId and adName have setters; the other values are read
 * through getters or the public fields.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.io.Serializable;

/**
 * One game row of a list as the server sends it. The emulator fields come from BaseEmuInfo.
 */
public class SoftList extends BaseEmuInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization treating recompiled versions of this class
     * as the same class, as long as field changes stay compatible.
     */
    private static final long serialVersionUID = 4597030729893811369L;
    public String id, appid, name, logo, thumb, size, downloadcount, addcount, star, score,
            briefsummary, tagname, categoryname, isonline, sourceurl, downurl, uid,
            gamename, addressnum, starttime, testtype, appshipin, appshipinfenmian;
    //模块的名称和分类名称，更多型模块的第一个游戏才有
    public String title, cname;
    //广告游戏的id和名称
    public String adId, adName;
    /**
     * These four flags default to false when nothing sets them, so a row that never had them set
     * reads with isgift, isEmu, isH5 and isCheck all false.
     */
    public boolean isgift;
    public boolean isEmu;
    public boolean isH5;
    public boolean isCheck;

    /**
     * isH5 and isCheck are the only boolean getters; isgift and isEmu are read as public fields.
     */
    public boolean isH5() {
        return isH5;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public String getId() {
        return id;
    }

    public String getAppid() {
        return appid;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSize() {
        return size;
    }

    public String getDownloadcount() {
        return downloadcount;
    }

    public String getAddcount() {
        return addcount;
    }

    public String getStar() {
        return star;
    }

    public String getScore() {
        return score;
    }

    public String getBriefsummary() {
        return briefsummary;
    }

    public String getTagname() {
        return tagname;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getIsonline() {
        return isonline;
    }

    public String getSourceurl() {
        return sourceurl;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getUid() {
        return uid;
    }

    public String getGamename() {
        return gamename;
    }

    public String getAddressnum() {
        return addressnum;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getTesttype() {
        return testtype;
    }

    public String getAppshipin() {
        return appshipin;
    }

    public String getAppshipinfenmian() {
        return appshipinfenmian;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }
}
