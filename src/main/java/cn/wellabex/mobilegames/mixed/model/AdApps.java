/*
 * Holds an id and a pic string, both null until set; MobileGameSiftInfo.SlideBean reuses this
 * record unchanged.
 */
package cn.wellabex.mobilegames.mixed.model;

public class AdApps {
    private String id;
    private String pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
