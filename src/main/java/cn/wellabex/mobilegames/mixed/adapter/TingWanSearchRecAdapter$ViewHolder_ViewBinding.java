/*
 * Fills the three view fields of a TingWanSearchRecAdapter.ViewHolder from the source view by id
 * and type, and clears them in unbind. unbind works once; after it the stored target is null and
 * any further call throws.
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

public class TingWanSearchRecAdapter$ViewHolder_ViewBinding<T extends TingWanSearchRecAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public TingWanSearchRecAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each view is required. A missing id or a view of the wrong class makes the lookup throw
        // with the quoted field name.
        target.ivSoftLogo = Utils.findRequiredViewAsType(source, R.id.iv_soft_logo, "field 'ivSoftLogo'", ImageView.class);
        target.tvItemAppName = Utils.findRequiredViewAsType(source, R.id.tv_item_app_name, "field 'tvItemAppName'", TextView.class);
        target.softItemLayout = Utils.findRequiredViewAsType(source, R.id.soft_item_layout, "field 'softItemLayout'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivSoftLogo = null;
        target.tvItemAppName = null;
        target.softItemLayout = null;

        this.target = null;
    }
}
