/*
 * Looks up the five views of a MineTaskFragment's layout by resource id and stores them in the
 * fragment's fields, then clears them again on unbind. The constructor does every lookup at once,
 * and unbind nulls each field and drops the target, so the fragment holds no view references
 * afterwards.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tingwan.android.R;

public class MineTaskFragment_ViewBinding<T extends MineTaskFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MineTaskFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing or the view is not of the given class, Utils
    // fails and names the quoted field in the error.
    target.xrvMine = Utils.findRequiredViewAsType(source, R.id.xrv_mine, "field 'xrvMine'", XRecyclerView.class);
    target.ivService = Utils.findRequiredViewAsType(source, R.id.iv_service, "field 'ivService'", ImageView.class);
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    target.ivMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    target.rlMineTitle = Utils.findRequiredViewAsType(source, R.id.rl_mine_title, "field 'rlMineTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws here; each binding
    // can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xrvMine = null;
    target.ivService = null;
    target.ivSetting = null;
    target.ivMessage = null;
    target.rlMineTitle = null;

    this.target = null;
  }
}
