/*
 * Shows recommended subjects, each row with up to three preview images and a title, and opens
 * SubjectContentActivity for the tapped subject. onBindViewHolder resets all three images before
 * loading new ones. Each row gets its own SubjectItemClickListener, which carries the bean and the
 * adapter's context to the new screen.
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

import cn.wellabex.mobilegames.mixed.activity.SubjectContentActivity;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.model.HomeSubjectInfo;

import com.tingwan.android.R;

import java.util.List;

public class TingWanSubjectAdapter extends RecyclerView.Adapter<TingWanSubjectAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference. The row count and contents come from this list as the caller leaves it.
     */
    private List<HomeSubjectInfo.TuijianBean> subjectBeans;
    private OnItemClickListener itemClickListener;

    public TingWanSubjectAdapter(Context context, List<HomeSubjectInfo.TuijianBean> subjectBeans) {
        this.context = context;
        this.subjectBeans = subjectBeans;
    }

    @Override
    public int getItemCount() {
        return this.subjectBeans.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Inflated without a parent, so the XML root's layout params are ignored.
       View view = View.inflate(context, R.layout.tingwan_subject_header_recycleview_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        HomeSubjectInfo.TuijianBean subjectBean = subjectBeans.get(position);

        // All three images go back to the default icon first. This way a recycled row whose new
        // subject has fewer images does not keep the previous subject's pictures.
        viewHolder.ivSoftLogoOne.setImageResource(R.drawable.icon_default);
        viewHolder.ivSoftLogoTwo.setImageResource(R.drawable.icon_default);
        viewHolder.ivSoftLogoThree.setImageResource(R.drawable.icon_default);
        // Only as many images load as the array holds. Two URLs fill the first two views and the
        // third keeps the default icon. A null array leaves all three at the default, and entries
        // beyond the third are ignored.
        if(subjectBean.getImages() != null) {
            if(subjectBean.getImages().length >= 1) {
                ImageLoader.loadImage(context, subjectBean.getImages()[0], R.drawable.icon_default, R.drawable.icon_default,
                    viewHolder.ivSoftLogoOne);
            }

            if(subjectBean.getImages().length >= 2) {
                ImageLoader.loadImage(context, subjectBean.getImages()[1], R.drawable.icon_default, R.drawable.icon_default,
                    viewHolder.ivSoftLogoTwo);
            }

            if(subjectBean.getImages().length >= 3) {
                ImageLoader.loadImage(context, subjectBean.getImages()[2], R.drawable.icon_default, R.drawable.icon_default,
                    viewHolder.ivSoftLogoThree);
            }
        }
        viewHolder.tvItemAppName.setText(subjectBean.getTitle());
        viewHolder.softItemLayout.setOnClickListener(new SubjectItemClickListener(subjectBean, context));
    }

    /**
     * Keeps its own copy of the adapter's context, and the activity is started from that copy.
     */
    public class SubjectItemClickListener implements View.OnClickListener {
        private HomeSubjectInfo.TuijianBean subjectBean;
        private Context context;

        public SubjectItemClickListener(HomeSubjectInfo.TuijianBean subjectBean, Context context) {
            this.subjectBean = subjectBean;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // The intent is built with App.getApplication(), but it is started from the stored
            // context at the end of onClick.
            Intent intent = new Intent(App.getApplication(), SubjectContentActivity.class);
            // Extras carry the id as "appid", the title as "appname", the summary, the slogo as
            // "applogo" and the dateline.
            intent.putExtra("appid", subjectBean.getId());
            intent.putExtra("appname", subjectBean.getTitle());
            intent.putExtra("summary", subjectBean.getSummary());
            intent.putExtra("applogo", subjectBean.getSlogo());
            intent.putExtra("dateline", subjectBean.getDateline());

            context.startActivity(intent);
        }
    }

    /**
     * Row holder. ButterKnife fills these fields from the generated binding, so each id must exist
     * in the item layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_soft_logo_one)
        ImageView ivSoftLogoOne;
        @BindView(R.id.iv_soft_logo_two)
        ImageView ivSoftLogoTwo;
        @BindView(R.id.iv_soft_logo_three)
        ImageView ivSoftLogoThree;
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
