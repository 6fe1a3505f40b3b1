/*
 * Generated-style ButterKnife binding for PlayGameFragment: the constructor finds the tab strip
 * and view pager in the inflated root and loads the tab-name array, and unbind nulls the two view
 * fields.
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

public class PlayGameFragment_ViewBinding<T extends PlayGameFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PlayGameFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or of another type, with the field name
    // in the message.
    target.btTab = Utils.findRequiredViewAsType(source, R.id.bt_tab, "field 'btTab'", SlidingTabLayout.class);
    target.btViewpager = Utils.findRequiredViewAsType(source, R.id.bt_viewpager, "field 'btViewpager'", ViewPager.class);
    // tabNames is not cleared by unbind, so the array stays readable afterwards.
    target.tabNames = source.getResources().getStringArray(R.array.tingwan_play_game);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btTab = null;
    target.btViewpager = null;

    this.target = null;
  }
}
