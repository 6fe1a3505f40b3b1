package cn.wellabex.mobilegames.mixed.model;

/**
 * The server's answer to the client's version check. The keys keep the server's spelling.
 */
public class ClientUpdate {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        public boolean strong_flag;
        public String strong_src;
        public String strong_md5;
        public String Max_full_version;
        public String Max_hot_detail;
    }
}
