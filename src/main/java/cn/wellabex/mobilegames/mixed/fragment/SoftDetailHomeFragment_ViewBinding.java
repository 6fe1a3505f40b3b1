/*
 * Butter Knife binding for SoftDetailHomeFragment. The constructor finds four required views by id
 * in source and assigns them to the fragment's fields. unbind sets those fields to null and clears
 * target, so a second unbind throws IllegalStateException.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class SoftDetailHomeFragment_ViewBinding<T extends SoftDetailHomeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SoftDetailHomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent from source, and the string names the field in
    // that error.
    target.vLineOne = Utils.findRequiredView(source, R.id.v_line_one, "field 'vLineOne'");
    target.vLineTwo = Utils.findRequiredView(source, R.id.v_line_two, "field 'vLineTwo'");
    target.llPeopleFavorite = Utils.findRequiredViewAsType(source, R.id.ll_people_favorite, "field 'llPeopleFavorite'", LinearLayout.class);
    target.llSameFirmGame = Utils.findRequiredViewAsType(source, R.id.ll_same_firm_game, "field 'llSameFirmGame'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vLineOne = null;
    target.vLineTwo = null;
    target.llPeopleFavorite = null;
    target.llSameFirmGame = null;

    this.target = null;
  }
}
