/*
 * Shows news briefs as rows, each with a category title or a dot, the headline text and a
 * formatted time. Tapping a row opens the content screen for that brief. Row views are inflated
 * once and their children are kept in a BriefViewHolder tag for reuse. Unless noLimit is set, at
 * most the first four briefs are shown.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.activity.InfoContentActivity;
import cn.wellabex.mobilegames.mixed.model.InfoBrief;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;

import com.tingwan.android.R;

import java.util.List;

/**
 * @类描述：资讯内容
 */
public class InfoBriefAdapter extends BaseAdapter {

    private Activity activity;
    private List<InfoBrief> briefs;
    private ImageLoaderManager imageLoader;
    private ListView listView;
    /**
     * When true, each row shows the category title and hides the dot; when false, the reverse.
     */
    private boolean showTitle;
    private boolean noLimit;

    public InfoBriefAdapter(Activity activity, List<InfoBrief> briefs, ImageLoaderManager imageLoader, ListView listView, boolean showTitle, boolean noLimit) {
        super();
        this.activity = activity;
        this.briefs = briefs;
        this.imageLoader = imageLoader;
        this.listView = listView;
        this.showTitle = showTitle;
        this.noLimit = noLimit;
    }

    @Override
    public int getCount() {
        // With noLimit false, 10 briefs report a count of 4 and 3 briefs report 3; with noLimit
        // true, all 10 are counted.
        int cnt;
        if (briefs == null) {
            cnt = 0;
        } else {
            cnt = briefs.size();
            if (!noLimit && cnt >= 4) {
                cnt = 4;
            }
        }
        return cnt;
    }

    @Override
    public Object getItem(int position) {
        return briefs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BriefViewHolder holder;

        if (convertView == null) {
            // With no parent given, layout parameters on the layout's root are not applied here.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_info_list, null);
            holder = new BriefViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.info_time);
            holder.title = (TextView) convertView.findViewById(R.id.info_title);
            holder.content = (TextView) convertView.findViewById(R.id.info_content);
            holder.dot = (ImageView) convertView.findViewById(R.id.info_dot);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.info_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (BriefViewHolder) convertView.getTag();
        }
        InfoBrief brief = briefs.get(position);

        if (showTitle) {
            holder.title.setVisibility(View.VISIBLE);
            holder.dot.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.GONE);
            holder.dot.setVisibility(View.VISIBLE);
        }
        // Categories "1" and "2" get their own title backgrounds; "3" and any other id share the
        // purple one.
        if (brief.categoryid.equals("1")) {
            holder.title.setBackgroundResource(R.drawable.bg_base_rd);
        } else if (brief.categoryid.equals("2")) {
            holder.title.setBackgroundResource(R.drawable.bg_red_rd);
        } else if (brief.categoryid.equals("3")) {
            holder.title.setBackgroundResource(R.drawable.bg_purple_rd);
        } else {
            holder.title.setBackgroundResource(R.drawable.bg_purple_rd);
        }

        // A new listener is set on each bind, replacing the one from the row this view last
        // showed. It asks the list for the item at this position and passes its id and name to the
        // content screen as "appid" and "appname".
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoBrief itemAtPosition = (InfoBrief) listView.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putString("appid", itemAtPosition.id);
                bundle.putString("appname", itemAtPosition.name);
                AppUtils.startActivity(activity, InfoContentActivity.class, bundle);
            }

        });
        holder.title.setText(AppUtils.asString(brief.catename));

        holder.content.setText(AppUtils.asString(brief.name));

        // dateline holds seconds as text and is scaled to milliseconds, e.g. "1500000000" becomes
        // 1500000000000. A non-numeric value is logged and the time text is cleared.
        try {
            holder.time.setText(AppUtils.formatDate(Long.valueOf(brief.dateline).longValue() * 1000L));
        } catch (NumberFormatException e) {
            holder.time.setText("");
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Holds the child views found on first inflation so that later binds skip findViewById.
     */
    private class BriefViewHolder {
        private TextView title;
        private TextView content;
        private TextView time;
        private LinearLayout itemLayout;
        private ImageView dot;
    }

}
