/*
 * Shows the pending game upgrades held by the base activity's locator and starts their downloads.
 * onCreate reads the upgrade map before building the views. initViews then shows either an
 * UpdateAdapter list or a no-data message that closes the screen when tapped. Tapping a row calls
 * startDownload, which enqueues a download request unless the URL is already queued, and every
 * call ends by opening the download list.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.model.UpgradeInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ManageUpdateActivity extends BaseActivity {

	private ImageView backButton;
	private TextView noDataView;
	private TextView titleView;
	private ListView listView;
	private FrameLayout loadingView;
	private ProgressBar progressBar;
	private ManageUpdateActivity activity;
	private RelativeLayout rightView;
	/**
	 * Upgrade info keyed by string. onCreate replaces it with the locator's map, and the adapter
	 * keeps a reference to that same map.
	 */
	private HashMap<String, UpgradeInfo> upgrades = new HashMap<String, UpgradeInfo>();

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.nav_left_btn:
				// Tapping the no-data message closes the screen, just like the back button.
				case R.id.no_data:
					AppUtils.finishActivity(activity);
					break;
				case R.id.nav_right_btn:
					AppUtils.startActivity(activity, DownloadListActivity.class);
					break;
				case R.id.iv_title_search:
					AppUtils.startActivity(activity, SearchActivity.class);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Read before initViews, which uses this map to choose between the list and the no-data
		// message.
		upgrades = locator.getUpgradeInfos();
		setContentView(R.layout.activity_manage_update);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.nav_left_btn);
		titleView = (TextView) findViewById(R.id.title);
		AppUtils.setText(activity, titleView, R.string.download_update);
		titleView.setVisibility(View.VISIBLE);

		loadingView = (FrameLayout) findViewById(R.id.loading);
		noDataView = (TextView) findViewById(R.id.no_data);
		noDataView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.no_upgrade, 0, 0);
		noDataView.setText("恭喜您,您的游戏都是最新的。");
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setIndeterminateDrawable(new LoadingDrawable(activity));
		// The data is already in memory, so the spinner is hidden from the start.
		progressBar.setVisibility(View.GONE);

		rightView = (RelativeLayout) findViewById(R.id.nav_right_view);
		rightView.setVisibility(View.VISIBLE);
		ImageView rightButton = (ImageView) findViewById(R.id.nav_right_btn);
		ImageView searchButton = (ImageView) findViewById(R.id.iv_title_search);
		rightButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		rightButton.setImageResource(R.drawable.title_down_icon);
		searchButton.setVisibility(View.VISIBLE);

		listView = (ListView) findViewById(R.id.listview_soft_show);
		listView.setEmptyView(loadingView);

		if (null != upgrades && upgrades.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new UpdateAdapter(upgrades, activity, imageLoader));
			// Row clicks are handled by each row's own layout listener set in UpdateAdapter, not
			// here.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
				}
			});
		} else {
			listView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		}

		rightView.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		noDataView.setOnClickListener(clickListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	protected void startDownload(UpgradeInfo game) {
		if (null != game && null != game.downurl) {
			// The download URL may be relative, so it is resolved against a fixed base address.
			// The queue check below compares the resolved string.
			Uri uri = Uri.parse(AppUtils.resolveUrl("https://sdk.appstore.example/", game.downurl));
			if (downloadManager.isInQueue(uri.toString())) {
				AppUtils.startActivity(this, DownloadListActivity.class);
				return;
			}
			// The result of the app-id query is only closed here; nothing from it is read before
			// the new request is built.
			AppUtils.closeQuietly(downloadManager.queryByAppId(game.appid));
			DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(uri);
			request.addRequestHeader("tingWan", game.sourceurl);
			request.setTitle(game.name);
			request.setShowRunningNotification(true);
			request.setVisibleInDownloadsUi(true);
			request.setAppId(game.appid);
			request.setIconUrl(game.logo);
			request.setSourceUrl(game.sourceurl);
			downloadManager.enqueue(request);
			ToastUtils.show(activity, R.string.download_start_text);
		}
		// Reached when the game or its URL is null and after each enqueue. Together with the early
		// return above, every call ends on the download list.
		AppUtils.startActivity(this, DownloadListActivity.class);
	}

	@Override
	public void onDataLoaded(int action, Object result) {

	}

	@Override
	public void onLoadError(int action, int errorDetail) {

	}

	class UpdateAdapter extends BaseAdapter {

		private HashMap<String, UpgradeInfo> upgradeMap;
		private Context context;
		private ImageLoaderManager imageLoader;

		public UpdateAdapter(HashMap<String, UpgradeInfo> appList,
							 Context context, ImageLoaderManager imageLoader) {
			upgradeMap = appList;
			this.context = context;
			this.imageLoader = imageLoader;
		}

		@Override
		public int getCount() {
			return null == upgradeMap ? 0 : upgradeMap.size();
		}

		@Override
		public Object getItem(int position) {
			// Copies the map's values on each call, so each call costs time linear in the number
			// of upgrades. Positions follow HashMap iteration order, which stays the same only
			// while the map is unchanged.
			return new ArrayList<UpgradeInfo>(upgradeMap.values()).get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			final UpdateViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.soft_item_view, null);
				viewHolder = new UpdateViewHolder();
				viewHolder.logoView = (ImageView) convertView.findViewById(R.id.soft_logo);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.soft_name);
				viewHolder.sizeView = (TextView) convertView.findViewById(R.id.bottom_center);
				viewHolder.downButton = (TextView) convertView.findViewById(R.id.down_btn);
				viewHolder.summaryView = (TextView) convertView.findViewById(R.id.soft_summary);
				viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.soft_item_layout);
				viewHolder.versionView = (TextView) convertView.findViewById(R.id.bottom_left);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (UpdateViewHolder) convertView.getTag();
			}
			// Uses the same values copy as getItem, so a row's position maps to the same upgrade.
			// The per-row listener captures that UpgradeInfo, so a recycled view starts the
			// download for the row it now shows.
			if (null != upgradeMap && upgradeMap.size() > 0) {
				// 取当前行对应的升级信息
				final UpgradeInfo info = new ArrayList<UpgradeInfo>(upgradeMap.values()).get(position);
				imageLoader.displayImage(viewHolder.logoView, info.logo, R.drawable.icon_default);
				viewHolder.nameView.setText(info.name);
				viewHolder.sizeView.setText(" | 大小:"+info.size);
				viewHolder.downButton.setText("更新");
				viewHolder.summaryView.setText(info.updateinfo);
				viewHolder.versionView.setText("版本:"+info.version);
				viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startDownload(info);
					}
				});
			}

			return convertView;
		}
	}

	class UpdateViewHolder {
		private ImageView logoView;
		private TextView nameView;
		private TextView sizeView;
		private TextView versionView;
		private TextView downButton;
		private TextView summaryView;
		private LinearLayout itemLayout;
	}

}
