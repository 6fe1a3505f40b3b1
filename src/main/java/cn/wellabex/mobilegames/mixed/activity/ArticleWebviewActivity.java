/*
 * Loads an article by id and shows its page in a CustomWebView, with the linked app and a download
 * button below it. onCreate wires the views, reads the "title" and "newid" extras, then calls
 * ServerApi.requestArticleDetail. The reply arrives in onDataLoaded under request id 75, which
 * stores the AppDetail, loads its htmlurl, fills the app info and derives downloadPackage. The
 * button is set by updateDownloadButton on first load and later by the UserSession observer
 * callback, both ending in refreshDownloadState and applyProgressState. A ReloadPageEvent reloads
 * the page, and load failures show a tap-to-retry view.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.app.ApplicationApp;
import cn.wellabex.mobilegames.mixed.common.JsBridge;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.data.ReloadPageEvent;
import cn.wellabex.mobilegames.mixed.model.AppDetail;
import cn.wellabex.mobilegames.mixed.model.ArticleDetailInfo;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.GameDownloadHelper;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.view.CustomWebView;
import cn.wellabex.mobilegames.mixed.view.FlowTagView;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;

import com.tingwan.android.R;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleWebviewActivity extends BaseWebviewActivity implements View.OnClickListener,Observer {
	/**
	 * Local asset page loaded when there is no article URL, or when the main frame fails to load.
	 */
	public static final String ERROR_URL = "file:///android_asset/error_network.html";
	private RelativeLayout infoLayout;
	private FlowTagView tagView;
	private ImageView logoView;
	private TextView nameView;
	private ProgressBar progressBar;
	private ItemProgress itemProgress;
	private FrameLayout loadingView;
	private ProgressBar loadingBar;
	private TextView noDataView;
	
	/**
	 * Null until a detail response parses successfully; the logo click, onEvent and
	 * refreshDownloadState check for that.
	 */
	private AppDetail detail;
	private String title;
	private String newsId;
	public UserSession session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is observed so that download-state changes call update; this registration
        // and the EventBus one are both undone in onDestroy.
        session = UserSession.getInstance(activity);
        session.addObserver(this);
        initListeners();
        EventBus.getDefault().register(this);
    	// This request needs newsId, which initListeners has already set through readIntentExtras;
    	// moving the call earlier would pass null.
    	ServerApi.requestArticleDetail(this, this, newsId);
    }


    @Override
    protected void setupContent(ViewGroup content) {
    	LayoutInflater.from(this).inflate(R.layout.activity_article_webview, content);
    }
 
    private void initListeners() {
	    progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
	    infoLayout = (RelativeLayout) this.findViewById(R.id.rl_item);
	    itemProgress = (ItemProgress) this.findViewById(R.id.article_ip_bar);
	    itemProgress.setOnClickListener(this);
	    tagView = (FlowTagView) this.findViewById(R.id.tagView);
	    logoView = (ImageView) this.findViewById(R.id.iv_soft_logo);
		logoView.setOnClickListener(this);
	    nameView = (TextView) this.findViewById(R.id.tv_item_app_name);
		//等待加载
		webView = ((CustomWebView) this.findViewById(R.id.webview));
		loadingView = (FrameLayout) this.findViewById(R.id.loading);
		loadingBar = (ProgressBar) loadingView.findViewById(R.id.progressbar);
		// The spinner stays up until onDataLoaded hides the whole loading frame or onLoadError
		// swaps it for the retry text.
		loadingBar.setIndeterminateDrawable(new LoadingDrawable(this));
		loadingBar.setVisibility(View.VISIBLE);
		noDataView = (TextView) loadingView.findViewById(R.id.no_data);
		noDataView.setOnClickListener(this);
		// Extras are read here, before setTitleText, so the title bar gets the intent's title
		// rather than null.
		readIntentExtras();
	    initWebView();
	    setRightIconAndType(R.drawable.title_down_icon,TitleActivity.TitleType.TITLE_TYPE_DOWANMANAGER);
	    setTitleText(title);
    }
    /**
     * 读取intent数据
     */
    private void readIntentExtras () {
	try {
	    Intent it = getIntent();
	    title = it.getStringExtra("title");
	    newsId = it.getStringExtra("newid");
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

	/**
	 * 初始化webView
	 */
	private void initWebView() {
		webView.addJsInterface(new JsBridge(this));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			// 显示错误页面
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Only a failed main-frame load swaps in the error page; failing sub-resources
				// leave the current page in place.
				if (request.isForMainFrame()) {
					view.loadUrl(ERROR_URL);
				}
				super.onReceivedError(view, request, error);
			}
		});
		// 设置WebChromeClient 以显示加载进度
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
			}
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// At 100 the bar is hidden; any lower value shows it again if it was hidden, so a
				// later navigation brings the bar back.
				if (progress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				}else {
					if (View.INVISIBLE == progressBar.getVisibility()) {
							progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(progress);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}


    private void loadUrl(String url) {
		// A null or empty URL falls back to the error page.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		} else {
			webView.loadUrl(ERROR_URL);
		}
    }
    /**
	 * 收到事件后重新加载页面
	 */
   @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadPageEvent model) {
    	if (webView!=null) {
    		// Before a detail has loaded, or when it has no htmlurl, the reload goes to the error
    		// page rather than to the article.
    		webView.loadUrl(detail!=null && !TextUtils.isEmpty(detail.getHtmlurl()) ? detail.getHtmlurl() : ERROR_URL);
		}
    	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		session.deleteObserver(this);
		EventBus.getDefault().unregister(this);
	}


	/**
	 * Key under which this article's app is looked up in the session's download map; set in
	 * onDataLoaded.
	 */
	private String downloadPackage;

	@Override
	public void onLoadError(int requestId, int errorDetail) {
		// Only request id 75 is handled: the spinner is hidden and the retry text shown, and
		// tapping that text in onClick reverses both and sends the request again.
		switch (requestId) {
		case 75:
			noDataView.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onDataLoaded(int requestId, Object data) {
		switch (requestId) {
		case 75:
			if (null != data) {
				// The payload is cast to String, so this path expects raw JSON text; a null parse
				// result or a missing list falls through to the same error UI as a failed request.
				ArticleDetailInfo tmpresult = JsonUtils.parseObject((String) data, ArticleDetailInfo.class);
				if (null != tmpresult && tmpresult.getList() != null) {
					loadingView.setVisibility(View.GONE);
					detail = tmpresult.getList();
					loadUrl(detail.getHtmlurl());
					bindAppInfo(detail);
					// When isEmu() is true the key is downurl; otherwise it is sourceurl, or id
					// when sourceurl is empty. Example: isEmu() false, sourceurl "" and id "123"
					// gives downloadPackage "123".
					downloadPackage = detail.isEmu() ? detail.downurl : (!TextUtils.isEmpty(detail.getSourceurl()) ? detail.getSourceurl() : detail.getId());
					// H5 entries never register with the download manager and get the
					// download_begin label below instead.
					if (!TextUtils.isEmpty(downloadPackage) && !detail.isH5()) {
						downloadManager.registerPackage(downloadPackage, detail.getId());
						Logger.info(" articleWebView pck=" + downloadPackage);
						if(detail.isEmu())
							updateDownloadButton(detail,detail.downurl);
						else
							updateDownloadButton(detail,downloadPackage);
					}
					if (detail.isH5()) {
						itemProgress.setText(activity.getResources().getString(R.string.download_begin));
					}
				} else {
					onLoadError(75, 0);
				}
			} else {
				onLoadError(75, 0);
			}
			break;
		}
	}
	private void updateDownloadButton(AppDetail detail, String checkPackage) {
		HashMap<String, DownloadInfo> map = session.getDownloadInfos();
		// Nothing is updated when the session has no download map or the key is empty.
		if (map != null && !TextUtils.isEmpty(checkPackage)) {
			// A key missing from the map means no tracked download, so the installed-package check
			// decides the label; a present key goes to refreshDownloadState with isNotify false.
			if (!map.containsKey(checkPackage)) {
				if (!this.detail.isEmu()) {
					PackageManager packageManager = activity.getApplication().getPackageManager();
					PackageInfo packageInfo = null;
					try {
						// A missing package throws NameNotFoundException, which leaves packageInfo
						// null and the button unchanged.
						packageInfo = packageManager.getPackageInfo(checkPackage, 0);
					} catch (PackageManager.NameNotFoundException e) {
					}
					if (packageInfo != null) {
						int localVersionCode = packageInfo.versionCode;
						// The server's version code string goes through AppUtils.toInt before the
						// comparison. Example: server "12" against installed 10 shows
						// download_update; "10" against 10 shows download_qidong.
						if (AppUtils.toInt(detail.getVersionCode()) > localVersionCode) {
							itemProgress.setText(activity.getResources().getString(R.string.download_update));//更新
							itemProgress.setFontColor(Color.WHITE);
							itemProgress.setBackground(ApplicationApp.getApplication().getResources().getDrawable(R.drawable.item_progress_orange_bgl));
						} else {
							itemProgress.setText(activity.getResources().getString(R.string.download_qidong));
							itemProgress.setFontColor(Color.WHITE);
							itemProgress.setBackground(ApplicationApp.getApplication().getResources().getDrawable(R.drawable.item_progress_orange_bgl));
						}
					}
				}
			} else {
				refreshDownloadState(map,false);
			}
		}
	}

	public void refreshDownloadState(HashMap<String, DownloadInfo> doingMap, boolean isNotify) {
		if (doingMap == null) {
			return;
		}
		if (detail != null) {
			if (doingMap != null) {
				// When isEmu() is true the map is searched by downurl; otherwise by
				// downloadPackage, and H5 articles are skipped. A key missing from the map leaves
				// the button unchanged.
				if(detail.isEmu()) {
					Logger.info("testtemp setDownloadView softInfo.downurl=" + detail.downurl);
					if (doingMap.containsKey(detail.downurl)) {
						DownloadInfo downloadInfo = doingMap.get(detail.downurl);
						Logger.info("testtemp setDownloadView2");
						if (downloadInfo != null) {
							Logger.info("testtemp setDownloadView3");
							applyProgressState(downloadInfo, itemProgress, isNotify);
						}
					}
				} else {
					if (doingMap.containsKey(downloadPackage) && !detail.isH5()) {
						DownloadInfo downloadInfo = doingMap.get(downloadPackage);
						if (downloadInfo != null) {
							applyProgressState(downloadInfo, itemProgress, isNotify);
						}
					}
				}
			}
		}
	}

	/**
	 * 应用进度状态
	 *
	 * @param downloadInfo
	 * @param progress
	 */
	private void applyProgressState(DownloadInfo downloadInfo, ItemProgress progress, boolean isNotify) {
		int progressLevel = downloadInfo.mProgressLevel;
		float progressNu = downloadInfo.mProgressNumber;
		// The orange background is used only for level 12, or for level 0 when the bar already
		// shows progress; every other level first resets to the normal colors, and some branches
		// below set the background again.
		if ((progressLevel == 0 && progress.getFloatProgress() > 0) || 12 == progressLevel) {
			progress.setFontColor(Color.WHITE);
			progress.setBackground(ApplicationApp.getApplication().getResources().getDrawable(R.drawable.item_progress_orange_bgl));
		} else {
			progress.setFontColor(ApplicationApp.getApplication().getResources().getColor(R.color.item_progress_text_color));
			progress.setBackground(ApplicationApp.getApplication().getResources().getDrawable(R.drawable.item_progress_normal));
		}

		if (progressLevel == 0) {
			// On an observer notification, level 0 with an empty bar returns after the color reset
			// and leaves the label and progress alone; a direct refresh sets progress 0 and the
			// down_text label.
			if (isNotify && progress.getFloatProgress() <= 0) {
				return;
			}
			progress.setProgress(0);
			progress.setText(getResources().getString(R.string.down_text));
		} else if (1 == progressLevel) {
			// Level 1 keeps any progress already shown; only an empty bar takes progressNu and the
			// waiting label.
			if (progress.getFloatProgress() > 0) {
				progress.setProgress(progress.getFloatProgress());
			} else {
				progress.setProgress(progressNu);
				progress.setText("等待..");
			}
		} else if (2 == progressLevel) {
			// Level 2 with no reported progress keeps a non-empty bar as it is, or shows the
			// waiting label on an empty bar. Example: progressNu 0 with the bar at 35 stays at 35;
			// progressNu 40 moves the bar to 40 and leaves the label unchanged.
			if (progressNu<=0) {
				if (progress.getFloatProgress() > 0) {
					progress.setProgress(progress.getFloatProgress());
				} else {
					progress.setText("等待..");
				}
			} else {
			 	progress.setProgress(progressNu);
			}
		} else if (3 == progressLevel) {
			progress.setProgress(progressNu);
			progress.setText("继续");
		} else if (4 == progressLevel) {
			progress.setProgress(progressNu);
			progress.setText("等待..");
		} else if (5 == progressLevel) {
			progress.setProgress(progressNu);
			progress.setText("失败");
		} else if (9 == progressLevel) {
			// Level 9 ends with the bar at 100 and the download_install label, whatever progressNu
			// was.
			progress.setProgress(progressNu);
			progress.setProgress(100);
			progress.setText(ApplicationApp.getApplication().getResources().getString(R.string.download_install));
		} else if (10 == progressLevel) {
			progress.setProgress(progressNu);
			progress.setText("更新");
			progress.setBackground(ApplicationApp.getApplication().getResources().getDrawable(R.drawable.detail_progress_ing));
		} else if (11 == progressLevel) {
			progress.setText("启动");
			progress.setBackground(ApplicationApp.getApplication().getResources().getDrawable(R.drawable.detail_progress_ing));
		} else if(12 == progressLevel){
			progress.setProgress(progressNu);
			progress.setText(ApplicationApp.getApplication().getResources().getString(R.string.download_start));
		}else {
			progress.setProgress(progressNu);
			progress.setText(ApplicationApp.getApplication().getResources().getString(R.string.download_start));
		}

	}

	private void bindAppInfo(AppDetail info) {
		infoLayout.setVisibility(View.VISIBLE);
		ImageLoader.displayImage(info.getLogo(), logoView);
		nameView.setText(info.getName());
		// Tags appear only for a non-empty tag name split on commas: "RPG,Action" gives two tags,
		// shown with the app size.
		if (!TextUtils.isEmpty(info.getTagName())) {
			tagView.setTags(info.getTagName().split(",")).setAppSize(info.size).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_soft_logo:
				// Before the detail arrives, a logo tap does nothing; afterwards it opens
				// SoftDetailActivity with appid and appname.
				if (detail != null) {
					Bundle d = new Bundle();
					d.putString("appid", detail.id);
					d.putString("appname", detail.name);
					AppUtils.startActivity(activity, SoftDetailActivity.class, d);
				}
				break;
			case R.id.article_ip_bar:
				// Download-button behaviour is delegated to GameDownloadHelper, which gets the
				// current detail, the session and the button.
				GameDownloadHelper.handleDownloadClick(detail, activity.getApplication(), session, itemProgress, null);
				break;
			case R.id.no_data:
				loadingBar.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				ServerApi.requestArticleDetail(this, this, newsId);
				break;
		}
	}
	@Override
	public void update(Observable observable, Object data) {
		// Only HashMap payloads are treated as download maps; the refresh is posted through
		// App.getMainHandler instead of running inside the observer callback, and it passes
		// isNotify true.
		if (data instanceof HashMap) {
			final HashMap<String, DownloadInfo> map = (HashMap<String, DownloadInfo>) data;
			App.getMainHandler().post(new Runnable() {
				@Override public void run() {
					refreshDownloadState(map,true);
				}
			});
		}
	}
}
