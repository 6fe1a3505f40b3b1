/*
 * Shows one row per news category. Each row has a title, an ad strip of up to two ads, a "see
 * more" link and an embedded list of that category's briefs. On every bind, getView parses the
 * category's newsad and newslist text as JSON arrays, then gives the briefs to an InfoBriefAdapter
 * capped at four rows with no titles. Tapping an ad, a brief or "see more" opens the content or
 * category screen, with ids packed into a Bundle. Rows are recycled, so the binding branches reset
 * the text, images and listeners they own to keep a previous category's content from staying.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.activity.InfoCateActivity;
import cn.wellabex.mobilegames.mixed.activity.InfoContentActivity;
import cn.wellabex.mobilegames.mixed.model.InfoAd;
import cn.wellabex.mobilegames.mixed.model.InfoBrief;
import cn.wellabex.mobilegames.mixed.model.InfoCate;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.view.MyListView;

import com.tingwan.android.R;

import java.util.List;

/**
 * @类描述：每个分类ListView的Adapter
 */
public class InfoCateAdapter extends BaseAdapter {

    Activity activity;
    private List<InfoCate> cateList;
    /**
     * Shared loader used for the ad pictures and passed down to each nested InfoBriefAdapter.
     */
    private ImageLoaderManager imageLoader;

    public InfoCateAdapter(List<InfoCate> cateList, Activity activity, ImageLoaderManager imageLoader) {
        super();
        this.cateList = cateList;
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return cateList == null ? 0 : cateList.size();
    }

    @Override
    public Object getItem(int position) {
        return cateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CateViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_info, null);
            holder = new CateViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.nav_title);
            holder.firstAd = (ImageView) convertView.findViewById(R.id.first_ad);
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.left_layout);
            holder.adLayout = (LinearLayout) convertView.findViewById(R.id.ad_layout);
            holder.firstText = (TextView) convertView.findViewById(R.id.first_text);
            holder.itemListView = (MyListView) convertView.findViewById(R.id.item_listview);
            holder.navMore = (ImageView) convertView.findViewById(R.id.nav_more);
            holder.secondAd = (ImageView) convertView.findViewById(R.id.second_ad);
            holder.seeMoreLayout = (RelativeLayout) convertView.findViewById(R.id.see_more_layout);
            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.right_layout);
            holder.secondText = (TextView) convertView.findViewById(R.id.second_text);
            convertView.setTag(holder);
        } else {
            holder = (CateViewHolder) convertView.getTag();
        }

        final InfoCate cate = cateList.get(position);
        holder.title.setText(AppUtils.asString(cate.categoryname));
        // A null newsad hides the ad strip. Otherwise it is parsed as a JSON array of InfoAd, and
        // the first ad fills the left slot; if it parses to no ads the strip is hidden.
        if (cate.newsad != null) {
            final List<InfoAd> ads = JsonUtils.parseArray(cate.newsad, InfoAd.class);
            // An empty newsad string also hides the strip, even though it has already been passed
            // to the parser.
            if (TextUtils.isEmpty(cate.newsad) || ads == null || ads.isEmpty()) {
                holder.adLayout.setVisibility(View.GONE);
            } else {
                holder.adLayout.setVisibility(View.VISIBLE);
                final InfoAd firstAdInfo = ads.get(0);
                // The first ad's title and picture fill the left slot. Tapping it opens that ad's
                // content, passing its id and title as "appid" and "appname".
                holder.firstText.setText(AppUtils.asString(firstAdInfo.getTitle()));
                imageLoader.displayPlain(holder.firstAd, firstAdInfo.getAdpic(), R.drawable.icon_default_rect);
                holder.firstAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("appid", firstAdInfo.getNewid());
                        bundle.putString("appname", firstAdInfo.getTitle());
                        AppUtils.startActivity(activity, InfoContentActivity.class, bundle);
                    }
                });
                // With two or more ads, the second fills the right slot; ads beyond the second are
                // not shown.
                if (ads.size() > 1) {
                    final InfoAd secondAdInfo = ads.get(1);
                    holder.secondText.setText(AppUtils.asString(secondAdInfo.getTitle()));
                    imageLoader.displayPlain(holder.secondAd, secondAdInfo.getAdpic(), R.drawable.icon_default_rect);
                    holder.secondAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("appid", secondAdInfo.getNewid());
                            bundle.putString("appname", secondAdInfo.getTitle());
                            AppUtils.startActivity(activity, InfoContentActivity.class, bundle);
                        }
                    });
                } else {
                    // With exactly one ad, the right slot is cleared: its text is emptied, a fixed
                    // drawable is loaded, and an empty click listener replaces any listener left
                    // on this recycled row by a previous category.
                    holder.secondText.setText("");
                    imageLoader.displayDrawable(holder.secondAd, "2130837705", R.drawable.icon_default_rect);
                    holder.secondAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        } else {
            holder.adLayout.setVisibility(View.GONE);
        }

        // Rebound on every call, so "see more" opens the category screen for the category now
        // shown, passing its id as "p_id" and its name as "title".
        holder.seeMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("p_id", cate.getCategoryid());
                bundle.putString("title", cate.getCategoryname());
                AppUtils.startActivity(activity, InfoCateActivity.class, bundle);
            }
        });

        // A new InfoBriefAdapter is made on each bind with showTitle and noLimit false, so the
        // nested list shows up to four briefs with dots instead of titles.
        List<InfoBrief> briefs = JsonUtils.parseArray(cate.newslist, InfoBrief.class);
        if (briefs != null) {
            holder.itemListView.setAdapter(new InfoBriefAdapter(activity, briefs, imageLoader, holder.itemListView, false, false));
            // The handler reaches the nested list through the holder it was built with, which is
            // this row's holder. It opens the tapped brief with the same "appid" and "appname"
            // values as the brief's own row click.
            holder.itemListView.setOnItemClickListener(new ItemClickHandler(holder) {
                @Override
                void handleItemClick(CateViewHolder holder, AdapterView<?> parent, View view, int position, long id) {
                    InfoBrief itemAtPosition = (InfoBrief) holder.itemListView.getItemAtPosition(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("appid", itemAtPosition.id);
                    bundle.putString("appname", itemAtPosition.name);
                    AppUtils.startActivity(activity, InfoContentActivity.class, bundle);
                }
            });
        } else {
            // When newslist yields no list, the adapter and listener are cleared so a recycled row
            // does not keep the previous category's briefs.
            holder.itemListView.setAdapter(null);
            holder.itemListView.setOnItemClickListener(null);
        }

        return convertView;
    }


    /**
     * Keeps the row holder it was created with and passes it to handleItemClick along with each
     * click's arguments.
     */
    abstract class ItemClickHandler implements AdapterView.OnItemClickListener {
        private CateViewHolder holder;

        public ItemClickHandler(CateViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            handleItemClick(holder, parent, view, position, id);
        }


        abstract void handleItemClick(CateViewHolder holder, AdapterView<?> parent, View view, int position, long id);

    }


    /**
     * Keeps the looked-up children of an item_info row so that later binds skip findViewById;
     * itemListView is package-visible so the click handler can read it.
     */
    class CateViewHolder {
        private TextView title;
        private ImageView firstAd;
        private RelativeLayout leftLayout;
        private LinearLayout adLayout;
        private TextView firstText;
        MyListView itemListView;
        private ImageView navMore;
        private ImageView secondAd;
        private RelativeLayout seeMoreLayout;
        private RelativeLayout rightLayout;
        private TextView secondText;

        private CateViewHolder() {
        }
    }

}
