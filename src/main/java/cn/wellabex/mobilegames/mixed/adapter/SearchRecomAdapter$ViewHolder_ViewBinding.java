/*
 * Connects a SearchRecomAdapter.ViewHolder to the views in its row layout for ButterKnife. The
 * constructor looks up the record text and the record container by id in the given root and stores
 * them in the holder's fields. unbind clears those fields and the target, and a second call throws
 * IllegalStateException.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class SearchRecomAdapter$ViewHolder_ViewBinding<T extends SearchRecomAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SearchRecomAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error that names the field if the id is absent or the
    // view is of another type.
    target.tvRecordName = Utils.findRequiredViewAsType(source, R.id.tv_record_name, "field 'tvRecordName'", TextView.class);
    target.llRecord = Utils.findRequiredViewAsType(source, R.id.ll_record, "field 'llRecord'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRecordName = null;
    target.llRecord = null;

    this.target = null;
  }
}
