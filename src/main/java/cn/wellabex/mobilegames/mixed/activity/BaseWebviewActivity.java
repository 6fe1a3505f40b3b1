/*
 * Base for screens that hold a CustomWebView. After the normal teardown, onDestroy detaches the
 * web view from its parent, stops loading, turns off JavaScript, clears history and views, and
 * destroys it.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.view.ViewGroup;
import android.view.ViewParent;

import cn.wellabex.mobilegames.mixed.view.CustomWebView;

public abstract class BaseWebviewActivity extends TitleActivity {
    public CustomWebView webView;



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Detaching first keeps the view out of the hierarchy when destroy is called.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
