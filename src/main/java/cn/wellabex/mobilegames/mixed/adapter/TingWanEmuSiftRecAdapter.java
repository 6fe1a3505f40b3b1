/*
 * Shows a list of advertised apps as image rows in a RecyclerView; tapping a row opens the detail
 * screen for that app. Rows are inflated from their item layout and their views are bound through
 * ButterKnife. bindAdv loads the ad logo into each row and attaches a listener holding that row's
 * AdvBean, and the listener builds the intent from that bean.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.model.BaseInfo.AdvBean;

import com.tingwan.android.R;

import java.util.List;

public class TingWanEmuSiftRecAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AdvBean> advList;
    private EmuItemCallback itemCallback;

    public TingWanEmuSiftRecAdapter(Context context, List<AdvBean> advList) {
        this.context = context;
        this.advList = advList;
    }

    @Override
    public int getItemCount() {
        // The list must not be null because it is read directly. Changes to it show only after the
        // adapter is notified.
        return advList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAdv((ViewHolder) holder, position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root creates the row without a parent, using the context given
        // to the constructor.
        View view = View.inflate(context, R.layout.tingwan_item_emu_sift, null);
        return new ViewHolder(view);
    }

    public void bindAdv(ViewHolder holder, final int position) {
        AdvBean advBean = advList.get(position);
        ImageLoader.displayImage(advBean.getLogo(), R.drawable.icon_default, R.drawable.icon_default, holder.ivSoftAd,25,16);
        // A new listener is made on each bind, so a recycled row always opens the app it currently
        // shows.
        holder.softItemLayout.setOnClickListener(new AdvClickListener(advBean));
    }

    public class AdvClickListener implements View.OnClickListener {
        private AdvBean advBean;

        public AdvClickListener(AdvBean advBean) {
            this.advBean = advBean;
        }

        @Override
        public void onClick(View v) {
            // The extras carry the bean's getAppid value as appid and its getWord value as appname
            // to the detail screen.
            Intent intent = new Intent(context, SoftDetailActivity.class);
            intent.putExtra("appid", advBean.getAppid());
            intent.putExtra("appname", advBean.getWord());
            context.startActivity(intent);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_soft_ad)
        ImageView ivSoftAd;
        @BindView(R.id.soft_item_layout)
        RelativeLayout softItemLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface EmuItemCallback {
        void onItemClick(View v, int position);
    }
}
