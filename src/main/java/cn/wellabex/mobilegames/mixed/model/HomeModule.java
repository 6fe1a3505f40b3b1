/*
 * One home-page block: a category name, a title, a short slogan and a list of SoftList entries;
 * HomeBrief.homeModules holds these.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing the
 * fields changes it; serializing an instance also needs SoftList to be serializable.
 */
public class HomeModule implements Serializable {
    private String cname;//Module分类名称
    private List<SoftList> data;
    private String oneword;//模块小广告词语
    private String title;//模块的名称

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public List<SoftList> getData() {
        return data;
    }

    public void setData(List<SoftList> data) {
        this.data = data;
    }

    public String getOneword() {
        return oneword;
    }

    public void setOneword(String oneword) {
        this.oneword = oneword;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
