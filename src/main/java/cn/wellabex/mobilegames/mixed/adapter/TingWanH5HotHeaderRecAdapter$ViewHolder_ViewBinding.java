/*
 * Connects a TingWanH5HotHeaderRecAdapter.ViewHolder to its row views for ButterKnife. The
 * constructor looks up the logo, the app name text, the item container and the ItemProgress bar by
 * id in the given root. It fails with an error that names the field if any of them is absent or of
 * another type. unbind clears all four fields and the target, and throws IllegalStateException if
 * called a second time.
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

import cn.wellabex.mobilegames.mixed.view.ItemProgress;

import com.tingwan.android.R;

public class TingWanH5HotHeaderRecAdapter$ViewHolder_ViewBinding<T extends TingWanH5HotHeaderRecAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TingWanH5HotHeaderRecAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivSoftLogo = Utils.findRequiredViewAsType(source, R.id.iv_soft_logo, "field 'ivSoftLogo'", ImageView.class);
    target.tvItemAppName = Utils.findRequiredViewAsType(source, R.id.tv_item_app_name, "field 'tvItemAppName'", TextView.class);
    target.softItemLayout = Utils.findRequiredViewAsType(source, R.id.soft_item_layout, "field 'softItemLayout'", LinearLayout.class);
    target.ipBar = Utils.findRequiredViewAsType(source, R.id.ip_bar, "field 'ipBar'", ItemProgress.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivSoftLogo = null;
    target.tvItemAppName = null;
    target.softItemLayout = null;
    target.ipBar = null;

    this.target = null;
  }
}
