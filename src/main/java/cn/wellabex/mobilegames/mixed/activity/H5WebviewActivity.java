/*
 * Web page screen whose URL and title flag come from the intent extras "key_h5_url" and
 * "key_h5_has_title", the keys GuideActivity fills. onCreate reads the extras and sets up the web
 * view with a JsBridge, a progress bar and an error page for failed main-frame loads, then loads
 * the URL. It registers with the default EventBus, so a ReloadPageEvent posted anywhere reloads
 * the page on the main thread until onDestroy unregisters it.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.content.Intent;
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
import android.widget.ProgressBar;

import cn.wellabex.mobilegames.mixed.common.JsBridge;
import cn.wellabex.mobilegames.mixed.data.ReloadPageEvent;
import cn.wellabex.mobilegames.mixed.view.CustomWebView;

import com.tingwan.android.R;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class H5WebviewActivity extends BaseWebviewActivity {

    /**
     * Local asset page shown in place of a failed or missing URL.
     */
    public static final String ERROR_PAGE_URL = "file:///android_asset/error_network.html";

    ProgressBar progressBar;

    private String url;

    private boolean hasTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initListeners();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void setupContent(ViewGroup parentLayout) {
        LayoutInflater.from(this).inflate(R.layout.activity_h5_webview, parentLayout);
    }

    private void initListeners() {
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        this.webView = (CustomWebView) this.findViewById(R.id.webview);
        // Must run before setupWebView, which loads this.url, and before the hasTitle check below.
        readIntent();

        setupWebView();

        // Without the title flag the whole nav bar is hidden; with it only the right button is
        // hidden and page titles are shown.
        if(!this.hasTitle) {
            hideNavBar();
        } else {
            hideRightButton();
        }
    }

    private void readIntent() {
        // If reading the extras throws, url stays null, so the error page is loaded, and hasTitle
        // stays false.
        try {
            Intent intent = this.getIntent();
            this.url = intent.getStringExtra("key_h5_url");
            this.hasTitle = intent.getBooleanExtra("key_h5_has_title", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupWebView() {
        JsBridge bridge = new JsBridge(this);
        webView.addJsInterface(bridge);

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failing top-level page swaps in the error page; failed images or scripts
                // inside a page are left alone.
                if (request.isForMainFrame()) {
                    view.loadUrl(ERROR_PAGE_URL);
                }
                super.onReceivedError(view, request, error);
            }
        });

        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

                // set web title
                if(H5WebviewActivity.this.hasTitle) {
                    H5WebviewActivity.this.setTitleText(view.getTitle());
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 hides the bar; any lower value shows it again, so a new navigation after a
                // finished one brings the bar back.
                if (newProgress == 100) {
                    H5WebviewActivity.this.progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == H5WebviewActivity.this.progressBar.getVisibility()) {
                        H5WebviewActivity.this.progressBar.setVisibility(View.VISIBLE);
                    }
                    H5WebviewActivity.this.progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }


        });

        // An empty or missing URL loads the error page straight away.
        if(!TextUtils.isEmpty(this.url)) {
            this.webView.loadUrl(this.url);
        } else {
            this.webView.loadUrl(ERROR_PAGE_URL);
        }
    }

    /**
     * reload the webpage when the event is posted.
     * @param model event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadPageEvent model) {
        // Reloads the original URL rather than the page now shown, so it also leaves the error
        // page.
        if(this.webView != null) {
            this.webView.loadUrl(TextUtils.isEmpty(this.url) ? ERROR_PAGE_URL : this.url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDataLoaded(int action, Object result) {
    }

    @Override
    public void onLoadError(int action, int errorDetail) {
    }
}
