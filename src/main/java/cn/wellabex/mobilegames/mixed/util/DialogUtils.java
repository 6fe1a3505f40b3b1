/*
 * Static helpers that show confirmation dialogs at once and return nothing. The SweetAlertDialog
 * overloads resolve string resources and pass into one private builder with default confirm and
 * cancel texts. The TingwanAlertDialog overload builds the app's own dialog instead.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.wellabex.mobilegames.mixed.view.TingwanAlertDialog;

/**
 * 确认对话框
 */
public class DialogUtils {

    private static final String CONFIRM_TEXT = "确定";
    private static final String CANCEL_TEXT = "取消";

    /**
     * 标题、内容、确定与取消按钮。确定按钮的监听由调用者负责关闭对话框，取消按钮直接关闭。
     */
    public static void showConfirmDialog(Context context, String title, String content,
            SweetAlertDialog.OnSweetClickListener confirmListener) {
        // No cancel listener is passed, so the cancel button keeps SweetAlertDialog's own
        // behaviour.
        showConfirmDialog(context, title, content, CONFIRM_TEXT, CANCEL_TEXT, confirmListener, null);
    }

    public static void showConfirmDialog(Context context, String title, int contentRes,
            SweetAlertDialog.OnSweetClickListener confirmListener) {
        // contentRes is resolved against the given context before delegating, so an unknown id
        // throws Resources.NotFoundException here.
        showConfirmDialog(context, title, context.getString(contentRes), confirmListener);
    }

    public static void showConfirmDialog(Context context, int titleRes, int contentRes, int confirmRes,
            int cancelRes, SweetAlertDialog.OnSweetClickListener confirmListener,
            SweetAlertDialog.OnSweetClickListener cancelListener) {
        // Among the public overloads, this is the one that takes custom button texts and a cancel
        // listener.
        showConfirmDialog(context, context.getString(titleRes), context.getString(contentRes),
                context.getString(confirmRes), context.getString(cancelRes), confirmListener, cancelListener);
    }

    /**
     * 应用自己样式的确认对话框(游戏详情页使用)
     */
    public static void showConfirmDialog(Context context, String title, String content,
            TingwanAlertDialog.OnConfirmListener confirmListener) {
        // No cancel listener can be given on this path.
        new TingwanAlertDialog(context)
                .withTitle(title)
                .withContent(content)
                .withConfirmText(CONFIRM_TEXT)
                .withCancelText(CANCEL_TEXT)
                .withConfirmListener(confirmListener)
                .show();
    }

    private static void showConfirmDialog(Context context, String title, String content, String confirmText,
            String cancelText, SweetAlertDialog.OnSweetClickListener confirmListener,
            SweetAlertDialog.OnSweetClickListener cancelListener) {
        // NORMAL_TYPE shows no status icon; showCancelButton makes the cancel button visible.
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText(confirmText)
                .setCancelText(cancelText)
                .showCancelButton(true);
        // 未设置监听时, SweetAlertDialog 点击按钮后自行关闭
        if (confirmListener != null) {
            dialog.setConfirmClickListener(confirmListener);
        }
        if (cancelListener != null) {
            dialog.setCancelClickListener(cancelListener);
        }
        dialog.show();
    }
}
