/*
 * Fills the five view fields of H5HotFragment.HeaderView from the hot header layout and nulls them
 * on unbind.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class H5HotFragment$HeaderView_ViewBinding<T extends H5HotFragment.HeaderView> implements Unbinder {
  protected T target;

  @UiThread
  public H5HotFragment$HeaderView_ViewBinding(T target, View source) {
    this.target = target;

    // Typed lookups check the view class as well as presence. viewSeparate, vLineOne and
    // tvH5HotTitle use plain lookups, so only their ids have to exist.
    target.rvH5Hot = Utils.findRequiredViewAsType(source, R.id.rv_h5_hot, "field 'rvH5Hot'", RecyclerView.class);
    target.viewSeparate = Utils.findRequiredView(source, R.id.view_separate, "field 'viewSeparate'");
    target.ivBtNewTop = Utils.findRequiredViewAsType(source, R.id.iv_bt_new_top, "field 'ivBtNewTop'", ImageView.class);
    target.vLineOne = Utils.findRequiredView(source, R.id.v_line_one, "field 'vLineOne'");
    target.tvH5HotTitle = Utils.findRequiredView(source, R.id.tv_h5_hot_title, "field 'tvH5HotTitle'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a repeated call stops here with an exception
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvH5Hot = null;
    target.viewSeparate = null;
    target.ivBtNewTop = null;
    target.vLineOne = null;
    target.tvH5HotTitle = null;

    this.target = null;
  }
}
