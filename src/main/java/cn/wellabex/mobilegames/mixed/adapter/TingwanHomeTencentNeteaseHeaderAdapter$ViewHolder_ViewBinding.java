/*
 * Fills the six view fields of a download header row holder, including its ItemProgress bar, from
 * the row's view, and clears them on unbind. Each lookup uses Utils.findRequiredViewAsType, which
 * fails when a view with that id is missing or is not of the given class. unbind nulls each field
 * and the stored target, and calling it twice throws IllegalStateException.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.wellabex.mobilegames.mixed.view.ItemProgress;

import com.tingwan.android.R;

public class TingwanHomeTencentNeteaseHeaderAdapter$ViewHolder_ViewBinding<T extends TingwanHomeTencentNeteaseHeaderAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TingwanHomeTencentNeteaseHeaderAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivHomeFactoryHeaderItemBg = Utils.findRequiredViewAsType(source, R.id.iv_home_factory_header_item_bg, "field 'ivHomeFactoryHeaderItemBg'", ImageView.class);
    target.ivSoftLogo = Utils.findRequiredViewAsType(source, R.id.iv_soft_logo, "field 'ivSoftLogo'", ImageView.class);
    target.tvItemAppName = Utils.findRequiredViewAsType(source, R.id.tv_item_app_name, "field 'tvItemAppName'", TextView.class);
    target.tvItemAppSize = Utils.findRequiredViewAsType(source, R.id.tv_item_app_size, "field 'tvItemAppSize'", TextView.class);
    // The progress bar is bound as the app's ItemProgress type, so the view with this id in the
    // layout must be of that class.
    target.ipBar = Utils.findRequiredViewAsType(source, R.id.ip_bar, "field 'ipBar'", ItemProgress.class);
    target.softItemLayout = Utils.findRequiredViewAsType(source, R.id.soft_item_layout, "field 'softItemLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivHomeFactoryHeaderItemBg = null;
    target.ivSoftLogo = null;
    target.tvItemAppName = null;
    target.tvItemAppSize = null;
    target.ipBar = null;
    target.softItemLayout = null;

    this.target = null;
  }
}
