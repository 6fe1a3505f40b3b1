/*
 * Lists game strategy entries in a RecyclerView and reports taps on a row to an optional listener.
 * Each row shows a title, a logo, a formatted time and content rendered from HTML. The list can be
 * swapped with setStrategies, which refreshes all rows. Rows are inflated without a parent and
 * their views are looked up by id in the holder's constructor. bindStrategy then fills them from
 * the StrategyInfo at the bound position.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.model.StrategyInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.HtmlImageGetter;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;

import com.tingwan.android.R;

import java.util.List;

//游戏攻略
public class StrategyAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<StrategyInfo> strategies;
    private StrategyClickListener clickListener;
    private boolean enabled;

    public StrategyAdapter(List<StrategyInfo> strategies, Context context, boolean enabled) {
        this.strategies = strategies;
        this.context = context;
        this.enabled = enabled;
    }

    /**
     * Replaces the list and redraws every row. A null list is accepted and shows as empty because
     * getItemCount checks for it.
     */
    public void setStrategies(List<StrategyInfo> strategies) {
        this.strategies = strategies;
        notifyDataSetChanged();
    }

    public void setClickListener(StrategyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind call is made and bindStrategy never reads a
        // null list.
        return strategies == null ? 0 : strategies.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStrategy((StrategyAdapter.ViewHolder) holder, position);
    }

    public ViewHolder createHolder(final ViewGroup parent, final int position) {
        // The second parameter receives the view type. Inflating with a null parent means the root
        // layout's own layout params from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_strategy_listview, null);
        return new ViewHolder(view);
    }

    public void bindStrategy(ViewHolder holder, final int position) {
        StrategyInfo info = strategies.get(position);
        // Null or empty content clears the text view. Otherwise the content is parsed as
        // HTML, with images resolved through an HtmlImageGetter for this row's text view. The
        // result then passes through AppUtils.formatSpanned.
        if (!TextUtils.isEmpty(info.getContent())){

            	holder.tvContent.setText(AppUtils.formatSpanned(Html.fromHtml(info.getContent(),new HtmlImageGetter(context, holder.tvContent), null)));
        } else {
            holder.tvContent.setText("");
        }
        holder.tvTime.setText(AppUtils.formatDate((Object) info.getDateline()));
        ImageLoaderManager.getInstance(context).displayRoundedRadius(holder.ivLogo, info.getLogo(), R.drawable.icon_default_rect, 0);
        holder.tvTitle.setText(AppUtils.asString(info.getTitle()));
        // A new listener replaces the previous one on each bind, so a recycled row reports its
        // current position.
        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Forwards the position captured at bind time.
                    clickListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Looks each row view up by id once, when the holder is created, so later binds only set
     * content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private TextView tvTime;
        private TextView tvTitle;
        private ImageView ivLogo;
        private RelativeLayout rlRoot;

        public ViewHolder(View view) {
            super(view);
            tvContent = (TextView) view.findViewById(R.id.tv_strategy_content);
            tvTime = (TextView) view.findViewById(R.id.tv_strategy_time);
            tvTitle = (TextView) view.findViewById(R.id.iv_strategy_tilte);
            ivLogo = (ImageView) view.findViewById(R.id.iv_strategy_logo);
            rlRoot = (RelativeLayout) view.findViewById(R.id.rl_item_root);
        }
    }

    public interface StrategyClickListener {
        void onItemClick(int position);
    }
}
