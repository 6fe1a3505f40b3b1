/*
 * Renders FindInfo posts, each with the author's avatar and name, an HTML message, the update
 * time, a linked app's name and logo, and a praise count. Binding attaches two listeners to every
 * row. FindPraiseListener sends a praise request and updates the model and the row views at once.
 * OpenDetailListener posts a PauseVideoEvent and opens SoftDetailActivity for the post's id. Both
 * listeners cast the context to Activity, so the adapter must be built with an Activity, and
 * setFinds replaces the list and redraws all rows.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.data.PauseVideoEvent;
import cn.wellabex.mobilegames.mixed.model.FindInfo;
import cn.wellabex.mobilegames.mixed.uikit.FloatingText;
import cn.wellabex.mobilegames.mixed.uikit.anim.FloatAnimator;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.HtmlImageGetter;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;

import com.tingwan.android.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class FindAdapter extends RecyclerView.Adapter<FindAdapter.ViewHolder> {

    /**
     * The list may be null, in which case no rows are shown.
     */
    private List<FindInfo> finds;

    private boolean showPraise;

    private Context context;

    public FindAdapter(List<FindInfo> finds, Context context,boolean showPraise) {
        this.finds = finds;
        this.context = context;
        this.showPraise = showPraise;
    }

    public void setFinds(List<FindInfo> finds) {
        this.finds = finds;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return finds == null ? 0 : finds.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_find_listview, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final FindInfo find = finds.get(position);

        // The count text and the icon are both enabled only while status is true, which is the
        // state FindPraiseListener requires before it acts.
        holder.praiseCount.setEnabled(find.isStatus());
        holder.praiseIcon.setEnabled(find.isStatus());

        holder.praiseCount.setText(find.getZannum() + "");

        //设置内容
        if (!TextUtils.isEmpty(find.getMessage())) {
            // An empty or null message clears the text, so a recycled row does not keep the
            // previous post's content.
            holder.contentText.setText(Html.fromHtml(find.getMessage(),
                    new HtmlImageGetter(context, holder.contentText), null));
        } else {
            holder.contentText.setText("");
        }

        //设置时间
        if (!TextUtils.isEmpty(find.getUpdatetime())) {
            // The same clearing rule applies to the time, so a recycled row never shows a stale
            // date.
            holder.timeText.setText(AppUtils.formatDate((Object) find.getUpdatetime()));
        } else {
            holder.timeText.setText("");
        }

        holder.findNameText.setText(find.getName());

        //设置头像
        ImageLoaderManager.getInstance(context).displayRounded(holder.logoView,
                find.getUserlogo(), R.drawable.admin_user_defult);

        //app图
        ImageLoaderManager.getInstance(context).displayRoundedRadius(holder.findLogoView, find.getLogo(),
                R.drawable.icon_default,10);

        //设置昵称
        String username = find.getUsername();
        holder.nameText.setText(TextUtils.isEmpty(username) ? "游客" : AppUtils.asString(username));

        // Fresh listeners on every bind keep each click tied to this row's FindInfo.
        holder.praiseLayout.setOnClickListener(new FindPraiseListener(find, context, holder.praiseLayout));

        // The post's own id is what gets passed on as the app id for the detail screen.
        holder.findAppLayout.setOnClickListener(new OpenDetailListener(find.getId(),context));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView contentText;

        private TextView timeText;

        private TextView nameText;

        private ImageView logoView;

        private TextView findNameText;

        private TextView answerText;

        private ImageView praiseIcon;

        private TextView praiseCount;

        private LinearLayout praiseLayout;

        private RelativeLayout findAppLayout;

        private ImageView findLogoView;

        /**
         * Looks up every row view once per holder, and any id that is missing from the layout
         * leaves its field null.
         */
        public ViewHolder(View view) {
            super(view);
            contentText = (TextView) view.findViewById(R.id.comment_content);
            timeText = (TextView) view.findViewById(R.id.comment_time);
            nameText = (TextView) view.findViewById(R.id.comment_name);
            logoView = (ImageView) view.findViewById(R.id.comment_logo);
            findNameText = (TextView) view.findViewById(R.id.tv_find_name);
            answerText = (TextView) view.findViewById(R.id.tv_answer);
            praiseIcon = (ImageView) view.findViewById(R.id.iv_praise);
            praiseCount = (TextView) view.findViewById(R.id.tv_praise);
            praiseLayout = (LinearLayout) view.findViewById(R.id.ll_praise);
            findLogoView = (ImageView) view.findViewById(R.id.iv_find_logo);
            findAppLayout = (RelativeLayout) view.findViewById(R.id.ll_find_app);
        }
    }

    /**
     * 点赞
     */
    static class FindPraiseListener implements View.OnClickListener {
        FindInfo info;
        Context context;
        LinearLayout praiseLayout;
        FloatingText toast;

        public FindPraiseListener(FindInfo info, Context context, LinearLayout praiseLayout) {
            this.info = info;
            this.context = context;
            this.praiseLayout = praiseLayout;
        }

        @Override
        public void onClick(View v) {
            // The listener acts only while status is true. The click sets it false, so later taps
            // on the same post do nothing.
            if (info.isStatus()) {
                // The request sends the post id, the device id, the session token (or null when
                // logged out) and the post's cid. Its callbacks ignore the reply, so the count
                // goes up locally whatever the server answers.
                ServerApi.fetchAppDetailInCategory(context, new ResultCallbacks.ResultListener() {
                    @Override
                    public void onDataLoaded(int reqId, Object result) {

                    }

                    @Override
                    public void onLoadError(int reqId, int error) {
                    }
                    //点赞接口
                }, info.getId(), AppUtils.getDeviceId(context),
                        UserSession.getInstance(context).isLoggedIn() ? UserSession.getInstance(context).getToken() : null, info.getCid());

                //显示飘+1动画
                FloatingText toast = new FloatingText.FloatingTextBuilder((Activity) context)
                        .textColor(Color.RED).textSize(50).textContent("+1").floatingAnimator(new FloatAnimator()).offsetX(10).offsetY(0).build();
                // Showing the "+1" requires the context to be an Activity, and any other context
                // makes the cast in the builder throw ClassCastException.
                toast.attachToWindow();
                toast.startFloating(praiseLayout);

                //修改数据
                info.setStatus(false);
                // In the praise layout, child 0 must be the icon and child 1 the count TextView.
                praiseLayout.getChildAt(0).setEnabled(false);
                TextView text = ((TextView) praiseLayout.getChildAt(1));
                text.setEnabled(false);
                // A shown count of 12 becomes 13 and zannum goes from 12 to 13, which keeps the
                // model and the view in step for later rebinds.
                text.setText("" + (AppUtils.toInt(text.getText()) + 1));
                info.setZannum(info.getZannum() + 1);
            }
        }
    }


    static class OpenDetailListener implements View.OnClickListener {
        String appId;
        Context context;

        public OpenDetailListener(String appId, Context context) {
            this.appId = appId;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // The pause event is posted first, and only then is the detail screen started.
            EventBus.getDefault().post(new PauseVideoEvent());
            Bundle bundle = new Bundle();
            bundle.putString("appid", appId);
            // The id travels in a Bundle under "appid", and the context must be an Activity for
            // the cast.
            AppUtils.startActivity((Activity) context, SoftDetailActivity.class, bundle);
        }
    }
}
