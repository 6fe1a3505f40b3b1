/*
 * Fills EmuFragment's view fields from a given root view and loads its tab-name array from the
 * view's resources. unbind releases the views and may be called only once.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.tingwan.android.R;

public class EmuFragment_ViewBinding<T extends EmuFragment> implements Unbinder {
  protected T target;

  @UiThread
  public EmuFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The required lookups fail with an exception that names the field when an id is missing or
    // the view has the wrong type.
    target.btTab = Utils.findRequiredViewAsType(source, R.id.bt_tab, "field 'btTab'", SlidingTabLayout.class);
    target.btViewpager = Utils.findRequiredViewAsType(source, R.id.bt_viewpager, "field 'btViewpager'", ViewPager.class);
    Resources res = source.getResources();
    // The tab names come from the source view's resources, so they follow the configuration that
    // is current at bind time.
    target.tabNames = res.getStringArray(R.array.tingwan_emu_tab_names);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btTab = null;
    // tabNames is not cleared here; only the two view fields are set to null.
    target.btViewpager = null;
  }
}
