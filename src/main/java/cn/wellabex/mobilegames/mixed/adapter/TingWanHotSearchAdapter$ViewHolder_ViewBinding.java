/*
 * Connects a TingWanHotSearchAdapter.ViewHolder to the views of one two-column row for
 * ButterKnife. The constructor looks up seven views by id in the given root. The left column has a
 * rank image, a rank text, the word text and its container; the right column has a rank text, the
 * word text and its container. findRequiredViewAsType fails with an error that names the field if
 * any view is absent or of another type. unbind clears all seven fields and the target, and a
 * second call throws IllegalStateException.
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

public class TingWanHotSearchAdapter$ViewHolder_ViewBinding<T extends TingWanHotSearchAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TingWanHotSearchAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivRank = Utils.findRequiredViewAsType(source, R.id.iv_rank, "field 'ivRank'", ImageView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
    target.tvHotSearchName = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_name, "field 'tvHotSearchName'", TextView.class);
    target.rlHotSearch = Utils.findRequiredViewAsType(source, R.id.rl_hot_search, "field 'rlHotSearch'", RelativeLayout.class);
    target.tvRank2 = Utils.findRequiredViewAsType(source, R.id.tv_rank2, "field 'tvRank2'", TextView.class);
    target.tvHotSearchNameRight = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_name_right, "field 'tvHotSearchNameRight'", TextView.class);
    target.rlHotSearchRight = Utils.findRequiredViewAsType(source, R.id.rl_hot_search_right, "field 'rlHotSearchRight'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivRank = null;
    target.tvRank = null;
    target.tvHotSearchName = null;
    target.rlHotSearch = null;
    target.tvRank2 = null;
    target.tvHotSearchNameRight = null;
    target.rlHotSearchRight = null;

    this.target = null;
  }
}
