/*
 * Binds the six header widgets of BTNewFragment.HeaderView by id, each required to exist with a
 * matching type. unbind nulls them and drops the target, so unbinding twice throws
 * IllegalStateException.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.wellabex.mobilegames.mixed.view.NoScrollGridView;

import com.tingwan.android.R;

public class BTNewFragment$HeaderView_ViewBinding<T extends BTNewFragment.HeaderView> implements Unbinder {
  protected T target;

  @UiThread
  public BTNewFragment$HeaderView_ViewBinding(T target, View source) {
    this.target = target;

    target.btHeaderImgChange = Utils.findRequiredViewAsType(source, R.id.bt_header_img_change, "field 'btHeaderImgChange'", ImageView.class);
    target.llChange = Utils.findRequiredViewAsType(source, R.id.ll_change, "field 'llChange'", LinearLayout.class);
    target.rlBtNewTitle = Utils.findRequiredViewAsType(source, R.id.rl_bt_new_title, "field 'rlBtNewTitle'", RelativeLayout.class);
    target.gvBtEditorsRecommend = Utils.findRequiredViewAsType(source, R.id.gv_bt_editors_recommend, "field 'gvBtEditorsRecommend'", NoScrollGridView.class);
    // The separator field is a plain View, so it is looked up without a type check.
    target.viewSeparate = Utils.findRequiredView(source, R.id.view_separate, "field 'viewSeparate'");
    target.ivBtNewTop = Utils.findRequiredViewAsType(source, R.id.iv_bt_new_top, "field 'ivBtNewTop'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btHeaderImgChange = null;
    target.llChange = null;
    target.rlBtNewTitle = null;
    target.gvBtEditorsRecommend = null;
    target.viewSeparate = null;
    target.ivBtNewTop = null;

    this.target = null;
  }
}
