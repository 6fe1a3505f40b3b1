/*
 * Finds the list, the spinner, the failure text and the loading container of the news fragment by
 * id in its root view and assigns them to the fragment's fields; unbind sets them back to null.
 * Each lookup throws if the id is missing or the view has another type.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tingwan.android.R;

public class InformationRecommendFragment_ViewBinding<T extends InformationRecommendFragment> implements Unbinder {
  protected T target;

  @UiThread
  public InformationRecommendFragment_ViewBinding(T target, View source) {
    this.target = target;

    // These ids must exist in the layout bound in onCreateView, or binding fails at this point.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_home_classify, "field 'mRecyclerView'", XRecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.noDataTv = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noDataTv'", TextView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice fails, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.noDataTv = null;
    target.loadView = null;

    this.target = null;
  }
}
