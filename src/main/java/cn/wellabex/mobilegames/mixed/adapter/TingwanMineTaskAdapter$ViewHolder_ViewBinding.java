/*
 * Fills the task row holder's view fields from a row view and later releases them. The constructor
 * looks up each view by id in the row and stores it in the matching holder field, and unbind
 * clears those same fields and drops the holder, so both must cover the same fields.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

/**
 * ButterKnife.bind in the holder's constructor locates this class by the holder's class name plus
 * the _ViewBinding suffix, so the two names must stay in step.
 */
public class TingwanMineTaskAdapter$ViewHolder_ViewBinding<T extends TingwanMineTaskAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public TingwanMineTaskAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws an IllegalStateException naming the field when the id is absent from
        // the row or the view has another type, so a layout mismatch fails at bind time rather
        // than at first use.
        target.tvTaskTitle = Utils.findRequiredViewAsType(source, R.id.tv_task_title, "field 'tvTaskTitle'", TextView.class);
        target.llTaskTitle = Utils.findRequiredViewAsType(source, R.id.ll_task_title, "field 'llTaskTitle'", LinearLayout.class);
        target.ivTaskIcon = Utils.findRequiredViewAsType(source, R.id.iv_task_icon, "field 'ivTaskIcon'", ImageView.class);
        target.tvTaskName = Utils.findRequiredViewAsType(source, R.id.tv_task_name, "field 'tvTaskName'", TextView.class);
        target.ivTaskHot = Utils.findRequiredViewAsType(source, R.id.iv_task_hot, "field 'ivTaskHot'", ImageView.class);
        target.ivTaskComplete = Utils.findRequiredViewAsType(source, R.id.iv_task_complete, "field 'ivTaskComplete'", ImageView.class);
        target.tvTaskGold = Utils.findRequiredViewAsType(source, R.id.tv_task_gold, "field 'tvTaskGold'", TextView.class);
        target.ivTaskGold = Utils.findRequiredViewAsType(source, R.id.iv_task_gold, "field 'ivTaskGold'", ImageView.class);
        target.ivTaskArrows = Utils.findRequiredViewAsType(source, R.id.iv_task_arrows, "field 'ivTaskArrows'", ImageView.class);
        target.softItemLayout = Utils.findRequiredViewAsType(source, R.id.soft_item_layout, "field 'softItemLayout'", LinearLayout.class);
        target.tvTaskDec = Utils.findRequiredViewAsType(source, R.id.tv_task_dec, "field 'tvTaskDec'", TextView.class);
        target.tvTaskBtn = Utils.findRequiredViewAsType(source, R.id.tv_task_btn, "field 'tvTaskBtn'", TextView.class);
        target.rlDes = Utils.findRequiredViewAsType(source, R.id.rl_des, "field 'rlDes'", RelativeLayout.class);
        target.rlTask = Utils.findRequiredViewAsType(source, R.id.rl_task, "field 'rlTask'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws instead of silently passing, because target is cleared at the end
        // of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every field lets the row's views be released even while the holder object itself
        // is still referenced.
        target.tvTaskTitle = null;
        target.llTaskTitle = null;
        target.ivTaskIcon = null;
        target.tvTaskName = null;
        target.ivTaskHot = null;
        target.ivTaskComplete = null;
        target.tvTaskGold = null;
        target.ivTaskGold = null;
        target.ivTaskArrows = null;
        target.softItemLayout = null;
        target.tvTaskDec = null;
        target.tvTaskBtn = null;
        target.rlDes = null;
        target.rlTask = null;

        this.target = null;
    }
}
