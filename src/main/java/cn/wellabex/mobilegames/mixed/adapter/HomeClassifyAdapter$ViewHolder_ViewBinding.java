/*
 * Connects a HomeClassifyAdapter.ViewHolder's two view fields to views in its row, and clears them
 * again on unbind. The constructor finds both views by id and fails if either is absent or of the
 * wrong type. Unbind nulls the fields and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.wellabex.mobilegames.mixed.view.NoScrollGridView;

import com.tingwan.android.R;

public class HomeClassifyAdapter$ViewHolder_ViewBinding<T extends HomeClassifyAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomeClassifyAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvClassifyName = Utils.findRequiredViewAsType(source, R.id.tv_classify_name, "field 'tvClassifyName'", TextView.class);
    target.gvClassifyTag = Utils.findRequiredViewAsType(source, R.id.gv_classify_tag, "field 'gvClassifyTag'", NoScrollGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvClassifyName = null;
    target.gvClassifyTag = null;

    this.target = null;
  }
}
