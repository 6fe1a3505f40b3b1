/*
 * Shows a web page in a CustomWebView, loading the intent's URL, or a bundled error page when that
 * URL is empty or the main frame fails to load. onCreate reads the extras and finds the views,
 * then setupWebView adds the JsBridge and two clients: one decides which links leave the WebView
 * and handles load errors, and the other passes the page title and load progress to the toolbar
 * and progress bar. The toolbar button and the system back key treat page history differently.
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
import cn.wellabex.mobilegames.mixed.view.CustomWebView;

import com.tingwan.android.R;

/**
 * 任务、金币、兑换等网页. 打开key_web_url, 页面里的外部scheme(微信, 支付宝, intent地址)交给对应的应用.
 * key_web_change_back_icon为true(默认)时左上角换成关闭按钮, 点击直接关闭页面;
 * 否则为返回按钮, 先在网页历史里后退.
 */
public class SchemaWebviewActivity extends BaseWebviewActivity {

    public static final String KEY_WEB_URL = "key_web_url";
    public static final String KEY_WEB_CHANGE_BACK_ICON = "key_web_change_back_icon";
    public static final String ERROR_PAGE_URL = "file:///android_asset/error_network.html";

    private ProgressBar progressBar;
    private String url;
    private boolean changeBackIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra(KEY_WEB_URL);
        // A missing extra counts as true, so the close icon is the default.
        changeBackIcon = intent.getBooleanExtra(KEY_WEB_CHANGE_BACK_ICON, true);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (CustomWebView) findViewById(R.id.webview);
        hideRightButton();
        if (changeBackIcon) {
            setLeftIcon(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // This must come after webView is assigned, because setupWebView uses it right away.
        setupWebView();
    }

    @Override
    protected void setupContent(ViewGroup parentLayout) {
        LayoutInflater.from(this).inflate(R.layout.activity_h5_webview, parentLayout);
    }

    private void setupWebView() {
        webView.addJsInterface(new JsBridge(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // openIfIntentUrl is tried only when openIfExternal returns false. Returning true
                // stops the WebView from loading the URL itself.
                return webView.openIfExternal(url) || webView.openIfIntentUrl(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed main document loads the error page. Failed subresources such as
                // images or scripts leave the current page as it is.
                if (request.isForMainFrame()) {
                    view.loadUrl(ERROR_PAGE_URL);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden with INVISIBLE, so it keeps its layout space. Any lower
                // value shows it again.
                progressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
        // A null or empty extra loads the error page in place of a blank view.
        webView.loadUrl(TextUtils.isEmpty(url) ? ERROR_PAGE_URL : url);
    }

    @Override
    protected void onBackClick(View v) {
        // In close-icon mode, history is ignored. For example, with changeBackIcon true and two
        // pages in history, the tap still finishes the activity.
        if (!changeBackIcon && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key always steps back through history first, whatever changeBackIcon
        // says. The null check covers a press before webView is set.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * These data callbacks are left empty, so results delivered here are dropped.
     */
    @Override
    public void onDataLoaded(int action, Object result) {
    }

    @Override
    public void onLoadError(int action, int errorDetail) {
    }
}
