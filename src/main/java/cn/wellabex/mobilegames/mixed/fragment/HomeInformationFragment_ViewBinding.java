/*
 * Looks up the tab strip and the view pager by id inside the given root view, casts them, and
 * stores them in the fragment's fields; unbind sets those fields back to null. The constructor
 * must run before unbind, and unbind works only once, because it clears the stored target that
 * each call checks.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.tingwan.android.R;

public class HomeInformationFragment_ViewBinding<T extends HomeInformationFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HomeInformationFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here, and the quoted field name appears in
    // the error message.
    target.homeTab = Utils.findRequiredViewAsType(source, R.id.home_information_tab, "field 'homeTab'", SlidingTabLayout.class);
    target.homeViewpager = Utils.findRequiredViewAsType(source, R.id.home_information_viewpager, "field 'homeViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.homeTab = null;
    target.homeViewpager = null;

    this.target = null;
  }
}
