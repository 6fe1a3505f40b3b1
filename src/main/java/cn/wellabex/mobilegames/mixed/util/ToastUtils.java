/*
 * Shows short toasts, skipping a null context or text, and builds them on the application context
 * when one exists; the resource overload resolves the text first and then delegates.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getText(resId));
    }
}
