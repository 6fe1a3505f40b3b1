/*
 * Lists every download sorted by total size and turns a row tap into the action its status calls
 * for: pause, resume, open or install the finished file, launch an emulator game, or remove a
 * failed entry. Two cursors come from the download manager. The size-ordered one feeds the
 * adapter, while the other supplies column indexes, observers and id scans. Rows report checkbox
 * changes through DownloadSelectListener into selectedIds, which drives the animated selection
 * menu and bulk delete. Observers live only between onResume and onPause, and content changes
 * prune selections of downloads that no longer exist.
 */
package cn.wellabex.mobilegames.mixed.download.ui;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.wellabex.mobilegames.mixed.activity.BaseActivity;
import cn.wellabex.mobilegames.mixed.activity.SearchActivity;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.download.DownloadManager.DownloadQuery;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.DialogUtils;
import cn.wellabex.mobilegames.mixed.util.DownloadSelectListener;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;

import com.liulishuo.filedownloader.FileDownloader;
import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * View and manage file downloads.
 */
public class DownloadListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DownloadSelectListener {

    private DownloadListAdapter listAdapter;
    private ListView listView;
    private RelativeLayout rightNavView;
    private TextView emptyView;
    private TextView titleView;
    private TextView selectAllView;
    private Button deleteButton;
    private ViewGroup selectionMenu;
    private ImageView backButton;

    // column indexes in the download cursors
    private int statusColumn, idColumn, localUriColumn, emuTypeColumn, emuDownUrlColumn, emuPackageColumn;
    /**
     * Read by getFailureMessage and isWaitingForNetwork.
     */
    private int reasonColumn;

    /**
     * Both observers are attached to statusCursor only between onResume and onPause.
     */
    private ContentChangeObserver contentObserver = new ContentChangeObserver();
    private DataSetChangeObserver dataSetObserver = new DataSetChangeObserver();
    private Cursor statusCursor;
    private Cursor sizeOrderedCursor;

    /**
     * Only written to and read from instance state; the adapter and onItemClick use
     * sizeOrderedCursor whatever its value.
     */
    private boolean sortedBySize = false;
    /**
     * Ids of checked rows; being a HashSet, re-adding an id has no effect.
     */
    private Set<Long> selectedIds = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        downloadManager.setAutoUpdate(true);
        DownloadQuery baseQuery = new DownloadQuery().setShowAll(true);
        statusCursor = downloadManager.query(baseQuery);
        // Same filter, ordered by total_size descending; this is the cursor the list displays.
        sizeOrderedCursor = downloadManager.query(baseQuery.orderBy("total_size", DownloadManager.ORDER_DESCENDING));
        // If either query returned null, no adapter is set and updateEmptyState leaves only the
        // empty view showing.
        if (hasCursors()) {
            // The activity takes over the cursors' lifecycle, so they are not closed anywhere in
            // this class.
            startManagingCursor(statusCursor);
            startManagingCursor(sizeOrderedCursor);

            // Indexes are taken from statusCursor but are also applied to sizeOrderedCursor rows
            // reached through onItemClick, so both queries must yield the same column layout. A
            // missing column throws IllegalArgumentException here.
            statusColumn = statusCursor.getColumnIndexOrThrow("status");
            idColumn = statusCursor.getColumnIndexOrThrow("_id");
            localUriColumn = statusCursor.getColumnIndexOrThrow("local_uri");
            emuTypeColumn = statusCursor.getColumnIndexOrThrow("emu_type");
            emuDownUrlColumn = statusCursor.getColumnIndexOrThrow("emu_down_url");
            emuPackageColumn = statusCursor.getColumnIndexOrThrow("emu_packagename");
            reasonColumn = statusCursor.getColumnIndexOrThrow("reason");
            // The activity is passed as the DownloadSelectListener, so row checkbox toggles land
            // in onSelectionChanged and isSelected.
            listAdapter = new DownloadListAdapter(this, sizeOrderedCursor, this);
            listView.setAdapter(listAdapter);
        }
        updateEmptyState();
    }

    private void initViews() {
        setContentView(R.layout.activity_download_manage);
        listView = (ListView) findViewById(R.id.size_ordered_list);
        // Item taps go to onItemClick. The empty view and toolbar use toolbarClickListener, which
        // is already set because field initializers run before onCreate. The two selection-menu
        // buttons use this activity's onClick.
        listView.setOnItemClickListener(this);

        emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setOnClickListener(toolbarClickListener);
        emptyView.setText("当前木有您的下载任务");

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.download_manage));
        titleView.setVisibility(View.VISIBLE);
        selectAllView = (TextView) findViewById(R.id.select_all);
        rightNavView = (RelativeLayout) findViewById(R.id.nav_right_view);
        rightNavView.setOnClickListener(toolbarClickListener);
        rightNavView.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.nav_left_btn);
        backButton.setOnClickListener(toolbarClickListener);
        selectAllView.setOnClickListener(toolbarClickListener);
        selectionMenu = (ViewGroup) findViewById(R.id.selection_menu);
        deleteButton = (Button) findViewById(R.id.selection_delete);
        deleteButton.setOnClickListener(this);
        Button deselectAll = (Button) findViewById(R.id.deselect_all);
        deselectAll.setOnClickListener(this);
    }

    private boolean hasCursors() {
        return statusCursor != null && sizeOrderedCursor != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasCursors()) {
            statusCursor.registerContentObserver(contentObserver);
            statusCursor.registerDataSetObserver(dataSetObserver);
            // Requery after registering so changes made while paused reach both the observers and
            // the list.
            requeryCursors();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hasCursors()) {
            // Unregistering keeps the observers from firing while the activity is not in the
            // foreground.
            statusCursor.unregisterContentObserver(contentObserver);
            statusCursor.unregisterDataSetObserver(dataSetObserver);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isSortedBySize", sortedBySize);
        // The array follows HashSet iteration order, so a restore keeps which ids were selected
        // but not their order.
        outState.putLongArray("selection", getSelectedIdArray());
    }

    private long[] getSelectedIdArray() {
        // The array is sized from the set first, and the loop then draws exactly that many ids
        // from the iterator.
        long[] selectedIdArray = new long[selectedIds.size()];
        Iterator<Long> iterator = selectedIds.iterator();
        for (int i = 0; i < selectedIdArray.length; ++i) {
            selectedIdArray[i] = iterator.next();
        }
        return selectedIdArray;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Expects both keys written by onSaveInstanceState; the selection array is iterated
        // directly.
        sortedBySize = savedInstanceState.getBoolean("isSortedBySize");
        selectedIds.clear();
        for (long id : savedInstanceState.getLongArray("selection")) {
            selectedIds.add(id);
        }
        // The restored selection may differ from what onCreate built, so the empty state and menu
        // are refreshed.
        updateEmptyState();
        updateSelectionMenu();
    }

    private void updateEmptyState() {
        // The list is hidden first and shown again only when statusCursor has at least one row, so
        // a null cursor or a zero count leaves just the empty view visible.
        getListView().setVisibility(View.GONE);

        if (statusCursor == null || statusCursor.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            getListView().setVisibility(View.VISIBLE);
            // Makes the visible rows rebind against the current cursor data.
            getListView().invalidateViews();
        }

    }

    private ListView getListView() {
        return listView;
    }

    /**
     * Acts on a finished download at the cursor's current row. A local path ending in .zip is
     * treated as an emulator game that must already be unpacked next to the archive. Any other
     * path is treated as an APK, which is launched if its package is installed and otherwise
     * handed to the installer.
     */
    private void openDownload(Cursor cursor, long downloadId) {
        Uri uri = Uri.parse(cursor.getString(localUriColumn));
        String localUri = uri.getPath();
        Logger.info("download_emu localUri" + localUri);
        // A URI with no path part ends the call without any feedback.
        if (TextUtils.isEmpty(localUri)) {
            return;
        }
        if (localUri.endsWith(".zip")) {
            // 模拟器所在的包名
            String emuPackageName = cursor.getString(emuPackageColumn);
            Logger.info("download_emu emuPackageName" + emuPackageName);
            if (TextUtils.isEmpty(emuPackageName)) {
                ToastUtils.show(App.getApplication(), "插件包名丢失，请检查");
                return;
            }

            // 模拟器类型
            String emuType = cursor.getString(emuTypeColumn);
            Logger.info("download_emu emuType" + emuType);
            // 解压地址
            String emuPath = localUri.replace(".zip", "");
            if (TextUtils.isEmpty(emuPath)) {
                ToastUtils.show(App.getApplication(), "文件出错或者丢失,无法启动.");
                return;
            }
            File emuFile = new File(emuPath);
            // The archive is not unpacked here; without the directory a toast is shown and nothing
            // launches.
            if (!(emuFile.exists() && emuFile.isDirectory())) {
                ToastUtils.show(App.getApplication(), "文件出错或者丢失,解压失败.");
                return;
            }
            // If the emulator plugin is missing, the user is offered a download of it instead of a
            // launch. The apk is saved under a name built from emuType.
            if (!AppUtils.isPackageInstalled(getApplicationContext(), emuPackageName)) {
                // 插件未安装，提示下载安装
                final String emuDownUrl = cursor.getString(emuDownUrlColumn);
                final String emuPath2 = AppUtils.getPluginPath(emuType + "模拟器插件.apk");
                DialogUtils.showConfirmDialog(this, "安装插件", String.format("运行游戏需要安装%s插件", emuType), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // Progress of the plugin download goes to the shared App.downloadListener,
                        // not to this activity.
                        FileDownloader.getImpl().create(emuDownUrl)
                                .setPath(emuPath2)
                                .setListener(App.downloadListener)
                                .start();
                        ToastUtils.show(getApplicationContext(), "正在为您准备插件，请稍等！");
                    }
                });
            } else {
                try {
                    // The method invoked is the one whose name equals emuType, taking (Context,
                    // String, String). For the path above it receives /sdcard/games/pong/pong, the
                    // directory plus its own name. Any failure, including an emuType with no such
                    // method, is only printed.
                    Class cls = Class.forName("cn.wellabex.mobilegames.mixed.util.EmunUtils");
                    Object emunUtils = cls.newInstance();
                    Method declaredMethod = cls.getMethod(emuType, new Class[]{Context.class, String.class, String.class});
                    declaredMethod.invoke(emunUtils, App.getApplication(), emuPath+File.separator+emuFile.getName(), emuPackageName);
                    // 启动模拟器
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // Opening and closing a read descriptor checks that the file is still reachable.
                // If it is not, the file and the download record are removed and nothing is
                // opened.
                getContentResolver().openFileDescriptor(uri, "r").close();
            } catch (Exception e) {
                Logger.info("download_emu Exception");
                long id = cursor.getLong(idColumn);
                AppUtils.deleteFile(downloadManager.getDownloadInfo(downloadId));
                downloadManager.remove(new long[]{downloadId});
                return;
            }

            try {
                // The APK's package name is stored on the download row before the installed check.
                String packageName = AppUtils.getApkInfo(uri.getSchemeSpecificPart(), activity).get("package").toString();
                Logger.info("download_emu " + packageName);
                downloadManager.updatePackage(packageName, "" + downloadId);
                if (locator.getInstalledPackages().contains(packageName)) {
                    // An installed package that is this app itself or matches a fixed prefix is
                    // reinstalled from the file. Any other installed package is launched and
                    // logged as an open event.
                    if (packageName.equals(locator.getOwnPackageName()) || packageName.startsWith("com.douxie")) {
                        AppUtils.installApk(activity, uri.getPath(), downloadId);
                    } else {
                        AppUtils.launchApp(activity, packageName);
                        MobclickAgent.onEvent(activity, "download_open");
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the package is not installed or reading the APK failed, so the file
            // goes to the installer.
            if (uri != null) {
                AppUtils.installApk(activity, uri.getPath(), downloadId);
                MobclickAgent.onEvent(activity, "download_start");
            }
        }
    }

    /**
     * Pending and running downloads are paused, paused ones resumed, successful or installed ones
     * opened, and failed ones deleted together with their file. Any other status leaves the tap
     * ignored.
     */
    private void handleItemStatus(Cursor cursor) {
        long downloadId = cursor.getInt(idColumn);
        int status = cursor.getInt(statusColumn);
        Logger.info("download_emu id=" + cursor.getInt(statusColumn));
        switch (status) {
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                downloadManager.pause(new long[]{downloadId});
                break;
            case DownloadManager.STATUS_PAUSED:
                resumeDownload(downloadId);
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
            case DownloadManager.STATUS_INSTALLED:
                openDownload(cursor, downloadId);
                break;
            case DownloadManager.STATUS_FAILED:
                AppUtils.deleteFile(downloadManager.getDownloadInfo(downloadId));
                downloadManager.remove(new long[]{downloadId});
                break;
            default:
                break;
        }
    }

    /**
     * Maps the reason column to a dialog string. Codes 1006 and 1009 also depend on
     * isOnExternalStorage, and any code not listed yields the generic failure body.
     */
    private String getFailureMessage(Cursor cursor) {
        int failureReason = cursor.getInt(reasonColumn);
        switch (failureReason) {

            case 1006:
                return isOnExternalStorage(cursor) ? getString(R.string.dialog_insufficient_space_on_external)
                        : getString(R.string.dialog_insufficient_space_on_cache);

            case 1007:
                return getString(R.string.dialog_media_not_found);

            case 1008:
                return getString(R.string.dialog_cannot_resume);

            case 1009:
                return isOnExternalStorage(cursor) ? getString(R.string.dialog_file_already_exists) : getDefaultErrorMessage();

            default:
                return getDefaultErrorMessage();
        }
    }

    /**
     * True only for a file: URI whose path begins with the external storage root; a null URI
     * string or another scheme returns false.
     */
    private boolean isOnExternalStorage(Cursor cursor) {
        String localUriString = cursor.getString(localUriColumn);
        if (localUriString == null) {
            return false;
        }
        Uri localUri = Uri.parse(localUriString);
        if (!localUri.getScheme().equals("file")) {
            return false;
        }
        String path = localUri.getPath();
        String externalRoot = Environment.getExternalStorageDirectory().getPath();
        return path.startsWith(externalRoot);
    }

    private String getDefaultErrorMessage() {
        return getString(R.string.dialog_failed_body);
    }

    private void resumeDownload(long downloadId) {
        // The resume is issued only when the third value from getBytesAndStatus is still 4 (paused).
        // In every other case the tap is ignored.
        if (downloadManager.getBytesAndStatus(downloadId)[2] == 4) {
            downloadManager.resume(new long[]{downloadId});
        }
    }

    /**
     * position indexes sizeOrderedCursor because that cursor backs the adapter. The cursor is left
     * on that row for handleItemStatus and openDownload.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor currentCursor = sizeOrderedCursor;
        currentCursor.moveToPosition(position);
        handleItemStatus(currentCursor);
    }

    /**
     * Called by rows when their checkbox toggles. The menu is refreshed on every change, so it
     * appears with the first selection and hides after the last.
     */
    @Override
    public void onSelectionChanged(long id, boolean isSelected) {
        if (isSelected) {
            selectedIds.add(id);
        } else {
            selectedIds.remove(id);
        }
        updateSelectionMenu();
    }

    /**
     * Animations run only when visibility changes, showing on the first selected id and hiding
     * when the set empties. A change that keeps the set non-empty only refreshes the delete
     * button.
     */
    private void updateSelectionMenu() {
        boolean hasSelection = !selectedIds.isEmpty();
        boolean menuIsDisplayed = selectionMenu.getVisibility() == View.VISIBLE;
        if (hasSelection) {
            updateDeleteButton();
            if (!menuIsDisplayed) {
                selectionMenu.setVisibility(View.VISIBLE);
                selectionMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.footer_appear));
            }

        } else if (!hasSelection && menuIsDisplayed) {
            selectionMenu.setVisibility(View.GONE);
            selectionMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.footer_disappear));
        }
    }

    /**
     * With exactly one id selected, that download's status is queried first; the button label is
     * the same delete string in every case.
     */
    private void updateDeleteButton() {
        if (selectedIds.size() == 1) {
            getSelectedItemStatus();
        }
        deleteButton.setText(R.string.delete_download);
    }

    /**
     * Returns the status of the first item that's currently selected.
     */
    private int getSelectedItemStatus() {
        // Uses a fresh query filtered to the first selected id, read with statusColumn from
        // statusCursor and closed in finally.
        Cursor c = downloadManager.query(
                new DownloadQuery().setFilterById(selectedIds.iterator().next()));
        try {
            c.moveToFirst();
            return c.getInt(statusColumn);
        } finally {
            c.close();
        }
    }


    @Override
    public void onDataLoaded(int action, Object result) {
    }


    @Override
    public void onLoadError(int action, int errorDetail) {
    }


    @Override
    public void onClick(View view) {
        int myId = view.getId();
        switch (myId) {
            // Each selected download is deleted with its file, and locator gets pending action 4
            // once per id. The selection is cleared only after the loop, so the set is not changed
            // while it is being iterated.
            case R.id.selection_delete:
                for (long id : selectedIds) {
                    deleteDownload(id, true);
                    locator.setPendingAction(4);
                }
                clearSelection();
                requeryCursors();
                break;
            // Clearing hides the menu, and the requery rebuilds the rows.
            case R.id.deselect_all:
                clearSelection();
                requeryCursors();
                break;
        }
    }

    /**
     * Re-runs both queries; while dataSetObserver is registered this also refreshes the empty
     * state.
     */
    private void requeryCursors() {
        statusCursor.requery();
        sizeOrderedCursor.requery();
    }

    private void clearSelection() {
        selectedIds.clear();
        updateSelectionMenu();
    }

    /**
     * cancel is sent first only when the id is still present in statusCursor. hasDownloadId moves
     * that cursor's position as a side effect. The local file is deleted before remove runs.
     */
    private void deleteDownload(long id, boolean invalidate) {
        if (hasDownloadId(id)) {
            downloadManager.cancel(new long[]{id});
        }
        if (invalidate) {
            AppUtils.deleteFile(downloadManager.getDownloadInfo(id));
        }
        downloadManager.remove(new long[]{id});
        downloadManager.cancel(new long[]{id});
    }

    @Override
    public boolean isSelected(long downloadId) {
        return selectedIds.contains(downloadId);
    }

    /**
     * Responds to changes to the current list of downloads.
     */
    void onDownloadsChanged() {
        // Pruning runs first so the menu reflects only downloads that are still present.
        pruneMissingSelections();
        updateSelectionMenu();
    }

    /**
     * True only when the reason column equals 3.
     */
    private boolean isWaitingForNetwork(Cursor cursor) {
        int reason = cursor.getInt(reasonColumn);
        return reason == 3;
    }

    /**
     * Ensures {@link #selectedIds} doesn't reference missing downloads.
     */
    private void pruneMissingSelections() {
        // Holds the ids currently present in statusCursor, and a selected id is kept only if it is
        // found there. For example, selections {5, 9} with rows 5 and 7 leave {5}. The scan moves
        // statusCursor's position.
        Set<Long> missingFromDatabase = new HashSet<>();
        statusCursor.moveToFirst();
        while (!statusCursor.isAfterLast()) {
            missingFromDatabase.add(statusCursor.getLong(idColumn));
            statusCursor.moveToNext();
        }
        Iterator<Long> selectedIdIterator = selectedIds.iterator();
        while (selectedIdIterator.hasNext()) {
            if (!missingFromDatabase.contains(selectedIdIterator.next())) {
                selectedIdIterator.remove();
            }
        }
    }

    /**
     * Adds every id in statusCursor to the selection, skipping ids already selected. The cursors
     * are then requeried so rows redraw, and the menu is shown.
     */
    private void selectAllItems() {
        Set<Long> downloadIdSet = new HashSet<>();
        statusCursor.moveToFirst();
        while (!statusCursor.isAfterLast()) {
            downloadIdSet.add(statusCursor.getLong(idColumn));
            statusCursor.moveToNext();
        }
        for (long downloadId : downloadIdSet) {
            if (!selectedIds.contains(downloadId)) {
                selectedIds.add(downloadId);
                isSelected(downloadId);
            }
        }
        requeryCursors();
        updateSelectionMenu();
    }

    /**
     * Linear scan from the first row. On a match the cursor is left on that row, otherwise it ends
     * after the last row.
     */
    private boolean hasDownloadId(long id) {
        statusCursor.moveToFirst();
        while (!statusCursor.isAfterLast()) {
            if (statusCursor.getLong(idColumn) == id) {
                return true;
            }
            statusCursor.moveToNext();
        }
        return false;
    }

    /**
     * Local DataSetObserver implementation.
     */
    private class DataSetChangeObserver extends DataSetObserver {
        /**
         * Fires when statusCursor's data set changes, such as after a requery, and keeps the empty
         * view in step with the row count.
         */
        @Override
        public void onChanged() {
            updateEmptyState();
        }
    }

    /**
     * Local ContentObserver implementation.
     */
    private class ContentChangeObserver extends ContentObserver {
        /**
         * The Handler ties delivery to the thread constructing the activity, the UI thread, so
         * onChange and onDownloadsChanged run there.
         */
        public ContentChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            DownloadListActivity.this.onDownloadsChanged();
        }
    }

    /**
     * The back button and the empty message both close the activity, and the right nav view opens
     * SearchActivity. Select-all on an empty list adds nothing but still requeries and refreshes
     * the menu.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.select_all:
                    selectAllItems();
                    break;
                case R.id.nav_right_view:
                    AppUtils.startActivity(activity, SearchActivity.class);
                    break;
                case R.id.nav_left_btn:
                    AppUtils.finishActivity(activity);
                    break;
                case R.id.empty:
                    AppUtils.finishActivity(activity);
                    break;
                default:
                    break;
            }
        }
    };
}
