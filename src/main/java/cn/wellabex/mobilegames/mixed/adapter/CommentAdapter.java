/*
 * Binds a list of AppComment objects to RecyclerView rows that show an avatar, a nickname, an HTML
 * message, a date and a praise count. Each bind attaches a fresh expand toggle and a
 * CommentPraiseListener that holds the comment object, so a praise click updates both the model
 * and that row's views. The adapter keeps the list reference it was given rather than a copy, so
 * rows show changes to that list only when the owner notifies the adapter.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.model.AppComment;
import cn.wellabex.mobilegames.mixed.uikit.FloatingText;
import cn.wellabex.mobilegames.mixed.uikit.anim.FloatAnimator;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.HtmlImageGetter;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;

import com.tingwan.android.R;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    /**
     * The list must be non-null, because getItemCount calls size() on it directly.
     */
    private List<AppComment> comments;

    private Context context;

    public CommentAdapter(List<AppComment> comments, Context context) {
        this.comments = comments;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment_listview, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final AppComment comment = comments.get(position);

        // The icon is enabled only while the comment can still be praised (status true), and
        // CommentPraiseListener turns this off after a click.
        holder.praiseIcon.setEnabled(comment.status);
        // The count comes from the model's zannum, so 7 shows "7". The praise listener later
        // parses this text back.
        holder.praiseCount.setText(comment.zannum + "");

        //设置内容
        holder.contentText.setText(Html.fromHtml(comment.message,
                new HtmlImageGetter(context, holder.contentText), null));

        //设置时间
        holder.timeText.setText(AppUtils.formatDate((Object) comment.dateline));

        // The expanded flag lives on the holder, not on the comment, so it stays with the recycled
        // view. Binding does not reset the line limit, so a reused row keeps the last state its
        // toggle set.
        holder.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.expanded) {
                    // The collapsed state clips the message to two lines and shows the open arrow.
                    holder.contentText.setMaxLines(2);
                    holder.expandButton.setImageDrawable(App.getApplication().getResources().getDrawable(R.drawable.arrow_open));
                    holder.expanded = false;
                } else {
                    // A line limit this high in effect shows the whole message.
                    holder.contentText.setMaxLines(10000);
                    holder.expandButton.setImageDrawable(App.getApplication().getResources().getDrawable(R.drawable.arrow_close));
                    holder.expanded = true;
                }
            }
        });

        //设置头像
        ImageLoaderManager.getInstance(context).displayRounded(holder.logoView,
                comment.userlogo, R.drawable.admin_user_defult);

        //设置昵称
        String username = comment.username;
        // An empty or null username falls back to the fixed guest label.
        holder.nameText.setText(TextUtils.isEmpty(username) ? "游客" : AppUtils.asString(username));

        // A new listener on every bind ties the click to this position's comment object.
        holder.praiseLayout.setOnClickListener(new CommentPraiseListener(comment, context, holder.praiseLayout));

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Looks up the row's views once per holder, and expanded starts false for every new holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView contentText;

        private TextView timeText;

        private TextView nameText;

        private ImageView logoView;

        private ImageView praiseIcon;

        private TextView praiseCount;

        private LinearLayout praiseLayout;

        private ImageView expandButton;

        private boolean expanded = false;

        public ViewHolder(View view) {
            super(view);
            contentText = (TextView) view.findViewById(R.id.comment_content);
            expandButton = (ImageView) view.findViewById(R.id.iv_open_close);
            timeText = (TextView) view.findViewById(R.id.comment_time);
            nameText = (TextView) view.findViewById(R.id.comment_name);
            logoView = (ImageView) view.findViewById(R.id.comment_logo);
            praiseIcon = (ImageView) view.findViewById(R.id.iv_praise);
            praiseCount = (TextView) view.findViewById(R.id.tv_praise);
            praiseLayout = (LinearLayout) view.findViewById(R.id.ll_praise);
        }
    }

    /**
     * 点赞
     */
    static class CommentPraiseListener implements View.OnClickListener {
        AppComment comment;
        Context context;
        LinearLayout praiseLayout;
        FloatingText toast;

        public CommentPraiseListener(AppComment comment, Context context, LinearLayout praiseLayout) {
            this.comment = comment;
            this.context = context;
            this.praiseLayout = praiseLayout;
        }

        @Override
        public void onClick(View v) {
            // Only a comment whose status is still true reacts. The click sets status to false, so
            // later taps on the same comment do nothing.
            if (comment.status) {
                // The request carries the comment's appid, the device id, the session token when
                // logged in (null otherwise) and the comment id. Both callbacks are empty, so the
                // local update below runs whatever the server replies.
                ServerApi.fetchAppDetailInCategory(context, new ResultCallbacks.ResultListener() {
                    @Override
                    public void onDataLoaded(int reqId, Object result) {

                    }

                    @Override
                    public void onLoadError(int reqId, int error) {
                    }
                    //点赞接口
                }, comment.appid, AppUtils.getDeviceId(context),
                        UserSession.getInstance(context).isLoggedIn() ? UserSession.getInstance(context).getToken() : null, comment.id);

                //显示飘+1动画
                FloatingText toast = new FloatingText.FloatingTextBuilder((Activity) context)
                        .textColor(Color.RED).textSize(50).textContent("+1").floatingAnimator(new FloatAnimator()).offsetX(10).offsetY(0).build();
                // The floating "+1" needs an Activity window, so the adapter's context must be an
                // Activity or the cast in the builder throws ClassCastException.
                toast.attachToWindow();
                toast.startFloating(praiseLayout);

                //修改数据
                comment.status = false;
                // This relies on the praise layout holding the icon as child 0 and the count
                // TextView as child 1.
                praiseLayout.getChildAt(0).setEnabled(false);
                TextView text = ((TextView) praiseLayout.getChildAt(1));
                text.setEnabled(false);
                // The shown count is parsed and raised by one, and zannum is raised separately, so
                // both go from 7 to 8 and a later rebind shows the same number.
                text.setText("" + (AppUtils.toInt(text.getText()) + 1));
                comment.zannum++;
            }
        }
    }
}
