/*
 * Binds the seven @BindView fields of HomeFindFragment by resource id from the given root view and
 * clears them again. ButterKnife.bind in the fragment builds it and returns it as the Unbinder
 * whose unbind() the fragment calls in onDestroyView.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class HomeFindFragment_ViewBinding<T extends HomeFindFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HomeFindFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from the layout or
    // the view is not of the stated type.
    target.includeFindHover = Utils.findRequiredViewAsType(source, R.id.include_find_hover, "field 'includeFindHover'", LinearLayout.class);
    target.homeArcadeGame = Utils.findRequiredViewAsType(source, R.id.home_arcade_game, "field 'homeArcadeGame'", TextView.class);
    target.homeBt = Utils.findRequiredViewAsType(source, R.id.home_bt, "field 'homeBt'", TextView.class);
    target.homeGame = Utils.findRequiredViewAsType(source, R.id.home_game, "field 'homeGame'", TextView.class);
    target.homeWxGame = Utils.findRequiredViewAsType(source, R.id.home_wx_game, "field 'homeWxGame'", TextView.class);
    target.homeSingleGame = Utils.findRequiredViewAsType(source, R.id.home_single_game, "field 'homeSingleGame'", TextView.class);
    target.homeGift = Utils.findRequiredViewAsType(source, R.id.home_gift, "field 'homeGift'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.includeFindHover = null;
    target.homeArcadeGame = null;
    target.homeBt = null;
    target.homeGame = null;
    target.homeWxGame = null;
    target.homeSingleGame = null;
    target.homeGift = null;

    this.target = null;
  }
}
