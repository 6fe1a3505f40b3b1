/*
 * Holds one category record: catid, catname, image and items, each a String that stays null until
 * set.
 */
package cn.wellabex.mobilegames.mixed.model;

public class EmuClassifyInfo {
    private String catid;
    private String catname;
    private String image;
    /**
     * items is a single String rather than a collection, so readers handle it as text.
     */
    private String items;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }
}
