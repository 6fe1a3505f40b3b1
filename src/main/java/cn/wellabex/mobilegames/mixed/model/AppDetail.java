package cn.wellabex.mobilegames.mixed.model;

/**
 * A game's detail: the list row's fields plus the screenshots, the long summary, the version code
 * and, for articles, the page address.
 */
public class AppDetail extends SoftList {

    private static final long serialVersionUID = 4597030729893811369L;
    //截图地址，以@@@分隔
    public String imgurl;
    public String summary;
    public String versionCode;
    public String htmlurl;

    public String getTagName() {
        return tagname;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getHtmlurl() {
        return htmlurl;
    }
}
