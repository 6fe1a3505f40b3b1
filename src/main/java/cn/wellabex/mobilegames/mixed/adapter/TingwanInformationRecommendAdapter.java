/*
 * Turns a list of InformationInfo.ListBean items into RecyclerView rows showing an article title,
 * a formatted date and a logo, and opens ArticleWebviewActivity when a row is tapped.
 * onCreateViewHolder inflates one row layout, ButterKnife binds its views into ViewHolder, and
 * onBindViewHolder fills them from the item at that position. The adapter's title is handed to
 * each row's click listener at bind time, so setTitle must run before rows are bound for the value
 * to reach them.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.activity.ArticleWebviewActivity;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.model.InformationInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.tingwan.android.R;

import java.util.List;

public class TingwanInformationRecommendAdapter extends RecyclerView.Adapter<TingwanInformationRecommendAdapter.ViewHolder> {
    private Context context;
    /**
     * Public and read on every bind and count; a null list makes getItemCount throw.
     */
    public List<InformationInfo.ListBean> items = null;
    private InfoItemClickListener clickListener;
    /**
     * Captured by each InfoClickListener when its row is bound, so a later setTitle affects only
     * rows bound afterwards.
     */
    private String title;

    public TingwanInformationRecommendAdapter(List<InformationInfo.ListBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnItemClickListener(InfoItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_strategy_tilte)
        TextView ivStrategyTilte;
        @BindView(R.id.iv_strategy_logo)
        ImageView ivStrategyLogo;
        @BindView(R.id.tv_strategy_time)
        TextView tvStrategyTime;
        @BindView(R.id.rl_item_root)
        RelativeLayout rlItemRoot;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface InfoItemClickListener {
        public void onItemClick(int pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tingwan_information_recommed_recycleview_item, parent,
                false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InformationInfo.ListBean infoInfo = items.get(position);
        holder.ivStrategyTilte.setText(infoInfo.getTitle());
        // Widened to long before multiplying by 1000, so a dateline of 1500000000 gives
        // 1500000000000 instead of overflowing int.
        long time = AppUtils.toInt(infoInfo.getDateline());
        holder.tvStrategyTime.setText(AppUtils.formatDate(time * 1000));
        // The rectangular default drawable is passed for both placeholder arguments, unlike the
        // square icon used by the other adapters.
        ImageLoader.loadImage(context, infoInfo.getLogo(), R.drawable.icon_default_rect, R.drawable.icon_default_rect, holder.ivStrategyLogo);
        // A new listener per bind ties a recycled row to the article now at its position.
        holder.rlItemRoot.setOnClickListener(new InfoClickListener(infoInfo, context, title));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static class InfoClickListener implements View.OnClickListener {
        private InformationInfo.ListBean bean;
        private Context context;
        private String title;

        public InfoClickListener(InformationInfo.ListBean bean, Context context, String title) {
            this.bean = bean;
            this.context = context;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            // Only the adapter title and the article's newid travel as extras; the intent is built
            // on the application context and started from the adapter's context.
            Intent intent = new Intent(App.getApplication(), ArticleWebviewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("newid", bean.getNewid());
            context.startActivity(intent);
        }
    }
}
