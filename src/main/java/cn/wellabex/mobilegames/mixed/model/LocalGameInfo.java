/*
 * Holds the info list of InfoBean entries, each a packagename with its remarks string; info stays
 * null until setInfo is called.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

/**
 * The user's games kept on the server: package names with their remarks.
 */
public class LocalGameInfo {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean {
        /**
         * Both fields are plain strings compared as text; remarks reads null when it was never
         * set.
         */
        private String packagename;
        private String remarks;

        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }
}
