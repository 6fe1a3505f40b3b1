/*
 * Fills the twelve view fields of EmuHotFragment.HeaderView from a header root view and clears
 * them again on unbind. Every lookup is required, so a missing id, or a view of the wrong type for
 * a typed field, fails at bind time with an exception naming that field. Untyped lookups such as
 * the line and separator views keep a plain View. unbind nulls each field in turn, and it rejects
 * a second call because target is cleared on the first.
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

public class EmuHotFragment$HeaderView_ViewBinding<T extends EmuHotFragment.HeaderView> implements Unbinder {
  protected T target;

  @UiThread
  public EmuHotFragment$HeaderView_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field in the failure message when this id cannot be found or the
    // view is not an ImageView.
    target.ivTopAd = Utils.findRequiredViewAsType(source, R.id.iv_top_ad, "field 'ivTopAd'", ImageView.class);
    // Untyped lookup: any view type is accepted, since the field is only used for visibility
    // changes.
    target.vLineOne = Utils.findRequiredView(source, R.id.v_line_one, "field 'vLineOne'");
    target.tvEmuHotTitle = Utils.findRequiredViewAsType(source, R.id.tv_emu_hot_title, "field 'tvEmuHotTitle'", TextView.class);
    // Typed as MyListView, so the fragment can call bindItemClick on it.
    target.lvEmuRecommend = Utils.findRequiredViewAsType(source, R.id.lv_emu_recommend, "field 'lvEmuRecommend'", MyListView.class);
    target.viewSeparate = Utils.findRequiredView(source, R.id.view_separate, "field 'viewSeparate'");
    target.rvEmuHot = Utils.findRequiredViewAsType(source, R.id.rv_emu_hot, "field 'rvEmuHot'", RecyclerView.class);
    target.ivBottomAd = Utils.findRequiredViewAsType(source, R.id.iv_bottom_ad, "field 'ivBottomAd'", ImageView.class);
    target.viewSeparateTwo = Utils.findRequiredView(source, R.id.view_separate_two, "field 'viewSeparateTwo'");
    target.vLineTwo = Utils.findRequiredView(source, R.id.v_line_two, "field 'vLineTwo'");
    target.tvHotGameTitle = Utils.findRequiredViewAsType(source, R.id.tv_hot_game_title, "field 'tvHotGameTitle'", TextView.class);
    target.vLineTips = Utils.findRequiredView(source, R.id.v_line_tips, "field 'vLineTips'");
    target.tvEmuTips = Utils.findRequiredViewAsType(source, R.id.tv_emu_tips, "field 'tvEmuTips'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Refuses a second unbind instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the header views from the holder; the holder itself can stay
    // referenced.
    target.ivTopAd = null;
    target.vLineOne = null;
    target.tvEmuHotTitle = null;
    target.lvEmuRecommend = null;
    target.viewSeparate = null;
    target.rvEmuHot = null;
    target.ivBottomAd = null;
    target.viewSeparateTwo = null;
    target.vLineTwo = null;
    target.tvHotGameTitle = null;
    target.vLineTips = null;
    target.tvEmuTips = null;
  }
}
