/*
 * Copies eight header views, found by id under a root view, into the fields of a
 * BTRecommendFragment.HeaderView, and clears them again. The constructor looks up each id and
 * casts the view to its field's type. ButterKnife's Utils throws if a view is missing or has the
 * wrong type. unbind nulls every field the constructor set and then drops the target, so only the
 * first unbind call succeeds.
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

import cn.wellabex.mobilegames.mixed.view.MyListView;

import com.tingwan.android.R;

public class BTRecommendFragment$HeaderView_ViewBinding<T extends BTRecommendFragment.HeaderView> implements Unbinder {
  protected T target;

  @UiThread
  public BTRecommendFragment$HeaderView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup passes the field name so that ButterKnife's failure message names the field that
    // could not be bound.
    target.ivBtTopOne = Utils.findRequiredViewAsType(source, R.id.iv_bt_top_one, "field 'ivBtTopOne'", ImageView.class);
    target.tvBtRecommendTitle = Utils.findRequiredViewAsType(source, R.id.tv_bt_recommend_title, "field 'tvBtRecommendTitle'", TextView.class);
    target.tvBtRecommentMore = Utils.findRequiredViewAsType(source, R.id.tv_bt_recomment_more, "field 'tvBtRecommentMore'", TextView.class);
    target.btRecommendRecyclerview = Utils.findRequiredViewAsType(source, R.id.bt_recommend_recyclerview, "field 'btRecommendRecyclerview'", RecyclerView.class);
    // The two separators are plain View fields, so they are looked up without a type check or
    // cast.
    target.viewSeparate = Utils.findRequiredView(source, R.id.view_separate, "field 'viewSeparate'");
    target.lvBtRecommendListview = Utils.findRequiredViewAsType(source, R.id.lv_bt_recommend_listview, "field 'lvBtRecommendListview'", MyListView.class);
    target.viewSeparateTwo = Utils.findRequiredView(source, R.id.view_separate_two, "field 'viewSeparateTwo'");
    target.ivBtTopTwo = Utils.findRequiredViewAsType(source, R.id.iv_bt_top_two, "field 'ivBtTopTwo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of the first unbind, so any second call lands here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBtTopOne = null;
    target.tvBtRecommendTitle = null;
    target.tvBtRecommentMore = null;
    target.btRecommendRecyclerview = null;
    target.viewSeparate = null;
    target.lvBtRecommendListview = null;
    target.viewSeparateTwo = null;
    target.ivBtTopTwo = null;

    // Dropping the target marks the binding as cleared and stops this object from holding on to
    // the fragment's header views.
    this.target = null;
  }
}
