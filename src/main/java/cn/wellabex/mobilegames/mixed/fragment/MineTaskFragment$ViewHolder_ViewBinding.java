/*
 * Wires the header views of the task page into a MineTaskFragment.ViewHolder. The constructor
 * looks up sixteen views in the given source view by resource id and stores each one in the
 * matching field of the target. unbind sets those same fields to null so the holder stops
 * referencing the views. The binding keeps the target between the two calls, so unbind may run at
 * most once after construction.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.wellabex.mobilegames.mixed.view.CircleImageView;

import com.tingwan.android.R;

public class MineTaskFragment$ViewHolder_ViewBinding<T extends MineTaskFragment.ViewHolder> implements Unbinder {
    /**
     * Holds the bound holder until unbind and is null afterwards, which is how a second unbind is
     * detected.
     */
    protected T target;

    /**
     * Must run on the UI thread; source is the inflated header whose descendants carry the ids
     * used below.
     */
    @UiThread
    public MineTaskFragment$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view is not of the given
        // class; the quoted field name only labels that error.
        target.llInvite = Utils.findRequiredViewAsType(source, R.id.ll_invite, "field 'llInvite'", LinearLayout.class);
        target.tvTodayGold = Utils.findRequiredViewAsType(source, R.id.tv_today_gold, "field 'tvTodayGold'", TextView.class);
        target.tvBalanceGold = Utils.findRequiredViewAsType(source, R.id.tv_balance_gold, "field 'tvBalanceGold'", TextView.class);
        target.ivConvert = Utils.findRequiredViewAsType(source, R.id.iv_convert, "field 'ivConvert'", ImageView.class);
        target.userLogo = Utils.findRequiredViewAsType(source, R.id.user_logo, "field 'userLogo'", CircleImageView.class);
        target.tvInviteTitle = Utils.findRequiredViewAsType(source, R.id.tv_invite_title, "field 'tvInviteTitle'", TextView.class);
        target.tvInviteLook = Utils.findRequiredViewAsType(source, R.id.tv_invite_look, "field 'tvInviteLook'", TextView.class);
        target.tvInviteCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvInviteCode'", TextView.class);
        target.ivInviteCopy = Utils.findRequiredViewAsType(source, R.id.iv_invite_copy, "field 'ivInviteCopy'", ImageView.class);
        target.tvInviteSms = Utils.findRequiredViewAsType(source, R.id.tv_invite_sms, "field 'tvInviteSms'", TextView.class);
        target.tvInviteWx = Utils.findRequiredViewAsType(source, R.id.tv_invite_wx, "field 'tvInviteWx'", TextView.class);
        target.tvInviteCircle = Utils.findRequiredViewAsType(source, R.id.tv_invite_circle, "field 'tvInviteCircle'", TextView.class);
        target.tvInviteExchange = Utils.findRequiredViewAsType(source, R.id.tv_invite_exchange, "field 'tvInviteExchange'", TextView.class);
        target.llSign = Utils.findRequiredViewAsType(source, R.id.ll_sign, "field 'llSign'", LinearLayout.class);
        target.llTodayGold = Utils.findRequiredViewAsType(source, R.id.ll_today_gold, "field 'llTodayGold'", LinearLayout.class);
        target.llBalanceGold = Utils.findRequiredViewAsType(source, R.id.ll_balance_gold, "field 'llBalanceGold'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and fails here rather than silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.llInvite = null;
        target.tvTodayGold = null;
        target.tvBalanceGold = null;
        target.ivConvert = null;
        target.userLogo = null;
        target.tvInviteTitle = null;
        target.tvInviteLook = null;
        target.tvInviteCode = null;
        target.ivInviteCopy = null;
        target.tvInviteSms = null;
        target.tvInviteWx = null;
        target.tvInviteCircle = null;
        target.tvInviteExchange = null;
        target.llSign = null;
        target.llTodayGold = null;
        target.llBalanceGold = null;

        // The reference is cleared last so that the guard above rejects any later call.
        this.target = null;
    }
}
