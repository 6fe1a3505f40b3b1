/*
 * Shows a list of news or guide entries in a RecyclerView, one row per element of items.
 * onCreateViewHolder inflates a row and binds its views through the holder. onBindViewHolder fills
 * the title, date, description and logo from the element at that position. It then attaches a
 * listener that opens ArticleWebviewActivity with the adapter's title and the entry's id. setTitle
 * reaches only rows bound after it is called, because each listener copies the title when it is
 * created.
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

/*
 * 资讯，攻略适配器
 */
public class TingwanInformationStrategyAdapter extends RecyclerView.Adapter<TingwanInformationStrategyAdapter.ViewHolder> {
    /**
     * Public and read directly by getItemCount and onBindViewHolder, so it must be non-null before
     * the list asks for a count; callers who change it must notify the adapter themselves.
     */
    public List<InformationInfo.ListBean> items = null;
    private Context context;
    private String title;
    private OnItemClickListener itemClickListener;

    public TingwanInformationStrategyAdapter(List<InformationInfo.ListBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public  interface OnItemClickListener{
        void onItemClick(int position );
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent but not attaching lets the row take the parent's layout params
        // while RecyclerView adds it itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tingwan_information_strategy_recycleview_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        InformationInfo.ListBean listBean = items.get(position);
        holder.ivStrategyTilte.setText(listBean.getTitle());
        // dateline is in seconds
        holder.tvStrategyTime.setText(
                AppUtils.formatDate(AppUtils.parseLong(listBean.getDateline()) * 1000L));
        holder.tvStrategyContent.setText(listBean.getDescription());

        //供adapter使用的context
        ImageLoader.loadImage(
                context,
                listBean.getLogo(),
                R.drawable.icon_default_rect,
                R.drawable.icon_default_rect,
                holder.ivStrategyLogo);
        // Rows are recycled, so a fresh listener is set on every bind; a click then opens the
        // entry currently shown, not one bound earlier.
        holder.rlItemRoot.setOnClickListener(new ArticleClickListener(listBean, context, title));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Static, so it keeps no reference to the adapter, only the entry, context and title it was
     * given.
     */
    private static class ArticleClickListener implements View.OnClickListener {
        private InformationInfo.ListBean bean;
        private Context context;
        private String title;

        public ArticleClickListener(InformationInfo.ListBean bean, Context context, String title) {
            this.bean = bean;
            this.context = context;
            this.title = title;
        }


        @Override
        public void onClick(View v) {
            // The intent targets the activity through the application context but is started from
            // the stored context, carrying the keys "title" and "newid".
            context.startActivity(
                    new Intent(App.getApplication(), ArticleWebviewActivity.class)
                            .putExtra("title", title)
                            .putExtra("newid", bean.getNewid()));
        }
    }

    static public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_strategy_logo)
        ImageView ivStrategyLogo;
        @BindView(R.id.iv_strategy_tilte)
        TextView ivStrategyTilte;
        @BindView(R.id.tv_strategy_content)
        TextView tvStrategyContent;
        @BindView(R.id.tv_strategy_time)
        TextView tvStrategyTime;
        @BindView(R.id.rl_item_root)
        RelativeLayout rlItemRoot;

        public ViewHolder(View itenView) {
            super(itenView);
            // Fills the annotated fields from the row; without it they stay null and
            // onBindViewHolder fails on the first setText.
            ButterKnife.bind(this, itenView);
        }

   
    }
}
