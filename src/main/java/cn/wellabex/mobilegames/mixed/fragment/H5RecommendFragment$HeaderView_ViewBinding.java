/*
 * Fills the six view fields of H5RecommendFragment.HeaderView from the recommend header layout and
 * nulls them on unbind.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.wellabex.mobilegames.mixed.view.NoScrollGridView;

import com.tingwan.android.R;

public class H5RecommendFragment$HeaderView_ViewBinding<T extends H5RecommendFragment.HeaderView> implements Unbinder {
  protected T target;

  @UiThread
  public H5RecommendFragment$HeaderView_ViewBinding(T target, View source) {
    this.target = target;

    // Typed lookups check the view class as well as presence. vLineOne and viewSeparateTwo use
    // plain lookups, so any View with those ids passes.
    target.ivBtTopOne = Utils.findRequiredViewAsType(source, R.id.iv_bt_top_one, "field 'ivBtTopOne'", ImageView.class);
    target.tvBtRecommendTitle = Utils.findRequiredViewAsType(source, R.id.tv_bt_recommend_title, "field 'tvBtRecommendTitle'", TextView.class);
    target.vLineOne = Utils.findRequiredView(source, R.id.v_line_one, "field 'vLineOne'");
    target.viewSeparateTwo = Utils.findRequiredView(source, R.id.view_separate_two, "field 'viewSeparateTwo'");
    target.ivBtTopTwo = Utils.findRequiredViewAsType(source, R.id.iv_bt_top_two, "field 'ivBtTopTwo'", ImageView.class);
    // The gv_h5_recommend_header view must be a NoScrollGridView in the layout, or this lookup
    // throws.
    target.gvH5RecommendHeader = Utils.findRequiredViewAsType(source, R.id.gv_h5_recommend_header, "field 'gvH5RecommendHeader'", NoScrollGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBtTopOne = null;
    target.tvBtRecommendTitle = null;
    target.vLineOne = null;
    target.viewSeparateTwo = null;
    target.ivBtTopTwo = null;
    target.gvH5RecommendHeader = null;

    this.target = null;
  }
}
