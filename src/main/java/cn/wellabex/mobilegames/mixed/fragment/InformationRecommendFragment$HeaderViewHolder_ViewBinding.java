/*
 * Looks up the five views of the news header holder by id in a source view and stores them in the
 * holder's fields; unbind later sets them back to null. Each lookup uses ButterKnife's
 * required-view helper, so a missing id or a view of another type throws, and the quoted field
 * name appears in the message.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class InformationRecommendFragment$HeaderViewHolder_ViewBinding<T extends InformationRecommendFragment.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public InformationRecommendFragment$HeaderViewHolder_ViewBinding(T target, View source) {
    // The target is kept so that unbind clears the fields of this same holder.
    this.target = target;

    target.ivInformationRecommendFirst = Utils.findRequiredViewAsType(source, R.id.iv_information_recommend_first, "field 'ivInformationRecommendFirst'", ImageView.class);
    target.ivInformationRecommendSecond = Utils.findRequiredViewAsType(source, R.id.iv_information_recommend_second, "field 'ivInformationRecommendSecond'", ImageView.class);
    target.ivInformationRecommendThree = Utils.findRequiredViewAsType(source, R.id.iv_information_recommend_three, "field 'ivInformationRecommendThree'", ImageView.class);
    target.llRecommend = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'llRecommend'", LinearLayout.class);
    target.rlInformationRecommendTop = Utils.findRequiredViewAsType(source, R.id.rl_information_recommend_top, "field 'rlInformationRecommendTop'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivInformationRecommendFirst = null;
    target.ivInformationRecommendSecond = null;
    target.ivInformationRecommendThree = null;
    target.llRecommend = null;
    target.rlInformationRecommendTop = null;

    // Dropping the reference marks the binding as cleared.
    this.target = null;
  }
}
