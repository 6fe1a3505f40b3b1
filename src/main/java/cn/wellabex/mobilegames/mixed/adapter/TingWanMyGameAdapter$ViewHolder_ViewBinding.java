/*
 * Fills the nine view fields of a TingWanMyGameAdapter.ViewHolder by finding each id in the given
 * source view and casting it to the field's type, and clears them again in unbind. The constructor
 * must run first. unbind works only once: it nulls the stored target, so a second call throws.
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

import cn.wellabex.mobilegames.mixed.view.FlowTagView;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;
import cn.wellabex.mobilegames.mixed.view.swipe.SwipeLayout;

import com.tingwan.android.R;

/**
 * 绑定的类
 */
public class TingWanMyGameAdapter$ViewHolder_ViewBinding<T extends TingWanMyGameAdapter.ViewHolder> implements Unbinder {
    /**
     * Holder whose fields this binding fills. It becomes null after unbind, and that null is how a
     * repeated unbind is detected.
     */
    protected T target;

    @UiThread
    public TingWanMyGameAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required. If the id is absent from source, or the view there is not of
        // the given class, the ButterKnife helper throws, and the quoted field name appears in the
        // error message.
        target.ivSoftLogo = Utils.findRequiredViewAsType(source, R.id.iv_soft_logo, "field 'ivSoftLogo'", ImageView.class);
        target.tvItemAppName = Utils.findRequiredViewAsType(source, R.id.tv_item_app_name, "field 'tvItemAppName'", TextView.class);
        target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tvVersionName'", TextView.class);
        target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        target.tagView = Utils.findRequiredViewAsType(source, R.id.tagView, "field 'tagView'", FlowTagView.class);
        target.tvItemAppIntro = Utils.findRequiredViewAsType(source, R.id.tv_item_app_intro, "field 'tvItemAppIntro'", TextView.class);
        target.homeMoreIpBar = Utils.findRequiredViewAsType(source, R.id.home_more_ip_bar, "field 'homeMoreIpBar'", ItemProgress.class);
        target.softItemLayout = Utils.findRequiredViewAsType(source, R.id.soft_item_layout, "field 'softItemLayout'", LinearLayout.class);
        target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind ends here because the first call set target to null at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every field drops the holder's references to the row's views once the binding is
        // released.
        target.ivSoftLogo = null;
        target.tvItemAppName = null;
        target.tvVersionName = null;
        target.tvDelete = null;
        target.tagView = null;
        target.tvItemAppIntro = null;
        target.homeMoreIpBar = null;
        target.softItemLayout = null;
        target.swipe = null;

        this.target = null;
    }
}
