/*
 * Fills the header holder's horizontal list field and top container field from views found by id
 * in the inflated header layout, and sets both to null on unbind. The call
 * ButterKnife.bind(headerHolder, headerView) in HomeSubjectFragment leads here before that
 * fragment sets the list's layout manager, so both ids must resolve or binding fails.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class HomeSubjectFragment$HeaderViewHolder_ViewBinding<T extends HomeSubjectFragment.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomeSubjectFragment$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.rvSubjectList = Utils.findRequiredViewAsType(source, R.id.rv_subject_list, "field 'rvSubjectList'", RecyclerView.class);
    target.rlSubjectTop = Utils.findRequiredViewAsType(source, R.id.rl_subject_top, "field 'rlSubjectTop'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvSubjectList = null;
    target.rlSubjectTop = null;

    this.target = null;
  }
}
