/*
 * Serializable record of one gift pack. Every value is kept as a String, counts and times
 * included. The fields are public and also exposed through getter and setter pairs that read and
 * write them directly, so both kinds of access see the same value. Nothing here parses, checks or
 * defaults a field, so any field can be null until it is assigned.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.io.Serializable;

public class GiftInfo implements Serializable {

    /**
     * The same serialVersionUID appears in AppBrief, AppComment and HomeBrief. Java checks it per
     * class, so sharing the value links nothing together.
     */
    private static final long serialVersionUID = 4597030729893811369L;

    /**
     * packlogo is the only field here with no getter and setter, so code that goes through
     * accessors alone can't reach it; it has to be read as a public field.
     */
    public String packid, allnums, name, nums,
            starttime, endtime, logo, size,packlogo, addressnum, packname,
            packlist,appid,isget,packurl,packuse,packcontent,briefsummary,packtype,gamestates,card,wapurl,packfl,tyname;

    public String getLogo() {
        return logo;
    }
    public void setLogo(String logo) {
        this.logo = logo;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getSize() {
        return size;
    }
    public void setSize(String size) {
        this.size = size;
    }
    /**
     * Start and end times are plain strings, so any ordering or date handling is left to the
     * caller.
     */
    public String getStarttime() {
        return starttime;
    }
    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }
    public String getEndtime() {
        return endtime;
    }
    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
    public String getAddressnum() {
        return addressnum;
    }
    public void setAddressnum(String addressnum) {
        this.addressnum = addressnum;
    }
    public String getPackname() {
        return packname;
    }
    public void setPackname(String packname) {
        this.packname = packname;
    }
    public String getPackid() {
        return packid;
    }
    public void setPackid(String packid) {
        this.packid = packid;
    }
    public String getAppid() {
        return appid;
    }
    public void setAppid(String appid) {
        this.appid = appid;
    }
    /**
     * Kept as text rather than a boolean, so callers compare string values; nothing here turns it
     * into a flag.
     */
    public String getIsget() {
        return isget;
    }
    public void setIsget(String isget) {
        this.isget = isget;
    }
    public String getNums() {
        return nums;
    }
    public void setNums(String nums) {
        this.nums = nums;
    }
    public String getPacklist() {
        return packlist;
    }
    public void setPacklist(String packlist) {
        this.packlist = packlist;
    }
    public String getPackurl() {
        return packurl;
    }
    public void setPackurl(String packurl) {
        this.packurl = packurl;
    }
    public String getPackcontent() {
        return packcontent;
    }
    public void setPackcontent(String packcontent) {
        this.packcontent = packcontent;
    }
    public String getPackuse() {
        return packuse;
    }
    public void setPackuse(String packuse) {
        this.packuse = packuse;
    }
    public String getBriefsummary() {
        return briefsummary;
    }
    public void setBriefsummary(String briefsummary) {
        this.briefsummary = briefsummary;
    }

    public String getPacktype() {
        return packtype;
    }
    public void setPacktype(String packtype) {
        this.packtype = packtype;
    }
    public String getPackfl() {
        return packfl;
    }
    public void setPackfl(String packfl) {
        this.packfl = packfl;
    }
    public String getCard() {
        return card;
    }
    public void setCard(String card) {
        this.card = card;
    }
    public String getGamestates() {
        return gamestates;
    }
    public void setGamestates(String gamestates) {
        this.gamestates = gamestates;
    }
    public String getWapurl() {
        return wapurl;
    }
    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }
    public String getTyname() {
        return tyname;
    }
    public void setTyname(String tyname) {
        this.tyname = tyname;
    }
    /**
     * allnums and nums are both strings, so comparing them as counts means parsing them first; for
     * example, "9" sorts after "10" as text.
     */
    public String getAllnums() {
        return allnums;
    }
    public void setAllnums(String allnums) {
        this.allnums = allnums;
    }

}
