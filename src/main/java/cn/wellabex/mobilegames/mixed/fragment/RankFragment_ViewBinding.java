/*
 * Connects RankFragment's annotated fields to its inflated view: the constructor looks up the
 * required rank_tab view as a SlidingTabLayout and loads the tab name array from resources, and
 * unbind drops the view reference.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.tingwan.android.R;

public class RankFragment_ViewBinding<T extends RankFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RankFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rankTab = Utils.findRequiredViewAsType(source, R.id.rank_tab, "field 'rankTab'", SlidingTabLayout.class);

    Resources res = source.getResources();
    target.tabNames = res.getStringArray(R.array.tingwan_rank_tab_names);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails at once; only rankTab is cleared, so tabNames keeps its strings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rankTab = null;

    this.target = null;
  }
}
