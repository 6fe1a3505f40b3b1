/*
 * Holds two lists from one response: tuijian entries and plain list rows. Both beans carry id,
 * summary and dateline; TuijianBean adds a title, slogo and an images array, while ListBean has a
 * name and logo instead. Both lists stay null until their setters run, so check them before
 * iterating.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

/**
 * The subject page: the recommended subjects with their pictures on top and the list below.
 */
public class HomeSubjectInfo {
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

    /**
     * Static nested, so each bean can be created without an enclosing HomeSubjectInfo.
     */
    public static class TuijianBean {
        private String id;
        private String title;
        private String summary;
        private String slogo;
        /**
         * dateline is a String; parse it before doing any time arithmetic.
         */
        private String dateline;
        /**
         * getImages returns the stored array itself, not a copy, so a caller's edits change this
         * bean; it is null when never set.
         */
        private String[] images;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getSlogo() {
            return slogo;
        }

        public void setSlogo(String slogo) {
            this.slogo = slogo;
        }

        public String getDateline() {
            return dateline;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public String[] getImages() {
            return images;
        }

        public void setImages(String[] images) {
            this.images = images;
        }
    }

    /**
     * MobileGameSiftInfo.ZhungtiBean extends this class, so adding, renaming or retyping a field
     * here changes that subclass too.
     */
    public static class ListBean {
        private String id;
        private String name;
        private String summary;
        private String logo;
        private String dateline;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getDateline() {
            return dateline;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }
    }
}
