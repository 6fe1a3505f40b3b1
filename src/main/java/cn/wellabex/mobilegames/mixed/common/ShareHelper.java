/*
 * Each share method builds one ShareAction for a fixed platform (WEIXIN, WEIXIN_CIRCLE or SMS),
 * adds title, text and media, and starts it through the Umeng share API, which reports the result
 * to the given listener. release frees the share API obtained for a context.
 */
package cn.wellabex.mobilegames.mixed.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享到微信、朋友圈和短信, 交给友盟分享. 结果经 listener 回调.
 */
public class ShareHelper {

    private ShareHelper() {
    }

    /** targetUrl 与 thumb 可为 null. */
    public static void shareToWeixin(String title, String text, String targetUrl, Bitmap thumb,
                                     Activity activity, UMShareListener listener) {
        ShareAction action = new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .withTitle(title).withText(text).setCallback(listener);
        // Optional parts are added only when present, so a share with neither url nor thumb sends
        // just title and text.
        if (targetUrl != null) {
            action.withTargetUrl(targetUrl);
        }
        if (thumb != null) {
            action.withMedia(new UMImage(activity, thumb));
        }
        action.share();
    }

    public static void shareImageToWeixinCircle(String title, String text, Bitmap image,
                                                Activity activity, UMShareListener listener) {
        // The image is always wrapped in a UMImage, so unlike shareToWeixin this path expects a
        // bitmap.
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTitle(title).withText(text).withMedia(new UMImage(activity, image))
                .setCallback(listener).share();
    }

    public static void shareSms(String text, Activity activity, UMShareListener listener) {
        // Only text goes to the SMS platform; there is no title or media.
        new ShareAction(activity).setPlatform(SHARE_MEDIA.SMS).withText(text)
                .setCallback(listener).share();
    }

    public static void release(Context context) {
        UMShareAPI.get(context).release();
    }
}
