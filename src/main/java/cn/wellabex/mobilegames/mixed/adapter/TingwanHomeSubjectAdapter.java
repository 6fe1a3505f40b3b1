/*
 * Turns a list of HomeSubjectInfo.ListBean items into RecyclerView rows showing a name, a summary,
 * a formatted date and a logo, and opens SubjectContentActivity when a row is tapped.
 * onCreateViewHolder inflates one row layout whose views ButterKnife binds into ViewHolder, and
 * onBindViewHolder fills them from the item at that position. The items list is kept by reference
 * and read on every bind and count, so changes to it reach the screen when the RecyclerView
 * rebinds.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.activity.SubjectContentActivity;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.model.HomeSubjectInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.tingwan.android.R;

import java.util.List;

public class TingwanHomeSubjectAdapter extends RecyclerView.Adapter<TingwanHomeSubjectAdapter.ViewHolder> {
    private Context context;
    /**
     * Public and read directly by getItemCount, so it must be non-null once the adapter is
     * attached; a null list makes items.size() throw.
     */
    public List<HomeSubjectInfo.ListBean> items = null;
    private SubjectItemClickListener clickListener;

    public TingwanHomeSubjectAdapter(List<HomeSubjectInfo.ListBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnItemClickListener(SubjectItemClickListener listener) {
        this.clickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.subject_title)
        TextView subjectTitle;
        @BindView(R.id.subject_focus)
        TextView subjectFocus;
        @BindView(R.id.iv_subject_advert)
        ImageView ivSubjectAdvert;
        @BindView(R.id.sub_breif_summary)
        TextView subBreifSummary;
        @BindView(R.id.ll_subject_item_root)
        LinearLayout ll_subject_item_root;

        public ViewHolder(View view) {
            super(view);
            // Lookup happens once per holder, so each bind only sets values and never searches for
            // views.
            ButterKnife.bind(this, view);
        }
    }

    public interface SubjectItemClickListener {
        public void onItemClick(int pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tingwan_subject_recycleview_item, parent,
                false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeSubjectInfo.ListBean homeSubjectInfo = items.get(position);
        holder.subjectTitle.setText(homeSubjectInfo.getName());
        holder.subBreifSummary.setText(homeSubjectInfo.getSummary());
        // The dateline is widened to long before the multiply by 1000, so a value such as
        // 1500000000 becomes 1500000000000 instead of overflowing int.
        long time = AppUtils.toInt(homeSubjectInfo.getDateline());
        holder.subjectFocus.setText(AppUtils.formatDate(time * 1000));
        ImageLoader.loadImage(context, homeSubjectInfo.getLogo(), R.drawable.icon_default, R.drawable.icon_default, holder.ivSubjectAdvert);
        // A fresh listener is set on each bind, so a recycled holder opens the item now at its
        // position rather than the one it showed before.
        holder.ll_subject_item_root.setOnClickListener(new SubjectClickListener(homeSubjectInfo, context));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static class SubjectClickListener implements View.OnClickListener {

        private HomeSubjectInfo.ListBean listBean;
        private Context context;

        public SubjectClickListener(HomeSubjectInfo.ListBean listBean, Context context) {
            this.listBean = listBean;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // The intent is built on the application context but started from the adapter's
            // context; the extras carry the id, name, summary, logo and dateline of the captured
            // item.
            Intent intentsectionData = new Intent(App.getApplication(), SubjectContentActivity.class);
            intentsectionData.putExtra("appid", listBean.getId());
            intentsectionData.putExtra("appname", listBean.getName());
            intentsectionData.putExtra("summary", listBean.getSummary());
            intentsectionData.putExtra("applogo", listBean.getLogo());
            intentsectionData.putExtra("dateline", listBean.getDateline());
            context.startActivity(intentsectionData);
        }
    }
}
