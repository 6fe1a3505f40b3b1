/*
 * Holds the category list; each ListsBean pairs a categoryname with one tagname String carrying
 * all of that category's tags.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

public class HomeClassifyInfo {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    /**
     * A category and its tags, joined by commas.
     */
    public static class ListsBean {
        private String categoryname;
        /**
         * Split on commas to get separate tags; an empty tagname gives a one-element array holding
         * "". HomeClassifyTagInfo, by contrast, already stores its tags as a String array.
         */
        private String tagname;

        public String getCategoryname() {
            return categoryname;
        }

        public void setCategoryname(String categoryname) {
            this.categoryname = categoryname;
        }

        public String getTagname() {
            return tagname;
        }

        public void setTagname(String tagname) {
            this.tagname = tagname;
        }
    }
}
