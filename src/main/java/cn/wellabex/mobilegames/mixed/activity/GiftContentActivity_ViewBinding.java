/*
 * Connects the activity's giftContentList field to the ListView with id gift_content_list under
 * the given source view, failing if that view is missing or of another type; unbind clears the
 * field and the target.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class GiftContentActivity_ViewBinding<T extends GiftContentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GiftContentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.giftContentList = Utils.findRequiredViewAsType(source, R.id.gift_content_list, "field 'giftContentList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.giftContentList = null;

    this.target = null;
  }
}
