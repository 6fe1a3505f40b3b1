/*
 * Holds one ranking category as string fields plus an isEmu flag; every field is public and also
 * has a getter and setter, so both routes reach the same values.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.io.Serializable;

public class RankCate implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class changes, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = 4597030729893811369L;
    public String categoryid;
    public String logo;
    public String categoryname;
    public String nums;
    public String bgcolor;
    public String engname;
    /**
     * Reached through isEmu() and setEmu(), the boolean-property accessor names, rather than a
     * get/set pair.
     */
    public boolean isEmu;

    public boolean isEmu() {
        return isEmu;
    }

    public void setEmu(boolean emu) {
        isEmu = emu;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    /**
     * nums is a String, so callers parse it themselves if they need a number.
     */
    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getEngname() {
        return engname;
    }

    public void setEngname(String engname) {
        this.engname = engname;
    }

}
