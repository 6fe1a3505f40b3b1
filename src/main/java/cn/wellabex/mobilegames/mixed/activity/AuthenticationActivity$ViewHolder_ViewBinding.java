/*
 * Attaches and detaches the three views of an AuthenticationActivity.ViewHolder: the constructor
 * looks each one up by id under the given root view and stores it on the target, and unbind clears
 * those fields and drops the target. A second call to unbind throws IllegalStateException.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class AuthenticationActivity$ViewHolder_ViewBinding<T extends AuthenticationActivity.ViewHolder>
  implements Unbinder
{
  protected T target;
  
  @UiThread
  public AuthenticationActivity$ViewHolder_ViewBinding(T target, View view)
  {
    this.target = target;
    // Each lookup fails at once if the id is absent or the view has another type; the quoted field
    // name labels that error.
    target.tvAuthName = Utils.findRequiredViewAsType(view, R.id.tv_auth_name, "field 'tvAuthName'", TextView.class);
    target.tvToAuth = Utils.findRequiredViewAsType(view, R.id.tv_to_auth, "field 'tvToAuth'", TextView.class);
    target.llToAuth = Utils.findRequiredViewAsType(view, R.id.ll_to_auth, "field 'llToAuth'", LinearLayout.class);
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.tvAuthName = null;
    target.tvToAuth = null;
    target.llToAuth = null;
    this.target = null;
  }
}
