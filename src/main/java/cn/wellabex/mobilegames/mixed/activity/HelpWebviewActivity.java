/*
 * Help page in a web view: the URL comes from AppUtils.getHelpUrl, the title is a fixed string and
 * the right nav button is hidden. The web view gets a JsBridge, a progress bar and the local error
 * page for failed main-frame loads, and a ReloadPageEvent from the default EventBus reloads the
 * help URL. Back, from the key or the nav bar, first walks back through the web view's history and
 * closes the screen only when there is no history or the error page is showing.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.JsBridge;
import cn.wellabex.mobilegames.mixed.data.ReloadPageEvent;
import cn.wellabex.mobilegames.mixed.share.KeyboardVisibilityWatcher;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.view.CustomWebView;

import com.tingwan.android.R;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HelpWebviewActivity extends BaseWebviewActivity {

    public static final String ERROR_PAGE_URL = "file:///android_asset/error_network.html";

    private ProgressBar progressBar;

    private KeyboardVisibilityWatcher keyboardWatcher;

    private String url;

    private int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initListeners();

        EventBus.getDefault().register(this);

        if (keyboardWatcher == null) {
            keyboardWatcher = new KeyboardVisibilityWatcher();
        }

        screenHeight = App.getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void setupContent(ViewGroup parentLayout) {
        LayoutInflater.from(this).inflate(R.layout.activity_h5_webview, parentLayout);
    }

    private void initListeners() {
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        this.webView = (CustomWebView) this.findViewById(R.id.webview);

        // The URL is read before setupWebView, because setupWebView loads it right away.
        loadUrlFromConfig();
        setupWebView();

        // Fixed title; onReceivedTitle below is empty, so page titles never replace it.
        setTitleText("帮助&反馈");
        hideRightButton();
    }

    private void loadUrlFromConfig() {
        this.url = AppUtils.getHelpUrl();
    }

    private void setupWebView() {
        JsBridge bridge = new JsBridge(this);
        webView.addJsInterface(bridge);

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    // Only a failing top-level page is replaced by the error page; errors in
                    // resources inside the page are ignored.
                    view.loadUrl(ERROR_PAGE_URL);
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {


            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shows progress below 100 and hides the bar at 100; a later load shows it again.
                if (newProgress == 100) {
                    HelpWebviewActivity.this.progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == HelpWebviewActivity.this.progressBar.getVisibility()) {
                        HelpWebviewActivity.this.progressBar.setVisibility(View.VISIBLE);
                    }
                    HelpWebviewActivity.this.progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }


        });

        // An empty help URL loads the error page directly.
        if (!TextUtils.isEmpty(this.url)) {
            this.webView.loadUrl(this.url);
        } else {
            this.webView.loadUrl(ERROR_PAGE_URL);
        }
    }

    /**
     * reload the webpage when the event is posted.
     *
     * @param model event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadPageEvent model) {
        if (this.webView != null) {
            // The reload uses the help URL, so it also leaves the error page.
            this.webView.loadUrl(TextUtils.isEmpty(this.url) ? ERROR_PAGE_URL : this.url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters what onCreate registered, so the bus does not keep this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDataLoaded(int action, Object result) {
    }

    @Override
    public void onLoadError(int action, int errorDetail) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the down action navigates and is consumed; other actions get the default
                // handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    goBackOrFinish();
                    ret = true;
                } else {
                    ret = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }


    @Override
    protected void onBackClick(View v) {

        // The nav-bar back button behaves the same as the back key.
        goBackOrFinish();

    }

    private void goBackOrFinish() {
        if (this.webView == null) {
            // With no web view the screen only logs and stays open.
            Logger.info("WebView is null");
        } else {
            // Example: help page, then a linked page, then a failed load that shows the error
            // page. Back now finishes, because getUrl is the error page, instead of returning
            // through history. From the linked page, back returns to the help page, and from
            // there, with no history left, it finishes.
            if (this.webView.canGoBack() && !ERROR_PAGE_URL.equals(this.webView.getUrl())) {
                this.webView.goBack();
            } else {
                finish();
            }
        }
    }

}
