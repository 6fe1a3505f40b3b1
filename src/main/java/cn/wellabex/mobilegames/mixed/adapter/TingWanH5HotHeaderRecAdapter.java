/*
 * Shows a list of hot apps, each row with a logo, a name and a progress-style download button, and
 * handles two kinds of tap. Tapping the row opens the app's detail screen. Tapping the button
 * records the app through a GameInfoDao and then opens a web view on the app's download URL.
 * bindSoft fills each row and attaches one listener of each kind, each holding the SoftList item
 * bound to that row.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.db.dao.GameInfoDao;
import cn.wellabex.mobilegames.mixed.activity.H5WebviewActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.model.SoftList;
import cn.wellabex.mobilegames.mixed.util.GameDownloadHelper;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;

import com.tingwan.android.R;

import java.util.List;

public class TingWanH5HotHeaderRecAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SoftList> softList;
    private HeaderItemCallback itemCallback;
    /**
     * Created on the first download tap, then reused for every later tap on any row of this
     * adapter.
     */
    private GameInfoDao downloader;

    public TingWanH5HotHeaderRecAdapter(Context context, List<SoftList> softList) {
        this.context = context;
        this.softList = softList;
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so it must not be null. Changes to it show only after the
        // adapter is notified.
        return softList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSoft((ViewHolder) holder, position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.tingwan_h5_hot_header_horizontal_recycleview_item, null);
        return new ViewHolder(view);
    }

    public void bindSoft(ViewHolder holder, int position) {
        SoftList softBean = softList.get(position);
        ImageLoader.loadImage(context, softBean.getLogo(), R.drawable.icon_default, R.drawable.icon_default, holder.ivSoftLogo);
        holder.tvItemAppName.setText(softBean.getName());
        holder.softItemLayout.setOnClickListener(new SoftDetailClickListener(softBean));
        // The button label is reset to the download_begin string on every bind, so a recycled row
        // starts from that label.
        holder.ipBar.setText(context.getResources().getString(R.string.download_begin));
        holder.ipBar.setOnClickListener(new DownloadClickListener(softBean));
    }

    /**
     * Holds the bound item rather than a position, so a tap always uses the app that row showed at
     * its last bind.
     */
    public class SoftDetailClickListener implements View.OnClickListener {
        private SoftList softItem;

        public SoftDetailClickListener(SoftList softItem) {
            this.softItem = softItem;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, SoftDetailActivity.class);
            // The item's id and name go into the appid and appname extras for the detail screen.
            intent.putExtra("appid", softItem.getId());
            intent.putExtra("appname", softItem.getName());
            context.startActivity(intent);
        }
    }

    public class DownloadClickListener implements View.OnClickListener {
        private  SoftList softItem;
        public DownloadClickListener(SoftList softItem){
            this.softItem = softItem;
        }

        @Override
        public void onClick(View v) {
            //开始下载
            if (downloader == null) {
                downloader = new GameInfoDao();
            }
            // The record is saved before the web view opens, so it is stored even if the page then
            // fails to load.
            downloader.save(GameDownloadHelper.toMyGameInfo(softItem));
            Bundle bundle = new Bundle();
            bundle.putString("key_h5_url", softItem.getDownurl());
            Intent intent = new Intent(context, H5WebviewActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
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
        @BindView(R.id.ip_bar)
        ItemProgress ipBar;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface HeaderItemCallback {
        void onItemClick(View v, int position);
    }
}
