/*
 * Holds a list of columns, each an id and a title string; column stays null until setColumn is
 * called, so check it before iterating.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

/**
 * The emulator rank page's columns.
 */
public class EmuRankClassifyInfo {
    private List<ColumnBean> column;

    public List<ColumnBean> getColumn() {
        return column;
    }

    public void setColumn(List<ColumnBean> column) {
        this.column = column;
    }

    /**
     * Static nested, so a ColumnBean can be created without an enclosing EmuRankClassifyInfo.
     */
    public static class ColumnBean {
        private String id;
        private String title;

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
    }
}
