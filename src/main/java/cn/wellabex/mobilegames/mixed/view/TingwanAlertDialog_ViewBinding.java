/*
 * The binder that ButterKnife.bind(this) pairs with TingwanAlertDialog, found by its class name.
 * The constructor fills the dialog's four view fields from the given root view, and unbind clears
 * them and drops the target.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class TingwanAlertDialog_ViewBinding<T extends TingwanAlertDialog> implements Unbinder {
  protected T target;

  @UiThread
  public TingwanAlertDialog_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'contentText'", TextView.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", Button.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleText = null;
    target.contentText = null;
    target.cancelButton = null;
    target.confirmButton = null;

    this.target = null;
  }
}
