/*
 * Fills each row of the download list from a download cursor. The constructor looks up every
 * column index once, newView inflates a row and wires the selection listener into it, and bindView
 * reads the current cursor row to set the title, icon, progress, size, percent, status and action
 * button. The status code read from the row drives four parallel switch statements that pick the
 * size text, percent text, status label and action label. Each of them throws
 * IllegalStateException for a status it does not list. For successful downloads the action label
 * also depends on the package name the download manager stores and on whether that package is
 * installed.
 */
package cn.wellabex.mobilegames.mixed.download.ui;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.DownloadSelectListener;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.util.MyCheckBox;

import com.tingwan.android.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Adapter for the cursor used to populate the download list.
 */
public class DownloadListAdapter extends CursorAdapter {
    /**
     * Context used for inflation, resources and image loading. The cursor kept here is the one
     * passed at construction, and every bind reads from it.
     */
    private Context context;
    private Cursor cursor;
    /**
     * Holds the checkbox of whichever row was created or bound last; each method reassigns it
     * before using it.
     */
    MyCheckBox checkBox;
    /**
     * Each index is looked up once in the constructor. getColumnIndexOrThrow throws
     * IllegalArgumentException when the cursor lacks a column, so a cursor missing any of these
     * ten names cannot build the adapter.
     */
    private final int idColumn;
    private final int titleColumn;
    private final int statusColumn;
    private final int reasonColumn;
    private final int totalSizeColumn;
    private final int bytesSoFarColumn;
    private final int mediaTypeColumn;
    private final int localUriColumn;
    private final int uriColumn;
    private final int lastModifiedColumn;
    private Resources resources;
    private DownloadSelectListener selectListener;
    /**
     * Short date and time formats from the default locale, used by formatLastModified to show
     * either a date or a clock time.
     */
    private DateFormat dateFormat;
    private DateFormat timeFormat;
    private DownloadManager downloadManager;

    public DownloadListAdapter(Context context, Cursor cursor, DownloadSelectListener listener) {
        super(context, cursor);
        this.context = context;
        // Shared manager, queried by download id for the stored package name and logo URL.
        downloadManager = DownloadManager.getInstance(context);
        this.cursor = cursor;
        resources = context.getResources();
        selectListener = listener;
        dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        idColumn = cursor.getColumnIndexOrThrow("_id");
        titleColumn = cursor.getColumnIndexOrThrow("title");
        statusColumn = cursor.getColumnIndexOrThrow("status");
        reasonColumn = cursor.getColumnIndexOrThrow("reason");
        totalSizeColumn = cursor.getColumnIndexOrThrow("total_size");
        bytesSoFarColumn = cursor.getColumnIndexOrThrow("bytes_so_far");
        mediaTypeColumn = cursor.getColumnIndexOrThrow("media_type");
        localUriColumn = cursor.getColumnIndexOrThrow("local_uri");
        uriColumn = cursor.getColumnIndexOrThrow("uri");
        lastModifiedColumn = cursor.getColumnIndexOrThrow("last_modified_timestamp");
    }

    /**
     * Inflates one row with no parent. The layout root must be a DownloadItem and must contain a
     * MyCheckBox with the download_checkbox id, otherwise the casts throw ClassCastException. Row
     * and checkbox get the same selection listener, so both report selection to one place.
     */
    public View createItemView() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_down_manage, null);
        ((DownloadItem) view).setSelectListener(selectListener);
        checkBox = (MyCheckBox) view.findViewById(R.id.download_checkbox);
        checkBox.setSelectListener(selectListener);
        return view;
    }

    /**
     * Relies on CursorAdapter having moved the construction cursor to the row being bound. A view
     * that is not a DownloadItem is left untouched.
     */
    public void bindItemView(View view) {
        if (view instanceof DownloadItem) {
            long downloadId = cursor.getLong(idColumn);
            ((DownloadItem) view).setDownloadId(downloadId);
            // The checkbox is looked up again because the view may be a recycled row that was
            // created for another position.
            checkBox = (MyCheckBox) view.findViewById(R.id.download_checkbox);
            checkBox.setDownloadId(downloadId);
            // Icon failures are printed and swallowed, so the row still gets its text and progress
            // bound.
            try {
                this.loadIcon(view, downloadId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The checked state comes from the listener rather than from the view, so a recycled
            // row shows the selection of its new download id.
            checkBox.setChecked(selectListener.isSelected(downloadId));
            String title = cursor.getString(titleColumn);
            long totalBytes = cursor.getLong(totalSizeColumn);
            long downloadBytes = cursor.getLong(bytesSoFarColumn);
            int status = cursor.getInt(statusColumn);
            // An empty title is replaced by the missing-title string.
            if (title.length() == 0) {
                title = resources.getString(R.string.missing_title);
            }
            this.setViewText(view, R.id.download_title, title);
            int progress = this.calcProgress(totalBytes, downloadBytes);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
            progressBar.setProgress(progress);
            // Failed and successful rows hide the bar; every other status shows it again, which
            // also resets a recycled row whose bar was hidden.
            if (status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_SUCCESSFUL) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            this.setViewText(view, R.id.size_text, this.formatStatusSize(status, downloadBytes, totalBytes));
            this.setViewText(view, R.id.download_percent, this.getPercentText(status, downloadBytes, totalBytes));
            this.setViewText(view, R.id.status_text, this.resources.getString(this.getStatusTextRes(status)));
            this.setActionButton(view, R.id.down_btn, this.resources.getString(this.getActionTextRes(status, downloadId)), status, downloadId);
        }
    }

    /**
     * Formats the row's last-modified timestamp as a short date if it falls before local midnight
     * today, otherwise as a short time. A timestamp from yesterday evening gives a date; one from
     * this morning gives a time.
     */
    private String formatLastModified() {
        Date date = new Date(cursor.getLong(lastModifiedColumn));
        if (date.before(todayStart())) {
            return dateFormat.format(date);
        } else {
            return timeFormat.format(date);
        }
    }

    /**
     * Builds the Date for 00:00:00.000 of the current day in the default time zone by zeroing the
     * time fields of a calendar set to now.
     */
    private Date todayStart() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Returns the whole percentage downloaded. An unknown total of -1, or nothing downloaded yet,
     * gives 0. For example, 50 of 200 bytes gives 50*100/200 = 25. The multiplication is done in
     * long arithmetic before the cast to int.
     */
    public int calcProgress(long totalBytes, long downloadBytes) {
        return totalBytes != -1 && downloadBytes != 0 ? (int) (downloadBytes * 100 / totalBytes) : 0;
    }

    /**
     * Pending, running, paused and 32 show the downloaded and total sizes joined by a slash, using
     * AppUtils formatting. Successful, failed, installed and 128 show only the total through the
     * platform Formatter, or an empty string when the total is negative.
     */
    private String formatStatusSize(int status, long downloadSize, long totalSize) {
        String size = "";
        switch (status) {
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
            case DownloadManager.STATUS_PAUSED:
            case 32:
                size = AppUtils.formatFileSize(downloadSize) + "/" +
                        AppUtils.formatFileSize(totalSize);
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
            case DownloadManager.STATUS_FAILED:
            case DownloadManager.STATUS_INSTALLED:
            case 128:
                if (totalSize >= 0) {
                    size = Formatter.formatFileSize(context, totalSize);
                }
                break;
            default:
                throw new IllegalStateException("Unknown status: " + cursor.getInt(statusColumn));
        }
        return size;
    }

    /**
     * Starts from the queued label and overrides it per status. A paused row whose reason column
     * equals 3 keeps the queued label, and so do statuses 32 and 128.
     */
    private int getStatusTextRes(int status) {
        int resId = R.string.download_queued;
        switch (status) {
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                resId = R.string.download_running;
                break;
            case DownloadManager.STATUS_PAUSED:
                if (cursor.getInt(reasonColumn) != 3) {
                    resId = R.string.download_paused;
                }
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                resId = R.string.download_success;
                break;
            case DownloadManager.STATUS_FAILED:
                resId = R.string.download_error;
                break;
            case 32:
                switch (cursor.getInt(reasonColumn)) {
                    default:
                        break;
                }
                break;
            case DownloadManager.STATUS_INSTALLED:
                resId = R.string.installed;
                break;
            case 128:
                break;
            default:
                throw new IllegalStateException("Unknown status: " + cursor.getInt(statusColumn));
        }
        return resId;
    }

    /**
     * Starts from the install label. A successful download keeps that label when no package name
     * is stored or the package is not installed.
     */
    private int getActionTextRes(int status, long downloadId) {
        int resId = R.string.download_install;
        switch (status) {
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                resId = R.string.pause_download;
                break;
            case DownloadManager.STATUS_PAUSED:
                resId = R.string.resume_download;
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                String pkg = downloadManager.getPackageName(downloadId);
                // For an installed package, the label is upload when the package is this app's own
                // or starts with a fixed prefix, and open otherwise.
                if (!TextUtils.isEmpty(pkg) && AppUtils.isPackageInstalled(context, pkg)) {
                    resId = pkg.equals(context.getPackageName()) ||
                            pkg.startsWith("example.gamebox") ? R.string.download_upload : R.string.download_open;
                }
                break;
            case DownloadManager.STATUS_FAILED:
                resId = R.string.download_error;
                break;
            case 32:
                resId = R.string.download_queued;
                break;
            case DownloadManager.STATUS_INSTALLED:
                resId = R.string.open;
                break;
            case 128:
                resId = R.string.download_down;
                break;
            default:
                throw new IllegalStateException("Unknown status: " + cursor.getInt(statusColumn));
        }
        return resId;
    }

    /**
     * Only pending, running and paused rows show a percentage, computed by AppUtils.formatPercent.
     * Status 32 shows a fixed queue text, and the other known statuses show nothing.
     */
    private String getPercentText(int status, long downloadSize, long totalSize) {
        String percentText = "";
        switch (status) {
            case DownloadManager.STATUS_PAUSED:
            case DownloadManager.STATUS_RUNNING:
            case DownloadManager.STATUS_PENDING:
                percentText = AppUtils.formatPercent(downloadSize, totalSize);
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
            case DownloadManager.STATUS_INSTALLED:
            case 128:
                break;
            case DownloadManager.STATUS_FAILED:
                break;
            case 32:
                percentText = "等待队列中";
                break;
            default:
                throw new IllegalStateException("Unknown status: " + cursor.getInt(statusColumn));
        }
        return percentText;
    }

    /**
     * Loads the icon of the given download into its ImageView
     */
    private void loadIcon(View view, final long downloadId) {
        // The image view's tag remembers the URL last requested for it, so binding the same
        // download into the same view again skips a new load.
        ImageView icon = (ImageView) view.findViewById(R.id.download_icon);
        // The icon is hidden while its source is chosen and shown again at the end.
        icon.setVisibility(View.INVISIBLE);
        final String iconUrl = downloadManager.getLogoUrl(downloadId);
        // No URL gives the default icon, and the literal "icon" gives the app logo. Both cases
        // clear the tag, so a later real URL is not mistaken for one already shown.
        if (TextUtils.isEmpty(iconUrl)) {
            icon.setImageResource(R.drawable.icon_default);
            icon.setTag(null);
        } else if (iconUrl.equals("icon")) {
            icon.setImageResource(R.drawable.app_logo);
            icon.setTag(null);
        } else if (!AppUtils.trimToEmpty(iconUrl).equals(icon.getTag())) {
            ImageLoaderManager.getInstance(context).displayImage(icon, AppUtils.trimToEmpty(iconUrl), R.drawable.icon_default);
            icon.setTag(iconUrl);
        }
        icon.setVisibility(View.VISIBLE);
    }

    /**
     * resId must name a TextView inside the row.
     */
    private void setViewText(View view, int resId, String text) {
        TextView textView = (TextView) view.findViewById(resId);
        textView.setText(text);
    }

    /**
     * Sets the label, then picks the background and text color by status. Pending, running, paused
     * and 32 get the green selector styling; successful and failed get the orange one.
     */
    private void setActionButton(View view, int resId, String text, int status, long downloadId) {
        TextView actionButton = (TextView) view.findViewById(resId);
        actionButton.setText(text);
        switch (status) {
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                actionButton.setBackgroundResource(R.drawable.btn_whole_selector);
                setTextColorRes(actionButton, R.drawable.textcolor_green_white);
                break;
            case DownloadManager.STATUS_PAUSED:
                actionButton.setBackgroundResource(R.drawable.btn_whole_selector);
                setTextColorRes(actionButton, R.drawable.textcolor_green_white);
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                actionButton.setBackgroundResource(R.drawable.new_btn_whole_selector);
                setTextColorRes(actionButton, R.drawable.textcolor_orange_white);
                break;
            case DownloadManager.STATUS_FAILED:
                actionButton.setBackgroundResource(R.drawable.new_btn_whole_selector);
                setTextColorRes(actionButton, R.drawable.textcolor_orange_white);
                break;
            case 32:
                actionButton.setBackgroundResource(R.drawable.btn_whole_selector);
                setTextColorRes(actionButton, R.drawable.textcolor_green_white);
                break;
        }
    }

    /**
     * getColorStateList loads a color list resource, so the text color can follow the button's
     * state.
     */
    private void setTextColorRes(TextView tv, int resId) {
        tv.setTextColor(context.getResources().getColorStateList(resId));
    }

    /**
     * Both overrides ignore their context and cursor arguments and use the fields set at
     * construction.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return createItemView();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        bindItemView(view);
    }

    /**
     * Both observer overrides only delegate to CursorAdapter.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }
}
