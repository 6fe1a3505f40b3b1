/*
 * News detail screen: reads "appid" and "appname" from the intent, shows the name as the title and
 * requests the item with ServerApi.fetchNewsDetail, with this activity as the callback. A reply of
 * type 14 holding an InfoAndContent is split in showContent into HTML loaded into the web view and
 * an app record shown in a bottom bar that opens SoftDetailActivity. setViewState switches between
 * the loading, content and no-data views. Failed or empty replies show the no-data view, and
 * tapping it sends the request again.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.model.InfoAndContent;
import cn.wellabex.mobilegames.mixed.model.InfoDetail;
import cn.wellabex.mobilegames.mixed.model.SoftList;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;
import cn.wellabex.mobilegames.mixed.view.CustomWebView;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 资讯内容
 */
public class InfoContentActivity extends BaseActivity {

	private ImageView logoView;
	private RelativeLayout rightNavView;
	private TextView titleView;
	private TextView noDataView;
	private RelativeLayout detailView;
	private ProgressBar progressBar;
	private LinearLayout bottomView;
	private FrameLayout loadingView;
	private CustomWebView webView;
	private GestureDetector gestureDetector;

	private ImageView softLogo;
	private TextView softNameView;
	private TextView bottomLeftView;
	private TextView downButton;
	private RatingBar ratingBar;

	/**
	 * Overwritten by the intent extras in onCreate; getStringExtra gives null for a missing key,
	 * so these may end up null.
	 */
	private String appId = "";
	private String appName = "";

	/**
	 * This activity, used as Context and callback inside the anonymous listeners.
	 */
	private InfoContentActivity self;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		setContentView(R.layout.activity_info_content);
		Intent intent = getIntent();
		if (intent != null) {
			appId = intent.getStringExtra("appid");
			appName = intent.getStringExtra("appname");
		}

		initViews();

		// The request goes out after initViews, because its callbacks call setViewState and fill
		// views found there.
		ServerApi.fetchNewsDetail(self, self, appId);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		logoView = (ImageView) this.findViewById(R.id.nav_left_btn);
		rightNavView = (RelativeLayout) this.findViewById(R.id.nav_right_view);
		titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText(AppUtils.asString(this.appName));
		noDataView = (TextView) this.findViewById(R.id.no_data);

		progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
		// Custom indeterminate drawable for the loading spinner.
		progressBar.setIndeterminateDrawable(new LoadingDrawable(self));

		bottomView = (LinearLayout) this.findViewById(R.id.bottom_view);
		detailView = (RelativeLayout) this.findViewById(R.id.detail_view);

		this.loadingView = (FrameLayout) this.findViewById(R.id.loading);
		webView = (CustomWebView) this.findViewById(R.id.webview);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        WebSettings setting = webView.getSettings();
        // Software rendering for the web view on API 11 and later, where setLayerType exists.
        if(Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        setting.setUseWideViewPort(true);
        // JavaScript is enabled for the news HTML loaded later.
        setting.setJavaScriptEnabled(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		gestureDetector = new GestureDetector(this, new GestureListener(this));

		softLogo = (ImageView) this.findViewById(R.id.soft_logo);
		softNameView = (TextView) this.findViewById(R.id.soft_name);
		bottomLeftView = (TextView) this.findViewById(R.id.bottom_left);
		downButton=(TextView) this.findViewById(R.id.down_btn);
		downButton.setText("\u67e5\u770b");
		ratingBar=(RatingBar) this.findViewById(R.id.soft_rating_bar);

		logoView.setOnClickListener(clickListener);
		rightNavView.setOnClickListener(clickListener);
		noDataView.setOnClickListener(clickListener);

		// loading state
		setViewState(17);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each touch first, but the result of normal dispatch is returned, so
		// the detector never consumes an event.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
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

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDataLoaded(int type, Object result) {
		switch (type) {
		case 14:
			// Null or any other result type shows the no-data view; other type values are ignored
			// entirely.
			if (result == null || !(result instanceof InfoAndContent)) {
				setViewState(19);
				return;
			}
			showContent((InfoAndContent) result);
			setViewState(16);
			break;
		}
	}

	private void showContent(InfoAndContent result) {
		// Both fields are JSON strings parsed separately, and each part is shown only when its own
		// parse gave an object.
		final InfoDetail infoDetail = JsonUtils.parseObject(
				result.content, InfoDetail.class);
		final SoftList softList = JsonUtils.parseObject(
				result.info, SoftList.class);
		if (infoDetail != null) {
			// Every lowercase "<img " gets an inline style so images shrink to the page width,
			// e.g. <img src="a.png"> becomes <img style="max-width:100%;height:auto"src="a.png">;
			// about:blank is the base URL for relative links.
			webView.loadDataWithBaseURL("about:blank", infoDetail.getContent()
					.replace("<img ",
							"<img style=\"max-width:100%;height:auto\""),
					"text/html", "utf-8", null);
		}

		if (softList != null) {
			softNameView.setText(AppUtils.asString(softList.name));
			// The formatted download count is followed by a fixed suffix and, when size is
			// non-empty, by " | " and the size, e.g. " | 12M".
			bottomLeftView.setText(AppUtils.asString(
					AppUtils.formatCount(softList.downloadcount, ""))
					+ "\u6b21\u4e0b\u8f7d"
					+ (TextUtils.isEmpty(softList.size) ? "" : " | "
							+ softList.size));
			// The star value is read on a 0 to 50 scale, so 35 fills 70% of the bar.
			ratingBar.setMax(50);
			ratingBar.setProgress(Integer.valueOf(AppUtils
					.defaultZero(softList.star)));
			ratingBar.setVisibility(View.VISIBLE);
			this.imageLoader.displayImage(softLogo,
					softList.logo, R.drawable.icon_default);
			// Opens the app detail with the parsed app's id and name, not the id this screen was
			// started with.
			downButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("appid", softList.id);
					bundle.putString("appname", softList.name);
					AppUtils.startActivity(self , SoftDetailActivity.class, bundle);
				}
			});
			bottomView.setVisibility(View.VISIBLE);
		}else{
			// Without a parsed app record the bottom bar is hidden.
			bottomView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadError(int type, int errId) {
		// Any load error shows the no-data view, which can be tapped to retry.
		setViewState(19);
	}

	class GestureListener implements GestureDetector.OnGestureListener {
		Context context;

		public GestureListener(Context context) {
			this.context = context;
		}

		@Override
		public boolean onDown(MotionEvent e) {

			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

	/**
	 * 17: loading, 16: content, 19: no data
	 */
	private void setViewState(int state) {
		// State 19 hides the detail view and spinner but keeps loadingView visible together with
		// noDataView.
		switch (state) {
		case 17:
			noDataView.setVisibility(View.GONE);
			detailView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);

			break;
		case 16:

			detailView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);

			break;
		case 19:
			detailView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);

			noDataView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			break;
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_left_btn:
				// The left nav button closes the screen through AppUtils.finishActivity.
				AppUtils.finishActivity(self);
				break;
			case R.id.nav_right_view:
				AppUtils.startActivity(self,
						SearchActivity.class);
				break;
			case R.id.no_data:
				// Retry sends the same request with the stored appId, and the reply goes through
				// onDataLoaded again.
				ServerApi.fetchNewsDetail(self, self, appId);
				break;
			}
		}
	};
}
