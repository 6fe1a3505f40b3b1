/*
 * Wraps the shared Universal Image Loader behind a lazily created singleton and configures its
 * caches, thread pool and downloader once, in the constructor. Each display method builds its own
 * DisplayImageOptions using one placeholder for loading, empty URI and failure. If the user
 * session disables image loading, that placeholder is shown directly; otherwise the method hands a
 * URI to the loader. Web paths go through AppUtils.resolveUrl with a fixed CDN base, while
 * drawable, file and content paths get a scheme prefix instead. Most calls attach a
 * FadeInListener, whose static list makes only the first successful display of each URI fade in.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import cn.wellabex.mobilegames.mixed.UserSession;

/**
 * 图片加载管理器
 *
 */
public class ImageLoaderManager {
    /**
     * Set by the constructor from the context given to the first getInstance call; contexts passed
     * in later calls are ignored.
     */
    private static Context appContext;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ImageLoaderManager instance;
    private ImageLoader imageLoader;
    /**
     * Read on every display call; isImageLoadEnabled decides whether images are fetched at all.
     */
    private UserSession settings;

    /**
     * 获取实例
     */
    public static ImageLoaderManager getInstance(Context context) {
        // Double-checked locking. The unsynchronized test skips the lock once the instance exists,
        // and the second test inside the lock stops two threads that both saw null from building
        // two instances.
        if (ImageLoaderManager.instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (ImageLoaderManager.instance == null) {
                    ImageLoaderManager.instance = new ImageLoaderManager(context);
                }
            }
        }
        return ImageLoaderManager.instance;
    }

    /**
     * 私有化实例做单例
     */
    private ImageLoaderManager(Context aContext) {
        ImageLoaderManager.appContext = aContext;
        settings = UserSession.getInstance(appContext);
        // ImageLoader.getInstance returns the library's process-wide loader, so the init call
        // below configures it for every user of that loader.
        imageLoader = ImageLoader.getInstance();
        File cacheDir = StorageUtils.getCacheDirectory(ImageLoaderManager.appContext);
        L.writeLogs(false);
        L.writeDebugLogs(false);
        // 2 * 1024 * 1024 = 2,097,152 bytes; this value is passed both to the memory cache object
        // and to the memoryCacheSize(...) call.
        final int cacheSize = 2 * 1024 * 1024;
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, alongside a 100-file limit. Three
        // download threads serve requests in FIFO order, and cached files are named by the hash
        // code of their URI.
        int maxDiscCacheSize = 50 * 1024 * 1024;
        // 初始化全局图片加载器配置
        imageLoader
                .init(new ImageLoaderConfiguration.Builder(ImageLoaderManager.appContext)
                        .memoryCacheExtraOptions(480, 800)
                        .diskCacheExtraOptions(480, 800, null)
                        .threadPoolSize(3).threadPriority(4)
                        .tasksProcessingOrder(QueueProcessingType.FIFO)
                        .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(cacheSize))
                        .memoryCacheSize(cacheSize).memoryCacheSizePercentage(13)
                        .diskCacheSize(maxDiscCacheSize)
                        .diskCacheFileCount(100)
                        .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                        .imageDownloader(new BaseImageDownloader(ImageLoaderManager.appContext))
                        .imageDecoder(new BaseImageDecoder(false)).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs().build());
    }

    /**
     * 获取图片Bitmap
     */
    public Bitmap loadBitmap(String imgurl) {
        // Blocks the calling thread until the image loads or fails. Unlike the display methods, it
        // does not check the session's image-load setting.
        Bitmap bitmap = this.imageLoader.loadImageSync(AppUtils.resolveUrl("http://cdn.example/", imgurl));
        return bitmap;
    }

    /**
     * 清除缓存
     */
    public void clearCache(String imgurl) {
        // Both caches are searched with the string exactly as passed, with no resolveUrl applied,
        // so only entries stored under that same string are removed.
        DiskCacheUtils.removeFromCache(imgurl, imageLoader.getDiskCache());
        MemoryCacheUtils.removeFromCache(imgurl, imageLoader.getMemoryCache());
    }

    /**
     * 停止图片加载
     */
    public void stopLoading() {
        // Empties the loader's memory cache only; disk cache entries remain.
        imageLoader.clearMemoryCache();
    }

    /**
     * 恢复图片加载
     */
    public void resumeLoading() {
        // resume lets the loader continue tasks held back by an earlier pause on it.
        imageLoader.resume();
    }

    /**
     * 显示图片
     */
    public void displayImage(ImageView iv, String imgurl, int emptyid) {
        // Corners are rounded with a 20-pixel radius, and the same placeholder resource covers
        // loading, an empty URI and failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(emptyid)
                .showImageForEmptyUri(emptyid)
                .showImageOnFail(emptyid)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        // A new listener is made per call, but its URI list is static, so fade-in state is shared
        // across all calls.
        FadeInListener fadeIn = new FadeInListener();
        try {
            // With image loading disabled, the placeholder is set directly and no request is made.
            // Any exception, such as one from a null view, is printed and swallowed.
            if (!settings.isImageLoadEnabled()) {
                iv.setImageResource(emptyid);
            } else {
                imageLoader.displayImage(AppUtils.resolveUrl("http://cdn.example/", imgurl), iv,
                        options, fadeIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示图片
     */
    public void displayImage2(ImageView iv, String imgurl, int emptyid) {
        // Same options as displayImage; only the builder calls are in a different order, which
        // does not change the result.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .showImageOnLoading(emptyid)
                .showImageForEmptyUri(emptyid)
                .showImageOnFail(emptyid)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        FadeInListener fadeIn = new FadeInListener();
        try {
            if (!settings.isImageLoadEnabled()) {
                iv.setImageResource(emptyid);
            } else {
                imageLoader.displayImage(AppUtils.resolveUrl("http://cdn.example/", imgurl), iv,
                        options, fadeIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示图片
     */
    public void displayRounded(ImageView iv, String imgurl, int emptyid) {
        // An 80-pixel radius gives much rounder corners than the 20 used by the general display
        // methods.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .showImageOnLoading(emptyid)
                .showImageForEmptyUri(emptyid)
                .showImageOnFail(emptyid)
                .displayer(new RoundedBitmapDisplayer(80))
                .build();
        FadeInListener fadeIn = new FadeInListener();
        try {
            if (!settings.isImageLoadEnabled()) {
                iv.setImageResource(emptyid);
            } else {
                imageLoader.displayImage(AppUtils.resolveUrl("http://cdn.example/", imgurl), iv,
                        options, fadeIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示圆角
     */
    public void displayRoundedRadius(ImageView iv, String imgurl, int emptyid, int radius) {
        // The caller picks the corner radius; a radius of 0 leaves square corners.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .showImageOnLoading(emptyid)
                .showImageForEmptyUri(emptyid)
                .showImageOnFail(emptyid)
                .displayer(new RoundedBitmapDisplayer(radius))
                .build();
        FadeInListener fadeIn = new FadeInListener();
        try {
            if (!settings.isImageLoadEnabled()) {
                iv.setImageResource(emptyid);
            } else {
                imageLoader.displayImage(AppUtils.resolveUrl("http://cdn.example/", imgurl), iv,
                        options, fadeIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示图片
     */
    public void displayPlain(ImageView iv, String imgurl, int emptyid) {
        // A radius of 0 still routes display through RoundedBitmapDisplayer but draws square
        // corners.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(emptyid)
                .showImageForEmptyUri(emptyid)
                .showImageOnFail(emptyid).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        FadeInListener fadeIn = new FadeInListener();
        try {
            if (!settings.isImageLoadEnabled()) {
                iv.setImageResource(emptyid);
            } else {
                imageLoader.displayImage(AppUtils.resolveUrl("http://cdn.example/", imgurl), iv,
                        options, fadeIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示图片
     */
    public void displayWithListener(ImageView iv, String imgurl, int emptyid,
                                    ImageLoadingListener listener, int radius) {
        // The caller's listener takes the place of FadeInListener, so there is no fade-in unless
        // that listener provides one.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(emptyid)
                .showImageForEmptyUri(emptyid)
                .showImageOnFail(emptyid)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(radius))
                .build();
        try {
            if (!settings.isImageLoadEnabled()) {
                iv.setImageResource(emptyid);
            } else {
                imageLoader.displayImage(AppUtils.resolveUrl("http://cdn.example/", imgurl), iv,
                        options, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示图片
     */
    public void displayScaled(ImageView iv, String imgurl, int emptyid, float scale) {
        // ScaleBitmapProcessor(scale) takes the place of the RoundedBitmapDisplayer used by the
        // other methods.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .showImageOnLoading(emptyid)
                .showImageForEmptyUri(emptyid)
                .showImageOnFail(emptyid)
                .preProcessor(new ScaleBitmapProcessor(scale))
                .build();
        // No displayer is set here, so the library's default displayer shows the result. The scale
        // pre-processor runs on each decoded bitmap before it is cached in memory.
        FadeInListener fadeIn = new FadeInListener();
        try {
            if (!settings.isImageLoadEnabled()) {
                iv.setImageResource(emptyid);
            } else {
                imageLoader.displayImage(AppUtils.resolveUrl("http://cdn.example/", imgurl), iv,
                        options, fadeIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示drawable图片，圆角类型
     */
    public void displayDrawableRounded(ImageView iv, String imgurl, int emptyid) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(emptyid)
                .showImageForEmptyUri(emptyid)
                .showImageOnFail(emptyid)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(80))
                .build();
        FadeInListener fadeIn = new FadeInListener();
        try {
            if (!settings.isImageLoadEnabled()) {
                iv.setImageResource(emptyid);
            } else {
                imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(imgurl),
                        iv, options, fadeIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示drawable图片
     */
    public void displayDrawable(ImageView iv, String imgurl, int emptyid) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(emptyid)
                .showImageForEmptyUri(emptyid)
                .showImageOnFail(emptyid)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        FadeInListener fadeIn = new FadeInListener();
        try {
            if (!settings.isImageLoadEnabled()) {
                iv.setImageResource(emptyid);
            } else {
                imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(imgurl),
                        iv, options, fadeIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示图片
     */
    public void displayFile(ImageView iv, String imgurl, int emptyid) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(emptyid)
                .showImageForEmptyUri(emptyid)
                .showImageOnFail(emptyid)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        FadeInListener fadeIn = new FadeInListener();
        try {
            if (!settings.isImageLoadEnabled()) {
                iv.setImageResource(emptyid);
            } else {
                imageLoader.displayImage("file://" + imgurl, iv, options,
                        fadeIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示图片
     */
    public void displayContent(ImageView iv, String imgurl, int emptyid) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(emptyid)
                .showImageForEmptyUri(emptyid)
                .showImageOnFail(emptyid)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        FadeInListener fadeIn = new FadeInListener();
        try {
            if (!settings.isImageLoadEnabled()) {
                iv.setImageResource(emptyid);
            } else {
                imageLoader.displayImage("content://" + imgurl,
                        iv, options, fadeIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示图片
     */
    public void displayAsset(ImageView iv, int resid, int emptyid) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(emptyid)
                .showImageForEmptyUri(emptyid)
                .showImageOnFail(emptyid)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        FadeInListener fadeIn = new FadeInListener();
        try {
            if (!settings.isImageLoadEnabled()) {
                iv.setImageResource(emptyid);
            } else {
                imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(resid)),
                        iv, options, fadeIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示图片
     */
    public void displayWithOptions(ImageView iv, String imgurl, int emptyid,
                                   boolean cacheInMemory, boolean cacheOnDisk) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(emptyid)
                .showImageForEmptyUri(emptyid)
                .showImageOnFail(emptyid)
                .cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        FadeInListener fadeIn = new FadeInListener();
        // Unlike the other display methods, this one has no try block, so exceptions from the
        // loader or a null view reach the caller.
        if (!settings.isImageLoadEnabled()) {
            iv.setImageResource(emptyid);
        } else {
            imageLoader.displayImage(AppUtils.resolveUrl("http://cdn.example/", imgurl), iv,
                    options, fadeIn);
        }

    }

    public void displayWithOptions(ImageView iv, String imgurl, int emptyid,
                                   DisplayImageOptions options) {
        // The caller's options are used as given, so placeholders for loading, empty and failed
        // states come only from them; emptyid is used only when image loading is disabled.
        FadeInListener fadeIn = new FadeInListener();
        try {
            if (!settings.isImageLoadEnabled()) {
                iv.setImageResource(emptyid);
            } else {
                imageLoader.displayImage(AppUtils.resolveUrl("http://cdn.example/", imgurl), iv,
                        options, fadeIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片加载监听
     */
    private static class FadeInListener extends SimpleImageLoadingListener {

        /**
         * Static and shared by every FadeInListener, so a URI that has faded in once shows
         * instantly on every later display. Entries are added but never removed.
         */
        static final List<String> loadedUrls = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap skips the fade. The view is cast to ImageView, which is what the
            // display methods pass.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    // Fades the view in over 500 ms, then records the URI so later displays of it
                    // skip the animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }

    }

}
