/*
 * Wraps a response holding a status string, a mag string and a list of SoftList entries; getList
 * returns the stored reference, which may be null.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

public class TingwanMainRecommendInfo {
    private String mag;
    private String status;
    private List<SoftList> list;

    public String getMag() {
        return mag;
    }

    public void setMag(String mag) {
        this.mag = mag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<SoftList> getList() {
        return list;
    }

    public void setList(List<SoftList> list) {
        this.list = list;
    }
}
