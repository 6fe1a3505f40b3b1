/*
 * Fills the five view fields of a TingWanSubjectAdapter.ViewHolder, which are three logos, a title
 * and the row layout, by finding each id in the source view and checking its type. unbind nulls
 * them again. unbind must follow the constructor and runs once; afterwards target is null and
 * another call throws.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class TingWanSubjectAdapter$ViewHolder_ViewBinding<T extends TingWanSubjectAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public TingWanSubjectAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Required lookups. A missing id or a view of another class throws, and the quoted field
        // name appears in the message.
        target.ivSoftLogoOne = Utils.findRequiredViewAsType(source, R.id.iv_soft_logo_one, "field 'ivSoftLogoOne'", ImageView.class);
        target.ivSoftLogoTwo = Utils.findRequiredViewAsType(source, R.id.iv_soft_logo_two, "field 'ivSoftLogoTwo'", ImageView.class);
        target.ivSoftLogoThree = Utils.findRequiredViewAsType(source, R.id.iv_soft_logo_three, "field 'ivSoftLogoThree'", ImageView.class);
        target.tvItemAppName = Utils.findRequiredViewAsType(source, R.id.tv_item_app_name, "field 'tvItemAppName'", TextView.class);
        target.softItemLayout = Utils.findRequiredViewAsType(source, R.id.soft_item_layout, "field 'softItemLayout'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Reached on a repeated unbind, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivSoftLogoOne = null;
        target.ivSoftLogoTwo = null;
        target.ivSoftLogoThree = null;
        target.tvItemAppName = null;
        target.softItemLayout = null;

        this.target = null;
    }
}
