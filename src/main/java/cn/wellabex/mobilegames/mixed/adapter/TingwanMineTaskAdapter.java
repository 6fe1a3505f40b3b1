/*
 * Shows the user's task list in a recycler view, each row with a status-dependent action button, a
 * reward amount and a description that slides open and shut. onBindViewHolder draws each TaskInfo
 * from its status (0, 1 or 2), its hot and new flags and its open flag, and attaches a
 * TaskClickListener that opens a page, starts sharing or a game, or asks the server to claim the
 * reward. The claim reply, and TitledItem events when the adapter is subscribed to EventBus,
 * change statuses in the shared task list in place and redraw every row. Completing tasks "1" and
 * "8" feeds updateRewardStatus, which unlocks task "10".
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.LoginActivity;
import cn.wellabex.mobilegames.mixed.activity.PlayGameActivity;
import cn.wellabex.mobilegames.mixed.activity.SchemaWebviewActivity;
import cn.wellabex.mobilegames.mixed.common.ShareBusiness;
import cn.wellabex.mobilegames.mixed.data.SwitchTabEvent;
import cn.wellabex.mobilegames.mixed.data.EventBusHelper;
import cn.wellabex.mobilegames.mixed.data.CoinsChangedEvent;
import cn.wellabex.mobilegames.mixed.data.TitledItem;
import cn.wellabex.mobilegames.mixed.model.TaskCompleteInfo;
import cn.wellabex.mobilegames.mixed.model.TaskInfo;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;
import cn.wellabex.mobilegames.mixed.view.PromptDialog;

import com.tingwan.android.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TingwanMineTaskAdapter extends RecyclerView.Adapter<TingwanMineTaskAdapter.ViewHolder> {
    private Context context;
    private List<TaskInfo> taskList;
    private ShareBusiness shareBusiness;
    /**
     * Pixel size of a dimension resource; a negative top padding of this size pulls the
     * description up out of sight, which is how a row's description is collapsed.
     */
    public int collapseOffset = App.getApplication().getResources().getDimensionPixelSize(R.dimen.kaka_60_dip);

    public TingwanMineTaskAdapter(Context context, List taskList, ShareBusiness shareBusiness) {
        this.context = context;
        // The list reference is stored as given, so status changes made here are seen by any other
        // holder of the list, and changes made elsewhere need a notify call to show.
        this.taskList = taskList;
        this.shareBusiness = shareBusiness;
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tingwan_item_rec_mine, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Rows are recycled, so each branch below sets every view it touches to keep state from
        // the previous task out of the row.
        final TaskInfo taskInfo = taskList.get(position);
        if (TextUtils.isEmpty(taskInfo.getType_title())) {
            holder.llTaskTitle.setVisibility(View.GONE);
        } else {
            holder.llTaskTitle.setVisibility(View.VISIBLE);
            holder.tvTaskTitle.setText(taskInfo.getType_title());
        }
        // Status 1 shows the completed mark, hides the hot badge and coin icon and blanks the
        // reward; status 2 shows the red claim button; status 0 shows the server-given button
        // title.
        if (taskInfo.getTaskStatus() == 1) {
            holder.ivTaskComplete.setVisibility(View.VISIBLE);
            holder.ivTaskHot.setVisibility(View.INVISIBLE);
            holder.tvTaskGold.setText("");
            holder.ivTaskGold.setVisibility(View.INVISIBLE);
            holder.tvTaskBtn.setBackground(App.getApplication().getResources().getDrawable(R.drawable.bg_gray6c_rd));
            holder.tvTaskBtn.setText("已完成");
        } else {
            holder.ivTaskComplete.setVisibility(View.INVISIBLE);
            holder.ivTaskGold.setVisibility(View.VISIBLE);
            if (taskInfo.getTaskStatus() == 2) {
                holder.tvTaskBtn.setBackground(App.getApplication().getResources().getDrawable(R.drawable.bg_red_rd));
                holder.tvTaskBtn.setText("立即领取");
            } else if (taskInfo.getTaskStatus() == 0) {
                // Task "10" keeps a gray button at status 0; updateRewardStatus is what moves it
                // to 2 and so to the red claim button.
                if ("10".equals(taskInfo.getId())) {
                    holder.tvTaskBtn.setBackground(App.getApplication().getResources().getDrawable(R.drawable.bg_gray6c_rd));
                } else {
                    holder.tvTaskBtn.setBackground(App.getApplication().getResources().getDrawable(R.drawable.bg_orange_rd));
                }
                holder.tvTaskBtn.setText(taskInfo.getButton_title());
            }
            // Hot wins over new when both flags are set; with neither, the badge is removed from
            // the layout with GONE rather than just hidden.
            if (taskInfo.isHot()) {
                holder.ivTaskHot.setVisibility(View.VISIBLE);
                holder.ivTaskHot.setImageResource(R.drawable.tingwan_icon_task_hot);
            } else {
                if (taskInfo.isNew()) {
                    holder.ivTaskHot.setVisibility(View.VISIBLE);
                    holder.ivTaskHot.setImageResource(R.drawable.tingwan_icon_task_new);
                } else {
                    holder.ivTaskHot.setVisibility(View.GONE);
                }
            }
            holder.tvTaskGold.setText("+" + taskInfo.getReward_coin());
        }
        holder.tvTaskName.setText(taskInfo.getTitle());
        holder.tvTaskDec.setText(taskInfo.getDescription());
        // The open flag lives on the TaskInfo, not the holder, so a recycled row redraws in the
        // state its task was last left in.
        if (taskInfo.isOpen()) {
            holder.rlDes.setPadding(0, 0, 0, 0);
        } else {
            holder.rlDes.setPadding(0, -collapseOffset, 0, 0);
        }
        holder.ivTaskArrows.setImageResource(taskInfo.isOpen() ? R.drawable.tingwan_icon_arrows_down : R.drawable.tingwan_icon_arrows_right);
        holder.rlTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with an offset of 180 px: an open task animates its top padding from 0
                // to -180 over 200 ms, hiding the description, and a closed one animates from -180
                // back to 0.
                ValueAnimator animator = new ValueAnimator();
                if (taskInfo.isOpen()) {
                    animator.setIntValues(0, -collapseOffset);
                } else {
                    animator.setIntValues(-collapseOffset, 0);
                }
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int rlDesOffset = (Integer) valueAnimator.getAnimatedValue();
                        holder.rlDes.setPadding(0, rlDesOffset, 0, 0);
                    }
                });
                animator.setDuration(200).start();

                // The flag and arrow flip at once, before the animation ends, so a rebind during
                // the animation already draws the target state.
                taskInfo.setOpen(!taskInfo.isOpen());
                holder.ivTaskArrows.setImageResource(taskInfo.isOpen() ? R.drawable.tingwan_icon_arrows_down : R.drawable.tingwan_icon_arrows_right);
            }
        });
        // A new listener per bind ties the button to the task now shown in this row.
        holder.tvTaskBtn.setOnClickListener(new TaskClickListener(taskInfo));
    }

    /**
     * Acts on the task button according to the request type. It also receives the result of
     * ServerApi.claimTaskReward when a reward is claimed.
     */
    public class TaskClickListener implements View.OnClickListener, ResultCallbacks.ResultListener {
        private TaskInfo task;

        public TaskClickListener(TaskInfo task) {
            this.task = task;
        }

        @Override
        public void onClick(View v) {
            // Logged-out users go to the login screen whatever the task; the new-task flag lets
            // the start succeed from a context that is not an activity.
            if (!UserSession.getInstance(context).isLoggedIn()) {
                Intent toLoginIntent = new Intent(context, LoginActivity.class);
                toLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toLoginIntent);
            } else if (task.getTaskStatus() != 1 && !AppUtils.isFastClick()) {
                switch (task.getRequest_type()) {
                    case "1":
                        // Types "1" and "2" open the same web screen with a URL built from the
                        // user id, differing only in the boolean passed to buildWebUrl.
                        Intent gameRankActivity = new Intent(context.getApplicationContext(), SchemaWebviewActivity.class);
                        gameRankActivity.putExtra("key_web_url", AppUtils.buildWebUrl(UserSession.getInstance(context).getUserId(), true));
                        gameRankActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(gameRankActivity);
                        break;
                    case "2":
                        Intent webActivity = new Intent(context.getApplicationContext(), SchemaWebviewActivity.class);
                        webActivity.putExtra("key_web_url", AppUtils.buildWebUrl(UserSession.getInstance(context).getUserId(), false));
                        webActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(webActivity);
                        break;
                    case "3":
                        // Type "3" only shows a toast.
                        ToastUtils.show(context, "绑定手机");
                        break;
                    case "4":
                        // Payment pages open only at status 0 and pass false for the back-icon
                        // extra.
                        if (task.getTaskStatus() == 0) {
                            Intent intentAlipay = new Intent(context.getApplicationContext(), SchemaWebviewActivity.class);
                            intentAlipay.putExtra("key_web_url", AppUtils.buildPayUrl("alipay"));
                            intentAlipay.putExtra("key_web_change_back_icon", false);
                            intentAlipay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intentAlipay);
                        }
                        break;
                    case "5":
                        if (task.getTaskStatus() == 0) {
                            Intent intentWx = new Intent(context.getApplicationContext(), SchemaWebviewActivity.class);
                            intentWx.putExtra("key_web_url", AppUtils.buildPayUrl("wxpay"));
                            intentWx.putExtra("key_web_change_back_icon", false);
                            intentWx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intentWx);
                        }
                        break;
                    // For types 6, 8, 9 and 10, status 2 means the reward is claimed from the
                    // server. The answer arrives in onDataLoaded.
                    case "6":
                        if (task.getTaskStatus() == 2) {
                            // Status 0 does nothing for type "6"; a claim is its only action.
                            ServerApi.claimTaskReward(context, this, task.getId());
                        }
                        break;
                    case "7":
                        // Type "7" opens the web screen at a task URL built from the user id.
                        Intent webGiftActivity = new Intent(context.getApplicationContext(), SchemaWebviewActivity.class);
                        webGiftActivity.putExtra("key_web_url", AppUtils.buildTaskUrl(UserSession.getInstance(context).getUserId()));
                        webGiftActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(webGiftActivity);
                        break;
                    case "8":
                        if (task.getTaskStatus() == 2) {
                            ServerApi.claimTaskReward(context, this, task.getId());
                        } else {
                            // Otherwise the last stored share info is shared with SHARE_WEIXIN;
                            // nothing happens when no ShareBusiness was given, and type "9" does
                            // the same with the circle share type.
                            if (shareBusiness != null)
                                shareBusiness.shareContent(ShareBusiness.SHARE_TYPE.SHARE_WEIXIN, ShareBusiness.lastShareInfo);
                        }
                        break;
                    case "9":
                        if (task.getTaskStatus() == 2) {
                            ServerApi.claimTaskReward(context, this, task.getId());
                        } else {
                            if (shareBusiness != null)
                                shareBusiness.shareContent(ShareBusiness.SHARE_TYPE.SHARE_WEIXIN_CIRCLE, ShareBusiness.lastShareInfo);
                        }
                        break;
                    case "10":
                        if (task.getTaskStatus() == 2) {
                            ServerApi.claimTaskReward(context, this, task.getId());
                        } else {
                            // Otherwise a SwitchTabEvent for tab 0 is posted to whichever screen
                            // handles tab switches.
                            EventBus.getDefault().post(new SwitchTabEvent(0));
                        }
                        break;
                    case "11":
                        // When canPlayGame returns false a PromptDialog is shown instead of the
                        // game screen.
                        if (AppUtils.canPlayGame(context)) {
                            Intent intent = new Intent(context.getApplicationContext(), PlayGameActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            new PromptDialog(context).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onDataLoaded(int type, Object result) {
            switch (type) {
                // 91 is the claim result type; replies of any other type are ignored here.
                case 91:
                    if (result != null) {
                        // The result is parsed as a JSON string; a null result or a failed parse
                        // leaves the list untouched and shows nothing.
                        TaskCompleteInfo completeInfo = JsonUtils.parseObject((String) result, TaskCompleteInfo.class);
                        if (completeInfo != null) {
                            // On code 200 the task whose id equals the returned tid is marked
                            // complete; any other code shows the server's message instead.
                            if (completeInfo.getCode() == 200) {
                                if (taskList != null && taskList.size() > 0) {
                                    for (TaskInfo taskInfo : taskList) {
                                        if (completeInfo.getTid().equals(taskInfo.getId())) {
                                            // A task already at status 1 is skipped, so a
                                            // duplicate reply neither toasts again nor posts
                                            // another coin event.
                                            if (taskInfo.getTaskStatus() != 1) {
                                                taskInfo.setTaskStatus(1);
                                                // Tasks "1" and "8" each check the other, so task
                                                // "10" unlocks only when both are complete,
                                                // whichever finishes last.
                                                if ("1".equals(taskInfo.getId())) {
                                                    updateRewardStatus("8");
                                                } else if ("8".equals(taskInfo.getId())) {
                                                    updateRewardStatus("1");
                                                }
                                                // Every row is redrawn because task "10" may have
                                                // changed as well as the claimed task.
                                                notifyDataSetChanged();
                                                ToastUtils.show(context, "+" + taskInfo.getReward_coin());
                                                EventBusHelper.post(new CoinsChangedEvent());
                                            }
                                            break;
                                        }
                                    }
                                }
                            } else {
                                ToastUtils.show(context, completeInfo.getMsg());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLoadError(int type, int resultCode) {
            // Only claim failures show a toast; failures of other request types pass without
            // notice.
            if (type == 91) {
                ToastUtils.show(context, "领取失败，请稍后重试！");
            }
        }
    }

    /**
     * Makes task "10" claimable once the task with the given id is complete.
     * Stops as soon as task "10" is already complete or the given task is not.
     */
    public void updateRewardStatus(String id) {
        // Example: with order [1, 8, 10] and task 8 complete, updateRewardStatus("8") sets
        // targetDone at 8 and then sets task 10 to 2; with order [10, 1, 8], task 10 is held in
        // finishTask and set to 2 once 8 is found complete.
        if (taskList != null && taskList.size() > 0) {
            // No notify happens here; each caller redraws afterwards.
            boolean targetDone = false;
            TaskInfo finishTask = null;
            for (TaskInfo taskInfo : taskList) {
                if ("10".equals(taskInfo.getId())) {
                    if (taskInfo.getTaskStatus() == 1) {
                        return;
                    }
                    if (targetDone) {
                        taskInfo.setTaskStatus(2);
                    } else {
                        finishTask = taskInfo;
                    }
                } else if (taskInfo.getId().equals(id)) {
                    if (taskInfo.getTaskStatus() != 1) {
                        return;
                    }
                    if (finishTask == null) {
                        targetDone = true;
                    } else {
                        finishTask.setTaskStatus(2);
                    }
                }
            }
        }
    }

    /**
     * ButterKnife fills these fields through the binding class, which is why they are
     * package-private rather than private.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_task_title)
        TextView tvTaskTitle;
        @BindView(R.id.ll_task_title)
        LinearLayout llTaskTitle;
        @BindView(R.id.iv_task_icon)
        ImageView ivTaskIcon;
        @BindView(R.id.tv_task_name)
        TextView tvTaskName;
        @BindView(R.id.iv_task_hot)
        ImageView ivTaskHot;
        @BindView(R.id.iv_task_complete)
        ImageView ivTaskComplete;
        @BindView(R.id.tv_task_gold)
        TextView tvTaskGold;
        @BindView(R.id.iv_task_gold)
        ImageView ivTaskGold;
        @BindView(R.id.iv_task_arrows)
        ImageView ivTaskArrows;
        @BindView(R.id.soft_item_layout)
        LinearLayout softItemLayout;
        @BindView(R.id.tv_task_dec)
        TextView tvTaskDec;
        @BindView(R.id.tv_task_btn)
        TextView tvTaskBtn;
        @BindView(R.id.rl_des)
        RelativeLayout rlDes;
        @BindView(R.id.rl_task)
        RelativeLayout rlTask;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;

    /**
     * Runs on the main thread while the adapter is registered with EventBus; the item's name
     * carries a task id and its level the new status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TitledItem titledItem) {
        Logger.debug("TaskCompleteEvent=" + titledItem.name);
        if (taskList != null && taskList.size() > 0) {
            for (TaskInfo taskInfo : taskList) {
                if (titledItem.name.equals(taskInfo.getId())) {
                    // Tasks already at status 1 or 2 are never changed, and the early return also
                    // skips the redraw.
                    if (taskInfo.getTaskStatus() == 1 || taskInfo.getTaskStatus() == 2) {
                        return;
                    }
                    taskInfo.setTaskStatus(titledItem.level);
                    // Only a completion (level 1) can unlock task "10"; level 2 just makes the
                    // task claimable.
                    if (titledItem.level == 1) {
                        if ("1".equals(taskInfo.getId())) {
                            updateRewardStatus("8");
                        } else if ("8".equals(taskInfo.getId())) {
                            updateRewardStatus("1");
                        }
                    }
                    break;
                } else if (titledItem.name.equals("退出")) {
                    taskInfo.setTaskStatus(0);
                }
            }
            // Redraws after an update or a reset, but not after the early return above.
            notifyDataSetChanged();
        }
    }

}
