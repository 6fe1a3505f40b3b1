/*
 * Presets the shared alert dialog with a fixed title, message, and cancel and confirm labels,
 * adding nothing else.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.content.Context;

/**
 * 玩游戏赚金币无法进行时的提示(AppUtils.canPlayGame 为 false): 本机尚未在服务器登记.
 * 登记由 MainTabActivity 在每次启动时进行(registerDevice), 直到服务器接受为止.
 */
public class PromptDialog extends TingwanAlertDialog {

    public PromptDialog(Context context) {
        super(context);
        withTitle("提示");
        withContent("本机还没有在服务器登记，暂时不能玩游戏赚金币。请连网后重新打开应用，登记成功后再来。");
        withCancelText("取消");
        withConfirmText("知道了");
    }
}
