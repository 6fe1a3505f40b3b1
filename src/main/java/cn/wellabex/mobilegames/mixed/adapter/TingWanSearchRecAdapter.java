/*
 * Shows recommended search entries as rows with a logo and a word, and opens SoftDetailActivity
 * for the tapped entry. Each bind attaches a fresh SearchItemClickListener holding that row's
 * bean, so the click acts on the bean rather than on a position.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.model.TingwanSearchRecomInfo;

import com.tingwan.android.R;

import java.util.List;

public class TingWanSearchRecAdapter extends RecyclerView.Adapter<TingWanSearchRecAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference. The item count and rows follow whatever the caller keeps here, and the
     * caller must notify the adapter of changes.
     */
    private List<TingwanSearchRecomInfo.RemenBean> recBeans;
    private OnItemClickListener itemClickListener;

    public TingWanSearchRecAdapter(Context context, List<TingwanSearchRecomInfo.RemenBean> recBeans) {
        this.context = context;
        this.recBeans = recBeans;
    }

    @Override
    public int getItemCount() {
        return this.recBeans.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Inflated with no parent, so the XML root's layout params are not applied.
       View view = View.inflate(context, R.layout.tingwan_header_horizontal_recycleview_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        TingwanSearchRecomInfo.RemenBean remenBean = recBeans.get(position);

        // The default icon serves as both the placeholder and the error image.
        ImageLoader.loadImage(context, remenBean.getLogo(), R.drawable.icon_default, R.drawable.icon_default,
            viewHolder.ivSoftLogo);
        viewHolder.tvItemAppName.setText(remenBean.getWord());
        viewHolder.softItemLayout.setOnClickListener(new SearchItemClickListener(remenBean));
    }

    /**
     * Declared as an inner class so it can use the adapter's context to start the activity.
     */
    public class SearchItemClickListener implements View.OnClickListener {
        private TingwanSearchRecomInfo.RemenBean remenBean;

        public SearchItemClickListener(TingwanSearchRecomInfo.RemenBean remenBean) {
            this.remenBean = remenBean;
        }

        @Override
        public void onClick(View v) {
            // The detail screen receives the entry's app id under "appid" and its word under
            // "appname".
            Intent intent = new Intent(context, SoftDetailActivity.class);
            intent.putExtra("appid", remenBean.getAppid());
            intent.putExtra("appname", remenBean.getWord());

            context.startActivity(intent);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_soft_logo)
        ImageView ivSoftLogo;
        @BindView(R.id.tv_item_app_name)
        TextView tvItemAppName;
        @BindView(R.id.soft_item_layout)
        LinearLayout softItemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
