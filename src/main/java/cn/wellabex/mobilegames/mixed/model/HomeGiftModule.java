/*
 * One home-page block of gifts: a category name, a title, a short slogan and its GiftInfo items.
 * It is not Serializable, unlike HomeModule, so Java serialization of an object that holds one
 * would throw.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

public class HomeGiftModule {
    private String cname;//Module分类名称
    private List<GiftInfo> data;
    private String oneword;//模块小广告词语
    private String title;//模块的名称

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    /**
     * data stays null until setData is called.
     */
    public List<GiftInfo> getData() {
        return data;
    }

    public void setData(List<GiftInfo> data) {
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
