/*
 * Binds the tvCloseBanner field of a GuideActivity to the required TextView with id
 * tv_close_banner inside the given source view, and clears it again in unbind.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
    protected T target;

    @UiThread
    public GuideActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tvCloseBanner = Utils.findRequiredViewAsType(source, R.id.tv_close_banner, "field 'tvCloseBanner'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvCloseBanner = null;

        this.target = null;
    }
}
