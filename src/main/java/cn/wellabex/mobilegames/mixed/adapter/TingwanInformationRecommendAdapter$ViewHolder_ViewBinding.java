/*
 * Fills the four view fields of an article row holder from the row's view, and clears them on
 * unbind. Lookups use Utils.findRequiredViewAsType, which fails when a view with that id is absent
 * or of another class. unbind nulls each field and the target, and a second call throws
 * IllegalStateException.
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

public class TingwanInformationRecommendAdapter$ViewHolder_ViewBinding<T extends TingwanInformationRecommendAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TingwanInformationRecommendAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivStrategyLogo = Utils.findRequiredViewAsType(source, R.id.iv_strategy_logo, "field 'ivStrategyLogo'", ImageView.class);
    target.ivStrategyTilte = Utils.findRequiredViewAsType(source, R.id.iv_strategy_tilte, "field 'ivStrategyTilte'", TextView.class);
    target.tvStrategyTime = Utils.findRequiredViewAsType(source, R.id.tv_strategy_time, "field 'tvStrategyTime'", TextView.class);
    target.rlItemRoot = Utils.findRequiredViewAsType(source, R.id.rl_item_root, "field 'rlItemRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivStrategyLogo = null;
    target.ivStrategyTilte = null;
    target.tvStrategyTime = null;
    target.rlItemRoot = null;

    // Clearing the target last marks the binding as released, which the null check above relies
    // on.
    this.target = null;
  }
}
