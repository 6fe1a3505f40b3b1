/*
 * Binds rows of a download cursor to list items that show an icon, title, size, description,
 * online flag, tags and an action button. The constructor resolves every column index once, so the
 * cursor must carry all thirteen named columns. CursorAdapter calls newView, which inflates
 * item_home_more_view, and bindView, which calls bindItem. bindItem reads the current row of the
 * constructor's cursor and passes the values to bindLogo, bindText and bindProgress. The button's
 * look depends on the download status and, for finished downloads, on whether the downloaded
 * file's package is installed.
 */
package cn.wellabex.mobilegames.mixed.adapter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;

import com.tingwan.android.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DownloadCursorAdapter extends CursorAdapter {

	private Context context;
	private DownloadManager downloadManager;
	private Cursor cursor;
	private final int idColumn;
	private final int titleColumn;
	private final int statusColumn;
	private final int descriptionColumn;
	private final int reasonColumn;
	private final int totalSizeColumn;
	private final int bytesSoFarColumn;
	private final int mediaTypeColumn;
	private final int localUriColumn;
	private final int uriColumn;
	private final int lastModifiedColumn;
	private final int isOnLineColumn;
	private final int tagNameColumn;
	private Resources resources;
	private DateFormat dateFormat;
	private DateFormat timeFormat;

	/**
	 * Resolves each column index once with getColumnIndexOrThrow, so a cursor lacking any of these
	 * names makes construction throw IllegalArgumentException. The stored indices fit only cursors
	 * with this same column layout.
	 */
	public DownloadCursorAdapter(Context context, Cursor c) {
		super(context, c);
		this.context = context;
		downloadManager = DownloadManager.getInstance(this.context);
		this.cursor = c;
		resources = context.getResources();
		dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		idColumn = cursor.getColumnIndexOrThrow("_id");
		titleColumn = cursor.getColumnIndexOrThrow("title");
		statusColumn = cursor.getColumnIndexOrThrow("status");
		descriptionColumn = cursor.getColumnIndexOrThrow("description");
		reasonColumn = cursor.getColumnIndexOrThrow("reason");
		totalSizeColumn = cursor.getColumnIndexOrThrow("total_size");
		bytesSoFarColumn = cursor.getColumnIndexOrThrow("bytes_so_far");
		mediaTypeColumn = cursor.getColumnIndexOrThrow("media_type");
		localUriColumn = cursor.getColumnIndexOrThrow("local_uri");
		uriColumn = cursor.getColumnIndexOrThrow("uri");
		lastModifiedColumn = cursor
				.getColumnIndexOrThrow("last_modified_timestamp");
		isOnLineColumn = cursor.getColumnIndexOrThrow("is_on_line");
		tagNameColumn = cursor.getColumnIndexOrThrow("tag_name");
	}

	public View createItemView() {
		// Inflates with a null parent, so the layout params on the XML root are not resolved
		// against the list.
		return LayoutInflater.from(context).inflate(R.layout.item_home_more_view, null);
	}

	/**
	 * Reads the current row of the cursor given to the constructor and relies on CursorAdapter
	 * having moved that cursor to the row being bound. An unknown status reaches getStatusText
	 * through bindProgress and throws there, because only the logo step is wrapped in a try.
	 */
	public void bindItem(View view) {
		long downloadId = cursor.getLong(idColumn);
		// A failing logo lookup or image load is printed and skipped, so the text and the button
		// are still bound.
		try {
			bindLogo(view, downloadId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String title = cursor.getString(titleColumn);
		long id = cursor.getLong(idColumn);
		long total = cursor.getLong(totalSizeColumn);
		long downloadedBytes = cursor.getLong(bytesSoFarColumn);
		int downloadStatus = cursor.getInt(statusColumn);
		String description = cursor.getString(descriptionColumn);
		String isOnLine = cursor.getString(isOnLineColumn);
		String tagNames = cursor.getString(tagNameColumn);

		RelativeLayout rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
		// The self-update download (the session's update download id) stays bound but its layout is GONE.
		if (id == UserSession.getInstance(context).getUpdateDownloadId()) {
			rl_item.setVisibility(View.GONE);
		} else {
			rl_item.setVisibility(View.VISIBLE);
		}
		// An empty title is replaced by the missing_title string, so bindText does not hide the
		// name view.
		if (title.length() == 0) {
			title = resources.getString(R.string.missing_title);
		}
		bindText(view, R.id.tv_item_app_name, title);
		// Spaces are stripped from the formatted size, so a value formatted as "1.5 MB" shows as
		// "1.5MB".
		bindText(view, R.id.center_right, Formatter.formatFileSize(context, total).replace(" ", ""));
		bindText(view, R.id.tv_item_app_intro, description);
		bindText(view, R.id.center_left, isOnLine);
		bindText(view, R.id.center_center, tagNames);
		bindProgress(view, R.id.home_more_ip_bar, downloadStatus, downloadId);
	}

	/**
	 * Returns the start of the current day (00:00:00.000) in the default time zone by zeroing the
	 * time fields of a calendar set to now.
	 */
	private Date getTodayMidnight() {
		GregorianCalendar calNow = new GregorianCalendar();
		calNow.set(Calendar.HOUR_OF_DAY, 0);
		calNow.set(Calendar.MINUTE, 0);
		calNow.set(Calendar.SECOND, 0);
		calNow.set(Calendar.MILLISECOND, 0);
		return calNow.getTime();

	}

	/**
	 * Integer percentage that truncates: total 200 and current 50 give 5000 / 200 = 25, and 199 of
	 * 200 gives 99. A total of -1 or a current of 0 returns 0 before dividing.
	 */
	public int getProgress(long total, long current) {
		if (total == -1 || current == 0) {
			return 0;
		}
		return (int) (current * 100 / total);
	}

	/**
	 * Chooses button text for statuses that bindProgress does not style itself. Pending, running
	 * and paused show AppUtils.formatPercent of the byte counts. Successful, installed, failed and
	 * 128 show nothing, and 32 shows a waiting-in-queue label. Any other value throws
	 * IllegalStateException naming the current row's status.
	 */
	private String getStatusText(int status, long currentBytes, long totalBytes) {
		String ret;
		switch (status) {
		case DownloadManager.STATUS_PENDING:
		case DownloadManager.STATUS_RUNNING:
		case DownloadManager.STATUS_PAUSED:
			ret = AppUtils.formatPercent(currentBytes, totalBytes);
			break;

		case DownloadManager.STATUS_SUCCESSFUL:
		case DownloadManager.STATUS_INSTALLED:
		case 128:
			ret = "";
			break;

		case DownloadManager.STATUS_FAILED:
			ret = "";
			break;

		case 32:
			ret = "等待队列中";
			break;

		default:
			throw new IllegalStateException("Unknown status: " + cursor.getInt(statusColumn));
		}

		return ret;
	}

	/**
	 * Hides the logo while its source is chosen and shows it again at the end. An empty URL gives
	 * the default icon, the literal value "icon" gives app_logo, and any other value goes to
	 * ImageLoaderManager along with the default icon resource.
	 */
	private void bindLogo(View view, long id) {

		ImageView logoView = (ImageView) view.findViewById(R.id.iv_soft_logo);

		logoView.setVisibility(View.INVISIBLE);
		String iconUrl = downloadManager.getLogoUrl(id);
		if (TextUtils.isEmpty(iconUrl)) {
			logoView.setImageResource(R.drawable.icon_default);
		} else if (iconUrl.equals("icon")) {
			logoView.setImageResource(R.drawable.app_logo);
		} else {
			ImageLoaderManager.getInstance(context).displayImage(logoView, iconUrl,
					R.drawable.icon_default);
		}
		logoView.setVisibility(View.VISIBLE);
	}

	/**
	 * 绑定文字
	 */
	private void bindText(View view, int id, String text) {
		// Null or empty text collapses the view with GONE, so absent fields take no space.
		// Otherwise the view is made visible again, which matters when a reused row had hidden it.
		TextView tv = (TextView) view.findViewById(id);

		if (TextUtils.isEmpty(text)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(text);
		}
	}

	/**
	 * 绑定按钮
	 */
	private void bindProgress(View view, int id, int download_status, long download_id) {
		ItemProgress ip = (ItemProgress) view.findViewById(id);

		switch (download_status) {
		case DownloadManager.STATUS_SUCCESSFUL: {
			// A finished download shows launch when AppUtils.isPackageInstalled reports the file's
			// package as installed, and the install label otherwise. With no file path the button
			// keeps whatever look the reused view had.
			String filePath = downloadManager.getFilePath(download_id);
			if (!TextUtils.isEmpty(filePath)) {
				boolean isPackageInstalled = AppUtils.isPackageInstalled(context, filePath);
				if (isPackageInstalled) {
					ip.setFontColor(App.getApplication().getResources().getColor(R.color.white));
					ip.setBackground(App.getApplication().getResources()
							.getDrawable(R.drawable.item_progress_orange_bgl));
					ip.setText("启动");
				} else {
					ip.setFontColor(App.getApplication().getResources()
							.getColor(R.color.item_progress_text_color));
					ip.setBackground(App.getApplication().getResources()
							.getDrawable(R.drawable.item_progress_normal));
					ip.setText(App.getApplication().getResources()
							.getString(R.string.download_install));
				}
			}
			break;
		}
		// Status 64 always shows launch. All other statuses show the normal button with the status
		// text, so a recycled row loses an earlier launch or install look.
		case DownloadManager.STATUS_INSTALLED:
			ip.setFontColor(App.getApplication().getResources().getColor(R.color.white));
			ip.setBackground(App.getApplication().getResources()
					.getDrawable(R.drawable.item_progress_orange_bgl));
			ip.setText("启动");
			break;
		default:
			ip.setFontColor(App.getApplication().getResources()
					.getColor(R.color.item_progress_text_color));
			ip.setBackground(App.getApplication().getResources()
					.getDrawable(R.drawable.item_progress_normal));
			ip.setText(getStatusText(download_status, cursor.getLong(bytesSoFarColumn),
					cursor.getLong(totalSizeColumn)));
			break;
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return createItemView();
	}

	/**
	 * Ignores its cursor argument and binds from the constructor's cursor through bindItem.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		bindItem(view);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}
}
