/*
 * Connects a TingWanEmuSiftRecAdapter.ViewHolder to its row views for ButterKnife. The constructor
 * looks up the ad image and the item container by id in the given root, failing with an error that
 * names the field if either is absent or of another type. unbind clears both fields and the
 * target, and throws IllegalStateException if called again.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class TingWanEmuSiftRecAdapter$ViewHolder_ViewBinding<T extends TingWanEmuSiftRecAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TingWanEmuSiftRecAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivSoftAd = Utils.findRequiredViewAsType(source, R.id.iv_soft_ad, "field 'ivSoftAd'", ImageView.class);
    target.softItemLayout = Utils.findRequiredViewAsType(source, R.id.soft_item_layout, "field 'softItemLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivSoftAd = null;
    target.softItemLayout = null;

    this.target = null;
  }
}
