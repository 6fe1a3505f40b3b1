/*
 * Extends the platform WebView so that pages can hand certain URLs to other apps. A host's
 * navigation callback passes each URL to openIfExternal or openIfIntentUrl, which compare it by
 * prefix against two lists filled in initWebView and launch an activity when one matches. Both
 * constructors run initWebView, which creates a cache folder, fills the prefix lists, applies
 * settings that store data in that folder, and sends downloads to an ACTION_VIEW intent. Page
 * scripts reach app code through addJsInterface.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.wellabex.mobilegames.mixed.common.JsBridge;
import cn.wellabex.mobilegames.mixed.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 自定义的WebView组件，主要用于处理某些应用内定义的URL Scheme等。
 * 处理的逻辑由使用本类的地方控制。
 * 当直接写h5网页时，需要该控件处理一些由h5产生的要触发外部应用程序打开的URI请求。
 *
 */
public class CustomWebView extends WebView {

    /**
     * 网页加载的进度条最大值。
     */
    public static final int MAX_PROGRESS = 100;
    /**
     * 外部scheme地址列表。
     */
    private List<String> externalSchemes = new ArrayList<String>();
    /**
     * 用于要启动的地址列表。
     */
    private List<String> intentSchemes = new ArrayList<String>();
    /**
     * 上传文件
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * 网页中缓存目录的名称。
     */
    private static final String CACHE_DIR_NAME = "/webviewcache";
    /**
     * 网页里的缓存路径
     */
    private File cacheDir;
    /**
     * 关联的一个ProgressBar，一般为网页进度使用，放在网页的最上方。
     */
    private ProgressBar progressBar;

    /**
     * 创建一个新的CustomWebView
     *
     * @param context 当前上下文环境
     */
    public CustomWebView(Context context) {
        super(context);
        initWebView();
    }

    /**
     * 创建一个新的CustomWebView
     *
     * @param context 当前上下文环境
     * @param attrs   属性
     */
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    /**
     * 设置一个ProgressBar，每次加载网页的时候会有一个进度提示。
     *
     * @param progressBar ProgressBar
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * 添加一个外部地址自定义scheme，如果重复则忽略
     *
     * @param scheme 外部scheme
     */
    public void addExternalScheme(String scheme) {
        // Null is ignored and a repeat is dropped, so the list keeps insertion order without
        // duplicates; order matters because openIfExternal returns on the first matching prefix.
        if (scheme != null && !externalSchemes.contains(scheme)) {
            externalSchemes.add(scheme);
        }
    }

    /**
     * 设定默认的Scheme，包括：电话，微信，支付宝，手Q等等，不包含{@code http}或{@code https}。
     */
    private void addDefaultSchemes() {
        // Matching uses startsWith, so an entry without a colon matches any URL that begins with
        // those letters, not only that exact scheme.
        addExternalScheme("tel:");// 电话
        addExternalScheme("weixin:");// 微信
        addExternalScheme("appay:");
        addExternalScheme("sinaweibo:");// 新浪微博
        addExternalScheme("alipayqr");// 支付宝客户端二维码
        addExternalScheme("alipays");// 支付宝客户端新版本
        addExternalScheme("mqqapi://");// 手Q(调用二维码链接)
    }

    /**
     * 给js添加要调用的app的java方法。
     * @param js App中定义的{@code WebView}调用java方法的类。
     */
    public void addJsInterface(JsBridge js) {
        if(js!=null) {
            Logger.info("appJsHandler=" + js.getSource());
            // The name returned by getSource() becomes the global object name under which page
            // scripts call the bridge.
            addJavascriptInterface(js, js.getSource());
        }
    }

    /**
     * 添加扩展Intent的URL Scheme地址。
     */
    private void addIntentSchemes() {
        // Only URLs starting with this exact text count as intent URLs; any other intent: URL
        // returns false from openIfIntentUrl.
        intentSchemes.add("intent://platformapi/startapp");
    }

    /**
     * 判断当前的URL是否是外部的scheme，如果是，则调用系统启动他。
     *
     * @param url 要判断的地址
     * @return 如果是{@code true}，则处理了这个事件，反之则未处理。
     */
    public boolean openIfExternal(String url) {
        if (url != null) {
            for (String scheme : externalSchemes) {
                if (url.startsWith(scheme)) {
                    // True is returned even if the launch fails, because openExternalUrl catches
                    // the exception and only prints it.
                    openExternalUrl(url);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断当前的URL是否是扩展Intent的URL Scheme，如果是，则使用他启动应用。
     *
     * @param url 要判断的地址
     * @return 如果是{@code true}，则处理了这个事件，反之则未处理。
     */
    public boolean openIfIntentUrl(String url) {
        if (url != null) {
            for (String scheme : intentSchemes) {
                if (url.startsWith(scheme)) {
                    openIntentUrl(url);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 启动一个外部URL Scheme对应的应用程序。
     *
     * @param url URL Scheme地址
     */
    protected void openExternalUrl(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            getContext().startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动一个URL Scheme对应的应用程序。
     *
     * @param url URL地址
     */
    protected void openIntentUrl(String url) {
        try {
            // URI_INTENT_SCHEME parses the action, package, extras and other fields written into
            // the intent: URL.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With the component and selector cleared and the browsable category required, the
            // launch is resolved by action, data and categories to an activity that declares
            // itself browsable, not to an explicit target named in the URL.
            intent.setComponent(null);
            intent.setSelector(null);
            getContext().startActivity(intent);
        } catch (Exception e) {
            // A parse error or a missing target activity is caught and printed, and the caller
            // still reports the URL as handled.
            e.printStackTrace();
        }
    }

    /**
     * 初始化WebView设置。
     */
    protected void initWebView() {
        // The folder must exist before configureSettings runs, because that method stores
        // geolocation, database and app cache data in cacheDir. The result of mkdirs is not
        // checked.
        String cachePath = getContext().getCacheDir().getAbsolutePath() + CACHE_DIR_NAME;
        cacheDir = new File(cachePath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        addDefaultSchemes();
        addIntentSchemes();
        configureSettings(getSettings());
        // Any download the page starts is passed as a view intent to whichever app handles its
        // URL. User agent, MIME type and length are ignored, and launch errors are only printed.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Focus is requested so the view can take key input, such as typing into page forms.
        requestFocus();
    }

    /**
     * 配置WebView的详细参数。
     *
     * @param settings 网页配置
     */
    protected void configureSettings(WebSettings settings) {
        // 内容自适应屏幕显示
        setScaleToShowAll(true);
        //设置可以支持缩放
        setSupportZoom(true);
        // 隐藏缩放按钮
        setDisplayZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        // 设置可以访问文件
        settings.setAllowFileAccess(true);
        //设置支持DOM storage API
        settings.setDomStorageEnabled(true);
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSavePassword(false);
        // 启用地理定位
        settings.setGeolocationEnabled(true);
        //设置定位的数据库路径
        settings.setGeolocationDatabasePath(cacheDir.getAbsolutePath());
        // 启用数据库
        settings.setDatabaseEnabled(true);
        // 设置数据库路径
        settings.setDatabasePath(cacheDir.getAbsolutePath());
        // App cache is limited to 1024 * 1024 * 8 = 8,388,608 bytes in the same cacheDir, while
        // the cache mode set above makes normal loads skip the HTTP cache.
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAppCachePath(cacheDir.getAbsolutePath());
    }

    /**
     * 设置是否全部显示
     *
     * @param scale 是否全部显示 true:显示 false:不显示
     */
    public final void setScaleToShowAll(boolean scale) {
        // Both flags change together: a wide viewport with overview mode lays the page out at full
        // width and zooms out to fit the screen.
        getSettings().setLoadWithOverviewMode(scale);
        getSettings().setUseWideViewPort(scale);
    }

    /**
     * 设置是否可以缩放
     *
     * @param support 是否支持 true:支持 false:不支持
     */
    public final void setSupportZoom(boolean support) {
        getSettings().setSupportZoom(support);
        // Built-in zoom controls are what turn on pinch zoom, so support and controls change
        // together; setDisplayZoomControls hides the on-screen buttons separately.
        getSettings().setBuiltInZoomControls(support);
    }

    /**
     * 设置是否显示放大缩小按钮
     *
     * @param display 是否显示 true:显示 false:不显示
     */
    public final void setDisplayZoomControls(boolean display) {
        getSettings().setDisplayZoomControls(display);
    }


}
