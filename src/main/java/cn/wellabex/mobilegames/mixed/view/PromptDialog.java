package cn.wellabex.mobilegames.mixed.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 试玩赚金币无法进行时的提示: 需要"查看应用使用情况"权限, 确认后打开对应的系统设置页.
 */
public class PromptDialog extends TingwanAlertDialog {

    public PromptDialog(final Context context) {
        super(context);
        withTitle("提示");
        withContent("试玩赚金币需要统计游戏时长，请在系统设置中为本应用开启“查看应用使用情况”权限。");
        withCancelText("取消");
        withConfirmText("去开启");
        withConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
