/*
 * Fetches share content from the server and hands it to ShareHelper for one of three targets,
 * showing a loading dialog while the request is pending. share and shareWithListener both go
 * through fetchAndShare, whose response comes back through the private callback field into
 * shareContent. shareContent can also be called directly with content already in hand, and fetches
 * instead when given null. The first fetched item is kept in the static lastShareInfo. Share
 * outcomes arrive at shareListener, which toasts the result and, for logged-in users, stores a
 * timestamp and posts a task event.
 */
package cn.wellabex.mobilegames.mixed.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Toast;

import cn.wellabex.mobilegames.mixed.Constants;
import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.SchemaActivity;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.executor.BackgroundExecutor;
import cn.wellabex.mobilegames.mixed.data.EventBusHelper;
import cn.wellabex.mobilegames.mixed.data.TitledItem;
import cn.wellabex.mobilegames.mixed.model.ShareInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;
import cn.wellabex.mobilegames.mixed.view.LoadingDialog;

import com.tingwan.android.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * 分享活动封装类，其中包含动态获取分享信息和直接分享。
 *
 */
public class ShareBusiness {

    public enum SHARE_TYPE {
        SHARE_WEIXIN,
        SHARE_WEIXIN_CIRCLE,
        SHARE_SMS,
    }

    /**
     * Blocks creation without an Activity; activity can still become null later through
     * cancelShare.
     */
    private ShareBusiness() {
    }

    /**
     * Created lazily on the first fetch and reused for later fetches.
     */
    private LoadingDialog loadingDialog;

    public ShareBusiness(Activity activity) {
        this.activity = activity;
    }

    public interface ShareCallback {
        void hideLoading();

        void onShare(SHARE_TYPE type, ShareInfo info);

        void onLoadFailed();
    }

    public interface ShareInfoListener {
        void onInfoLoaded(ShareInfo info);
    }

    private Activity activity;

    /**
     * 分享。
     *
     * @param type 分享类型。
     */
    public void share(SHARE_TYPE type) {
        // With a null listener, the fetched content is only shared.
        fetchAndShare(type, null);
    }

    public void shareWithListener(ShareInfoListener listener) {
        // With a null type, the content only goes to the listener and nothing is shared.
        fetchAndShare(null, listener);
    }

    private void fetchAndShare(final SHARE_TYPE shareType, final ShareInfoListener listener) {

        // The dialog is built only when an activity exists; once built it is reused even after
        // cancelShare clears activity.
        if (loadingDialog == null && activity != null) {
            loadingDialog = LoadingDialog.create(activity);
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        // Uses the application context for the request; both outcomes hide the dialog first.
        ServerApi.getShareInfo(App.getApplication(), new ResultCallbacks.ResultListener() {

            @Override
            public void onLoadError(int action, int errorDetail) {
                callback.hideLoading();
                callback.onLoadFailed();
            }

            @Override
            public void onDataLoaded(int actionId, Object response) {
                callback.hideLoading();
                // Only action id 95 is handled; any other id just hides the dialog, with no share
                // and no failure toast.
                if (actionId == 95) {
                    if (response != null) {
                        @SuppressWarnings("unchecked")
                        List<ShareInfo> infoList = JsonUtils.parseArray((String) response, ShareInfo.class);
                        if (infoList != null && infoList.size() > 0) {
                            // For example, with a two-item response the first item is stored here
                            // and sent to both the share and the listener; the second is ignored.
                            lastShareInfo = infoList.get(0);

                            if (shareType != null) {
                                callback.onShare(shareType, infoList.get(0));
                            }

                            if (listener != null) {
                                listener.onInfoLoaded(infoList.get(0));
                            }
                        } else {
                            callback.onLoadFailed();
                        }
                    } else {
                        callback.onLoadFailed();
                    }
                }
            }
        });
    }

    /**
     * Static, so shared by every instance; overwritten on each successful fetch and never cleared
     * here.
     */
    public static ShareInfo lastShareInfo;

    /**
     * 分享。
     *
     * @param type 分享类型。
     */
    public void shareContent(SHARE_TYPE type, final ShareInfo info) {

        // Null info starts a fetch whose success re-enters this method with the fetched item.
        if (info == null) {
            fetchAndShare(type, null);
        } else {

            if (type == SHARE_TYPE.SHARE_WEIXIN) {
                // The message joins the content, the invite code and the URL; the two image
                // arguments are null.
                ShareHelper.shareToWeixin(info.getTitle(), info.getContent() + "下载填写我的邀请码："
                                + Constants.inviteCode + "↓↓点击这里赚钱↓↓" + info.getUrl(),
                        null, null, activity, shareListener);
            } else if (type == SHARE_TYPE.SHARE_WEIXIN_CIRCLE) {
                // Loading, drawing and saving the image run on the background executor, so this
                // share call is made off the calling thread.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    public void run() {
                        Bitmap bitmap = AppUtils.loadBitmap(App.getApplication(),
                                "share_invite_code.jpg");
                        // Draws the invite code in white at a size taken from a dimension
                        // resource.
                        bitmap = AppUtils.drawText(App.getApplication(), bitmap,
                                Constants.inviteCode,
                                App.getApplication().getResources()
                                        .getDimensionPixelSize(R.dimen.kaka_30_dip),
                                Color.WHITE);
                        // The bitmap returned by saveBitmap is the one shared.
                        bitmap = AppUtils.saveBitmap(bitmap, Constants.screenShotPath);
                        ShareHelper.shareImageToWeixinCircle(info.getTitle(),
                                info.getContent(), bitmap, activity, shareListener);
                    }
                });
            } else if (type == SHARE_TYPE.SHARE_SMS) {
                // Same text as the first target, without the title.
                ShareHelper.shareSms(info.getContent() + "下载填写我的邀请码："
                        + Constants.inviteCode + "↓↓点击这里赚钱↓↓" + info.getUrl(), activity, shareListener);
            }
        }
    }

    /**
     * Bridges fetch results back to this instance; onShare re-enters shareContent with the fetched
     * item.
     */
    private ShareCallback callback = new ShareCallback() {

        @Override
        public void hideLoading() {
            // The dialog may not exist if no activity was available when fetching.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onShare(SHARE_TYPE type, ShareInfo info) {
            shareContent(type, info);
        }

        @Override
        public void onLoadFailed() {
            ToastUtils.show(App.getApplication(), "获取数据失败，请稍后重试！");
        }
    };

    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // When hosted by SchemaActivity, the activity is closed as soon as sharing starts.
            if (activity != null && activity instanceof SchemaActivity && !activity.isFinishing()) {
                activity.finish();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // SMS results get no success toast.
            if (share_media != SHARE_MEDIA.SMS) {
                Toast.makeText(App.getApplication(), "分享成功", Toast.LENGTH_LONG).show();
            }

            // Only the two named media record a share; all others record nothing.
            switch (share_media) {
                case WEIXIN:

                    recordShare("task_save_share_wx_time", "14");

                    break;
                case WEIXIN_CIRCLE:

                    recordShare("task_save_share_wx_circle_time", "13");

                    break;
                default:
            }
        }

        // Stores the current time under the key plus the user id, e.g. prefix
        // "task_save_share_wx_time" and user 42 give "task_save_share_wx_time42", then posts the
        // task id; nothing happens when logged out.
        private void recordShare(String key, String taskId) {

            UserSession userSession = UserSession.getInstance(App.getApplication());
            if (userSession.isLoggedIn()) {
                UserPrefs.setLong(App.getApplication(), System.currentTimeMillis(),
                        key + userSession.getUserId());
                EventBusHelper.post(new TitledItem(taskId));
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(App.getApplication(), "分享失败" + throwable.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(App.getApplication(), "取消分享", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Acts only while the dialog is showing. The request already sent is not cancelled here, so
     * its callback still runs later.
     */
    public void cancelShare() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            ShareHelper.release(App.getApplication());
            activity = null;
            loadingDialog.dismiss();
        }
    }
}
