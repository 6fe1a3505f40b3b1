/*
 * Wraps a single ListBean under list; unlike the other page models, list here is one object, not a
 * List. Every ListBean field is a String, so viewtime must be parsed before it can serve as a
 * length of time.
 */
package cn.wellabex.mobilegames.mixed.model;

/**
 * The start page's picture: how long it shows, what a tap opens (dianjiact) and where.
 */
public class BannerInfo {
    /**
     * Null until setList runs, so check it before calling getList().getPicture() or another
     * ListBean getter.
     */
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public static class ListBean {
        private String picture;
        private String viewtime;
        private String dianjiact;
        private String url;

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getViewtime() {
            return viewtime;
        }

        public void setViewtime(String viewtime) {
            this.viewtime = viewtime;
        }

        public String getDianjiact() {
            return dianjiact;
        }

        public void setDianjiact(String dianjiact) {
            this.dianjiact = dianjiact;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
