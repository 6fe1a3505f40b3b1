package cn.wellabex.mobilegames.mixed.common.net;

import android.content.Context;
import android.widget.ImageView;

import cn.wellabex.mobilegames.mixed.model.AdApps;

import com.tingwan.android.R;

/**
 * Loads the banner's pages: each item is an {@link AdApps} (its picture) or an image url.
 */
public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        String url = path instanceof AdApps ? ((AdApps) path).getPic() : String.valueOf(path);
        ImageLoader.loadImage(context, url, R.drawable.icon_default, R.drawable.icon_default, imageView);
    }
}
