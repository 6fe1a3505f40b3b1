/*
 * Fills a MobileGameHotFragment.HeaderView's six fields from the header layout: a RecyclerView,
 * two TextViews, an ImageView and two plain Views. unbind clears the same six fields and drops the
 * target, and a second unbind throws IllegalStateException.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class MobileGameHotFragment$HeaderView_ViewBinding<T extends MobileGameHotFragment.HeaderView> implements Unbinder {
  protected T target;

  @UiThread
  public MobileGameHotFragment$HeaderView_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id, or a view of a different class than the one given, makes the lookup fail with
    // the quoted field name in the error.
    target.rvH5Hot = Utils.findRequiredViewAsType(source, R.id.rv_h5_hot, "field 'rvH5Hot'", RecyclerView.class);
    // viewSeparate and vLineOne are plain View fields, so they are looked up without a type check
    // and any view with the id fits.
    target.viewSeparate = Utils.findRequiredView(source, R.id.view_separate, "field 'viewSeparate'");
    target.ivBtNewTop = Utils.findRequiredViewAsType(source, R.id.iv_bt_new_top, "field 'ivBtNewTop'", ImageView.class);
    target.vLineOne = Utils.findRequiredView(source, R.id.v_line_one, "field 'vLineOne'");
    target.tvH5HotTitle = Utils.findRequiredViewAsType(source, R.id.tv_h5_hot_title, "field 'tvH5HotTitle'", TextView.class);
    target.tvHotGameTitle = Utils.findRequiredViewAsType(source, R.id.tv_hot_game_title, "field 'tvHotGameTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvH5Hot = null;
    target.viewSeparate = null;
    target.ivBtNewTop = null;
    target.vLineOne = null;
    target.tvH5HotTitle = null;
    target.tvHotGameTitle = null;

    this.target = null;
  }
}
