/*
 * Binds the eight `@BindView` fields of `EmuSiftFragment.ViewHolder`. The constructor looks up
 * each view by id inside the source view and stores it on the target. `unbind` sets those same
 * fields to null and drops the target. The lookups use ButterKnife's required-view helpers, which
 * fail when an id is missing or the view has the wrong type, and the message names the field.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.wellabex.mobilegames.mixed.view.MyListView;

import com.tingwan.android.R;

public class EmuSiftFragment$ViewHolder_ViewBinding<T extends EmuSiftFragment.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public EmuSiftFragment$ViewHolder_ViewBinding(T target, View source) {
    // Kept so `unbind` can clear this same holder later.
    this.target = target;

    target.llAdv = Utils.findRequiredViewAsType(source, R.id.ll_adv, "field 'llAdv'", LinearLayout.class);
    target.rvEmuSiftAdv = Utils.findRequiredViewAsType(source, R.id.rv_emu_sift_adv, "field 'rvEmuSiftAdv'", RecyclerView.class);
    target.llTips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'llTips'", LinearLayout.class);
    target.rvEmuSiftTips = Utils.findRequiredViewAsType(source, R.id.rv_emu_sift_tips, "field 'rvEmuSiftTips'", RecyclerView.class);
    // This is a plain View lookup with no type check, because the separator is only shown or
    // hidden.
    target.viewSeparate = Utils.findRequiredView(source, R.id.view_separate, "field 'viewSeparate'");
    target.llRecall = Utils.findRequiredViewAsType(source, R.id.ll_recall, "field 'llRecall'", LinearLayout.class);
    target.lvEmuRecall = Utils.findRequiredViewAsType(source, R.id.lv_emu_recall, "field 'lvEmuRecall'", MyListView.class);
    target.viewSeparateRecall = Utils.findRequiredView(source, R.id.view_separate_recall, "field 'viewSeparateRecall'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // `unbind` works once per binding; a second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llAdv = null;
    target.rvEmuSiftAdv = null;
    target.llTips = null;
    target.rvEmuSiftTips = null;
    target.viewSeparate = null;
    target.llRecall = null;
    target.lvEmuRecall = null;
    target.viewSeparateRecall = null;

    // Clearing the reference marks the binding as used up and stops it from keeping the holder
    // alive.
    this.target = null;
  }
}
