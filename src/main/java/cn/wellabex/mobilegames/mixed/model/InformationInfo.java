/*
 * Holds two lists from one response. Both item types carry newid and logo; ListBean adds title,
 * description and dateline. Each list stays null until its setter runs.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

/**
 * The news page of one kind: the recommended articles on top and the list below.
 */
public class InformationInfo {
    /**
     * The setters store the list references they are handed; a later change to that list shows
     * here.
     */
    private List<TuijianBean> tuijian;
    private List<ListBean> list;

    public List<TuijianBean> getTuijian() {
        return tuijian;
    }

    public void setTuijian(List<TuijianBean> tuijian) {
        this.tuijian = tuijian;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class TuijianBean {
        private String newid;
        private String logo;

        public String getNewid() {
            return newid;
        }

        public void setNewid(String newid) {
            this.newid = newid;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }

    /**
     * Unlike HomeSubjectInfo.ListBean, the key here is newid and the body is description rather
     * than summary.
     */
    public static class ListBean {
        private String newid;
        private String title;
        private String logo;
        private String description;
        /**
         * dateline is text; convert it before sorting or comparing by time.
         */
        private String dateline;

        public String getNewid() {
            return newid;
        }

        public void setNewid(String newid) {
            this.newid = newid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDateline() {
            return dateline;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }
    }
}
