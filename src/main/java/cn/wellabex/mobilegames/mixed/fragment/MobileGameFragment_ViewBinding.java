/*
 * Finds the tab strip and ViewPager of a MobileGameFragment by id and stores them in its fields,
 * then nulls them on unbind so the fragment keeps no views after its view is destroyed.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.tingwan.android.R;

public class MobileGameFragment_ViewBinding<T extends MobileGameFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MobileGameFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.btTab = Utils.findRequiredViewAsType(source, R.id.bt_tab, "field 'btTab'", SlidingTabLayout.class);
    target.btViewpager = Utils.findRequiredViewAsType(source, R.id.bt_viewpager, "field 'btViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btTab = null;
    target.btViewpager = null;

    this.target = null;
  }
}
