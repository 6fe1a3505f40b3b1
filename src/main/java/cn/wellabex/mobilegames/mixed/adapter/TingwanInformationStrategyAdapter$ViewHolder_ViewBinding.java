/*
 * Attaches a ViewHolder's five view fields to the views with matching ids in an item layout, and
 * later detaches them. The constructor stores the holder and assigns each field from a typed
 * lookup in the source view. unbind nulls those fields and the stored holder. It must follow
 * construction and may run only once per binding.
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

import com.tingwan.android.R;

public class TingwanInformationStrategyAdapter$ViewHolder_ViewBinding<T extends TingwanInformationStrategyAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TingwanInformationStrategyAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or wrong view type fails here, and the quoted text
    // names the field in that failure.
    target.ivStrategyLogo = Utils.findRequiredViewAsType(source, R.id.iv_strategy_logo, "field 'ivStrategyLogo'", ImageView.class);
    target.ivStrategyTilte = Utils.findRequiredViewAsType(source, R.id.iv_strategy_tilte, "field 'ivStrategyTilte'", TextView.class);
    target.tvStrategyContent = Utils.findRequiredViewAsType(source, R.id.tv_strategy_content, "field 'tvStrategyContent'", TextView.class);
    target.tvStrategyTime = Utils.findRequiredViewAsType(source, R.id.tv_strategy_time, "field 'tvStrategyTime'", TextView.class);
    target.rlItemRoot = Utils.findRequiredViewAsType(source, R.id.rl_item_root, "field 'rlItemRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivStrategyLogo = null;
    target.ivStrategyTilte = null;
    target.tvStrategyContent = null;
    target.tvStrategyTime = null;
    target.rlItemRoot = null;

    // Clearing the stored holder is what makes any later unbind call hit the check above.
    this.target = null;
  }
}
