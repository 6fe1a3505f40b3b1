/*
 * ButterKnife binding for TitleActivity: the constructor finds six required views in source,
 * checking the type of five and taking vPlaceholder as a plain View, and unbind nulls those fields
 * and the target.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class TitleActivity_ViewBinding<T extends TitleActivity> implements Unbinder {
    protected T target;

    @UiThread
    public TitleActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id or a wrong view type fails here during construction, and the quoted field
        // name appears in the error.
        target.navLeftBtn = Utils.findRequiredViewAsType(source, R.id.nav_left_btn, "field 'navLeftBtn'", ImageView.class);
        target.navRightBtn = Utils.findRequiredViewAsType(source, R.id.nav_right_btn, "field 'navRightBtn'", ImageView.class);
        target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.backNavView = Utils.findRequiredViewAsType(source, R.id.back_nav_view, "field 'backNavView'", LinearLayout.class);
        // No type check is needed, because vPlaceholder is declared as a plain View.
        target.vPlaceholder = Utils.findRequiredView(source, R.id.v_placeholder, "field 'vPlaceholder'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, since the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.navLeftBtn = null;
        target.navRightBtn = null;
        target.layoutContent = null;
        target.title = null;
        target.backNavView = null;
        target.vPlaceholder = null;

        // Clearing target is what lets the check above detect a repeated unbind.
        this.target = null;
    }
}
