/*
 * Fills EmuRankFragment's tab strip and pager fields from a root view and clears them on unbind.
 * Both lookups are required and typed, so a missing id or a wrong view class fails at bind time.
 * unbind may run only once; a second call throws because target is already null.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.wellabex.mobilegames.mixed.view.HorizontalScrollViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.tingwan.android.R;

public class EmuRankFragment_ViewBinding<T extends EmuRankFragment> implements Unbinder {
  protected T target;

  @UiThread
  public EmuRankFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.emuTab = Utils.findRequiredViewAsType(source, R.id.emu_tab, "field 'emuTab'", SlidingTabLayout.class);
    // The view must be a HorizontalScrollViewPager, not just any ViewPager.
    target.emuViewpager = Utils.findRequiredViewAsType(source, R.id.emu_viewpager, "field 'emuViewpager'", HorizontalScrollViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Refuses a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emuTab = null;
    target.emuViewpager = null;
  }
}
