package cn.wellabex.mobilegames.mixed.data;

/**
 * Asks the my-games page to delete a download: its id and the package it holds.
 */
public class DeleteDownloadEvent {

    /**
     * 下载 id
     */
    public long downloadId;

    /**
     * 包名
     */
    public String packageName;

    public DeleteDownloadEvent(long downloadId, String packageName) {
        this.downloadId = downloadId;
        this.packageName = packageName;
    }

}
