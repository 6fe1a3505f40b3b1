/*
 * Shows menu entries as rows with an icon and a name, and a tap starts the screen tied to that
 * entry's name. The name doubles as the action key: it is compared with four fixed labels, and an
 * entry that matches none of them does nothing when tapped. Row views are inflated once, and their
 * children are reused through a MenuViewHolder tag.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.activity.ManageUninstallActivity;
import cn.wellabex.mobilegames.mixed.activity.SearchActivity;
import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.model.MenuBean;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.tingwan.android.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private List<MenuBean> menuItems;
    private Activity activity;

    public MenuAdapter(List<MenuBean> menuItems, Activity activity) {
        super();
        this.menuItems = menuItems;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return menuItems == null ? 0 : menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.menu_item, null);
            holder = new MenuViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.spinner_tv);
            holder.icon = (ImageView) convertView.findViewById(R.id.spinner_iv);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.menu_item);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        // The entry is final so the click listener below reads this row's entry. The listener is
        // replaced on each bind, so a recycled row never keeps an older entry's action.
        final MenuBean menuItem = menuItems.get(position);
        holder.title.setText(menuItem.name);
        // imgRes is passed straight to setImageResource, so it must be a drawable resource id.
        holder.icon.setImageResource(menuItem.imgRes);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks are separate ifs, but a name can equal at most one label, so at most
                // one screen starts per tap.
                if (menuItem.name.equals("热门搜索")) {
                    AppUtils.startActivity(activity, SearchActivity.class);
                }
                if (menuItem.name.equals("下载管理")) {
                    AppUtils.startActivity(activity, DownloadListActivity.class);
                }
                if (menuItem.name.equals("卸载管理")) {
                    AppUtils.startActivity(activity, ManageUninstallActivity.class);
                }
                if (menuItem.name.equals("返回首页")) {
                    AppUtils.startActivity(activity, MainTabActivity.class);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the title, the icon and the clickable container found on first inflation.
     */
    private class MenuViewHolder {
        private TextView title;
        private ImageView icon;
        private RelativeLayout container;
    }

}
