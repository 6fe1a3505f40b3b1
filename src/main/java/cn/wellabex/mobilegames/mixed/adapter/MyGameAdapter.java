/*
 * Binds MyGameInfo entries to list rows that show a logo, name, version, description, a
 * FlowTagView of tags plus size, and an action button. BaseListAdapter passes each row to
 * bindView, which runs bindGameView; that binds the logo first and then the content. The content
 * ends with the button, which for H5 games always reads launch and for other games follows the
 * download status through the shared DownloadManager. The logo view's tag remembers which image it
 * last showed, so rebinding the same logo skips reloading it.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.common.BaseListAdapter;
import cn.wellabex.mobilegames.mixed.common.CommonViewHolder;
import cn.wellabex.mobilegames.mixed.model.MyGameInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.view.FlowTagView;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;

import com.tingwan.android.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MyGameAdapter extends BaseListAdapter {

	/**
	 * Context used to format sizes and to load logo images.
	 */
	private Context context3;
	private DownloadManager downloadManager;

	@Override
	public void bindView(CommonViewHolder holder, Object obj) {
		// Each list element must be a MyGameInfo, or this cast throws ClassCastException.
		final MyGameInfo gameInfo = (MyGameInfo) obj;
		bindGameView(holder, gameInfo);
	}

	public MyGameAdapter(Context context, List list, int layoutId) {
		super(context, list, layoutId);
		this.context3 = context;
		// Shared DownloadManager instance, used to look up the file path of finished downloads.
		this.downloadManager = DownloadManager.getInstance(context3);
	}

	/**
	 * 绑定应用
	 */
	public void bindContent(CommonViewHolder holder, MyGameInfo gameInfo) {
		// Version names are wrapped in parentheses, so "1.2" shows as "(1.2)", and an empty
		// version hides that view.
		bindText(holder, R.id.tv_item_app_name, gameInfo.getName());
		bindText(holder, R.id.tv_version_name, TextUtils.isEmpty(gameInfo.getVersionName()) ? ""
				: "(" + gameInfo.getVersionName() + ")");
		bindText(holder, R.id.tv_item_app_intro, gameInfo.getDes());
		FlowTagView tagView = (FlowTagView) holder.getViewById(R.id.tagView);
		String tagName = gameInfo.getTagName();

		String totalSize = null;
		// H5 games pass a null size to the tag view. Other games pass their formatted byte count
		// with the spaces removed.
		if (gameInfo.appType == MyGameInfo.APP_TYPE_H5) {
			totalSize = null;
		} else {
			totalSize = Formatter.formatFileSize(context3, gameInfo.getTotalBytes()).replace(" ",
					"");
		}

		if (TextUtils.isEmpty(tagName)) {
			tagView.setTags(new String[] {}).setAppSize(totalSize).show();
		} else {
			// A comma-separated string such as "RPG,Casual" becomes two tags. An empty tag name
			// gives an empty array.
			String[] tags = tagName.indexOf(",") == -1 ? new String[] { tagName } : tagName
					.split(",");
			tagView.setTags(tags).setAppSize(totalSize).show();
		}

		// H5 games always show the launch button without asking DownloadManager. All other games
		// go through bindProgress.
		if (gameInfo.appType == MyGameInfo.APP_TYPE_H5) {
			ItemProgress ip = (ItemProgress) holder.getViewById(R.id.home_more_ip_bar);
			ip.setFontColor(App.getApplication().getResources().getColor(R.color.white));
			ip.setBackground(App.getApplication().getResources()
					.getDrawable(R.drawable.item_progress_orange_bgl));
			ip.setText("启动");
		} else {
			bindProgress(holder, R.id.home_more_ip_bar, gameInfo.getStatus(),
					gameInfo.getDownloadId());
		}
	}

	/**
	 * Returns today's 00:00:00.000 in the default time zone.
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
	 * Truncating percentage: total 400 and current 100 give 25, and a total of -1 or a current of
	 * 0 gives 0.
	 */
	public int getProgress(long total, long current) {
		if (total == -1 || current == 0) {
			return 0;
		}
		return (int) (current * 100 / total);
	}

	/**
	 * 绑定logo
	 */
	private void bindLogo(CommonViewHolder holder, MyGameInfo gameInfo) {
		// The tag holds the logo URL, or the package name when the game's own drawable is shown. A
		// matching tag means the image is already set, so it is not set again. The default icon
		// clears the tag, so any later value counts as new.
		ImageView logoView = (ImageView) holder.getViewById(R.id.iv_soft_logo);

		logoView.setVisibility(View.INVISIBLE);
		String logo = gameInfo.logo;
		if (TextUtils.isEmpty(logo)) {
			if (gameInfo.getDrawable() != null) {
				if (!AppUtils.trimToEmpty(gameInfo.getmPackageName()).equals(logoView.getTag())) {
					logoView.setImageDrawable(gameInfo.getDrawable());
					logoView.setTag(gameInfo.getmPackageName());
				}
			} else {
				logoView.setImageResource(R.drawable.icon_default);
				logoView.setTag(null);
			}
		} else {
			if (!AppUtils.trimToEmpty(logo).equals(logoView.getTag())) {
				ImageLoaderManager.getInstance(context3).displayImage(logoView, logo,
						R.drawable.icon_default);
				logoView.setTag(logo);
			}
		}
		logoView.setVisibility(View.VISIBLE);
	}

	/**
	 * 绑定文字
	 */
	private void bindText(CommonViewHolder holder, int resId, String text) {
		// Null or empty text hides the view with GONE. Other text makes it visible again and sets
		// the text.
		TextView tv = (TextView) holder.getViewById(resId);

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
	private void bindProgress(CommonViewHolder holder, int resId, int download_status, long download_id) {
		// Styles the button only for successful and installed statuses. For any other status, or
		// for a successful download with no file path, the reused view keeps its earlier look.
		ItemProgress ip = (ItemProgress) holder.getViewById(resId);

		switch (download_status) {
		case DownloadManager.STATUS_SUCCESSFUL: {
			String filePath = downloadManager.getFilePath(download_id);
			if (!TextUtils.isEmpty(filePath)) {
				boolean isPackageInstalled = AppUtils.isPackageInstalled(context3, filePath);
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
		case DownloadManager.STATUS_INSTALLED:
			ip.setFontColor(App.getApplication().getResources().getColor(R.color.white));
			ip.setBackground(App.getApplication().getResources()
					.getDrawable(R.drawable.item_progress_orange_bgl));
			ip.setText("启动");
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定每个条目
	 */
	public void bindGameView(CommonViewHolder holder, MyGameInfo gameInfo) {
		// The logo is bound before the text, tags and button.
		bindLogo(holder, gameInfo);
		bindContent(holder, gameInfo);
	}
}
