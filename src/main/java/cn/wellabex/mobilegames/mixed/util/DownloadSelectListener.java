/*
 * Tracks multi-selection of downloads by id: reports changes and answers queries.
 */
package cn.wellabex.mobilegames.mixed.util;

/**
 * 下载列表的多选: 条目勾选变化与是否选中.
 */
public interface DownloadSelectListener {

    void onSelectionChanged(long downloadId, boolean isSelected);

    boolean isSelected(long downloadId);
}
