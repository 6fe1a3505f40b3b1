/*
 * The binder for TingwanMainRecommendDialog. It fills the grid and the two icon fields from the
 * bound root view, and unbind clears them.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class TingwanMainRecommendDialog_ViewBinding<T extends TingwanMainRecommendDialog> implements Unbinder {
    protected T target;

    @UiThread
    public TingwanMainRecommendDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the layout lacks the id or the view has another type, so a layout
        // mismatch shows up at bind time in onCreate.
        target.gvHotGame = Utils.findRequiredViewAsType(source, R.id.gv_hot_game, "field 'gvHotGame'", GridView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.ivDown = Utils.findRequiredViewAsType(source, R.id.iv_down, "field 'ivDown'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.gvHotGame = null;
        target.ivClose = null;
        target.ivDown = null;

        // Clearing target makes a repeated unbind throw instead of clearing the fields again.
        this.target = null;
    }
}
