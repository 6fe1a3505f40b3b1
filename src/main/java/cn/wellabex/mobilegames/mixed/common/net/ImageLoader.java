package cn.wellabex.mobilegames.mixed.common.net;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tingwan.android.R;

/**
 * Shows network images in views, through the app's {@link ImageLoaderManager}.
 */
public class ImageLoader {

    /** Shows the image with the default icon while it loads. */
    public static void displayImage(String url, ImageView imageView) {
        ImageLoaderManager.getInstance(App.getApplication()).displayImage(imageView, url, R.drawable.icon_default);
    }

    /**
     * @param placeholder shown while loading
     * @param error       shown when the url is empty or the image cannot be loaded
     */
    public static void loadImage(Context context, String url, int placeholder, int error, ImageView imageView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(error)
                .showImageOnFail(error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        ImageLoaderManager.getInstance(context.getApplicationContext())
                .displayWithOptions(imageView, url, placeholder, options);
    }

    /**
     * Shows the image in a view whose height follows its width in the ratio widthRatio : heightRatio.
     */
    public static void displayImage(String url, int placeholder, int error, final ImageView imageView,
                                    final int widthRatio, final int heightRatio) {
        imageView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                int width = imageView.getWidth();
                if (params != null && width > 0 && widthRatio > 0) {
                    params.height = width * heightRatio / widthRatio;
                    imageView.setLayoutParams(params);
                }
            }
        });
        loadImage(App.getApplication(), url, placeholder, error, imageView);
    }
}
