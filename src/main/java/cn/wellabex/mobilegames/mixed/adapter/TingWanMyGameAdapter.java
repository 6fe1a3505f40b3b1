/*
 * Shows a list of MyGameInfo games in a RecyclerView with swipe-to-reveal rows, plus an optional
 * header view and footer view at the two ends. getItemCount and getItemViewType both derive the
 * layout from whether headerView and footerView are set. The header takes position 0, the footer
 * takes the last position, and every other position maps into gameList, shifted by one when a
 * header exists. onCreateViewHolder wraps the header or footer in a plain holder and inflates a
 * swipe row for items. onBindViewHolder fills only item rows, including a progress button whose
 * label and colors come from the app type and status. Row clicks, long presses and the delete
 * button first close any open swipe rows, then report the adapter position to the registered
 * listener.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.app.ApplicationApp;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.model.MyGameInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.view.FlowTagView;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;
import cn.wellabex.mobilegames.mixed.view.swipe.SwipeLayout;
import cn.wellabex.mobilegames.mixed.view.swipe.adapters.RecyclerSwipeAdapter;

import com.tingwan.android.R;

import java.util.List;

/**
 * adapter 类
 */

public class TingWanMyGameAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    /**
     * View type constants returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_ITEM = 2;
    /**
     * Used to inflate rows, load images, check installed packages and format file sizes.
     */
    private Context context;
    /**
     * Held by reference and only read here. A caller that changes this list must notify the
     * adapter itself.
     */
    private List<MyGameInfo> gameList;
    private OnItemClickListener itemClickListener;
    /**
     * When non-null, this view occupies position 0 and every game moves down one position.
     */
    private View headerView;
    /**
     * When non-null, this view occupies the last position, after all games.
     */
    private View footerView;

    public TingWanMyGameAdapter(List<MyGameInfo> gameList, Context context) {
        this.gameList = gameList;
        this.context = context;
    }

    /**
     * Returns totalBytes * 100 / size truncated to int, or 0 when size is -1 or totalBytes is 0.
     * The multiplication is done in long before dividing. For example, size 200 and totalBytes 50
     * give 5000 / 200 = 25.
     */
    public int calculatePercent(long size, long totalBytes) {
        int percent = 0;
        if (size != -1L && totalBytes != 0L) {
            percent = (int)(totalBytes * 100L / size);
        }
        return percent;
    }

    /**
     * GONE hides the view without leaving space for null or empty text. The explicit VISIBLE
     * matters because a recycled holder may have been hidden for an earlier item.
     */
    private void setTextOrHide(TextView mTextView, String message) {
        if(TextUtils.isEmpty(message)) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(message);
        }
    }

    /**
     * Styles the progress button from a status code. Status 8 shows the orange launch style when
     * the package is installed, and the normal install style otherwise. Status 64 always shows the
     * launch style. Any other code, or status 8 with an empty package name, leaves the button as
     * it was, which on a recycled holder is the previous item's look.
     */
    private void updateProgressState(ItemProgress iPbar, int errorCode, String apppackage) {
        switch(errorCode) {
            case 8:
                if(!TextUtils.isEmpty(apppackage)) {
                    if(AppUtils.isPackageInstalled(context, apppackage)) {
                        iPbar.setFontColor(ApplicationApp.getApplication().getResources().getColor(R.color.white));
                        iPbar.setBackground(ApplicationApp.getApplication()
                            .getResources()
                            .getDrawable(R.drawable.item_progress_orange_bgl));
                        iPbar.setText("启动");
                    } else {
                        iPbar.setFontColor(ApplicationApp.getApplication()
                            .getResources()
                            .getColor(R.color.item_progress_text_color));
                        iPbar.setBackground(ApplicationApp.getApplication()
                            .getResources()
                            .getDrawable(R.drawable.item_progress_normal));
                        iPbar.setText(ApplicationApp.getApplication().getResources().getString(R.string.download_install));
                    }
                }
                break;
            case 64:
                iPbar.setFontColor(ApplicationApp.getApplication().getResources().getColor(R.color.white));
                iPbar.setBackground(ApplicationApp.getApplication()
                    .getResources()
                    .getDrawable(R.drawable.item_progress_orange_bgl));
                iPbar.setText("启动");
                break;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The instanceof check keeps header and footer holders out of this cast.
        if(this.getItemViewType(position) == TYPE_ITEM && holder instanceof ViewHolder) {
            final ViewHolder myholder = (ViewHolder)holder;
            // Header offset. With a header, adapter position 3 reads gameList index 2. The footer
            // needs no offset because it comes after all games.
            MyGameInfo item = gameList.get(headerView == null ? position : position - 1);
            String ivUrl = item.getLogo();
            // An empty logo URL sets the default icon directly. Otherwise the loader uses that
            // same icon as both placeholder and error image.
            if(TextUtils.isEmpty(ivUrl)) {
                myholder.ivSoftLogo.setImageResource(R.drawable.icon_default);
            } else {
                ImageLoader.loadImage(context, ivUrl, R.drawable.icon_default, R.drawable.icon_default, myholder.ivSoftLogo);
            }

            this.setTextOrHide(myholder.tvItemAppName, item.getName());
            // The version is wrapped in parentheses, so "1.2" shows as "(1.2)". An empty version
            // passes "", which hides the view.
            this.setTextOrHide(myholder.tvVersionName, TextUtils.isEmpty(item.getVersionName()) ? "" : "(" + item.getVersionName() + ")");
            this.setTextOrHide(myholder.tvItemAppIntro, item.getDes());
            FlowTagView fTbar = myholder.tagView;
            String tag = item.getTagName();
            String size;
            // H5 apps pass a null size to the tag bar. Other apps get their total bytes as a
            // locale-formatted size with spaces removed, so "1.5 MB" becomes "1.5MB".
            if(item.appType == MyGameInfo.APP_TYPE_H5) {
                size = null;
            } else {
                size = Formatter.formatFileSize(context, item.getTotalBytes()).replace(" ", "");
            }
            if(TextUtils.isEmpty(tag)) {
                fTbar.setTags(new String[0]).setAppSize(size).show();
            } else {
                // A tag string without commas becomes a one-element array, and "a,b" becomes
                // {"a","b"}. split drops trailing empty strings, so "a," gives {"a"}.
                String[] tags = tag.indexOf(",") == -1?new String[]{tag}:tag.split(",");
                fTbar.setTags(tags).setAppSize(size).show();
            }

            ItemProgress iPbar = myholder.homeMoreIpBar;
            // H5 apps always get the launch style, whatever their status.
            if(item.appType == MyGameInfo.APP_TYPE_H5) {
                iPbar.setFontColor(ApplicationApp.getApplication().getResources().getColor(R.color.white));
                iPbar.setBackground(ApplicationApp.getApplication()
                    .getResources()
                    .getDrawable(R.drawable.item_progress_orange_bgl));
                iPbar.setText("启动");
            } else {
                this.updateProgressState(iPbar, item.getStatus(), item.getmPackageName());
            }

            // position is fixed when the row is bound, so each listener reports that value.
            // Closing all open swipe rows first keeps a tap from acting while another row is
            // swiped open.
            myholder.softItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemManager.closeAllItems();
                    if(itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            myholder.softItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemManager.closeAllItems();
                    if(itemClickListener != null) {
                        itemClickListener.onItemLongClick(v, position);
                    }
                    // Returning true consumes the long press, so no click is also delivered.
                    return true;
                }
            });
            // The delete text, revealed by swiping, reports through onItemLongClick rather than
            // onItemClick, so the listener handles it the same way as a long press on the row.
            myholder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemManager.closeAllItems();
                    if(itemClickListener != null) {
                        itemClickListener.onItemLongClick(v, position);
                    }
                }
            });
            // Registers the row with the swipe item manager under its position.
            // getSwipeLayoutResourceId tells the manager which child is the swipe layout.
            itemManager.bindView(myholder.itemView, position);
        }

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    public View getHeaderView() {
        return this.headerView;
    }

    /**
     * Reports an insertion at position 0, where getItemViewType places the header.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return this.footerView;
    }

    /**
     * getItemCount already counts the new footer at this point, so count - 1 is its position.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyItemInserted(this.getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ITEM;
        // Without a header or footer, every position is an item. The header test comes first, so
        // with an empty gameList and both views set, the header is at 0 and the footer at 1.
        if(headerView != null || footerView != null) {
            if(headerView != null && position == 0) {
                return TYPE_HEADER;
            }

            if(footerView != null && position == this.getItemCount() - 1) {
                type = TYPE_FOOTER;
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The view type alone is not enough. A TYPE_HEADER or TYPE_FOOTER with no matching view
        // falls through to a regular item holder.
        if(headerView != null && viewType == TYPE_HEADER) {
            holder = new TingWanMyGameAdapter.HeaderFooterHolder(headerView);
            return holder;
        } else if(footerView != null && viewType == TYPE_FOOTER) {
            holder = new TingWanMyGameAdapter.HeaderFooterHolder(footerView);
            return holder;
        } else {
            // Inflated with a null parent, so the root layout params from the XML are not resolved
            // against the RecyclerView.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_swipe_home_more_view, null);
            holder = new TingWanMyGameAdapter.ViewHolder(itemView);
            return holder;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the games plus one for each of the header and footer that is set. Five games with
        // both set gives 7, and with only one set gives 6.
        return this.headerView == null && this.footerView == null?this.gameList.size():(this.headerView == null && this.footerView != null?this.gameList.size() + 1:(this.headerView != null && this.footerView == null?this.gameList.size() + 1:this.gameList.size() + 2));
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // a holder whose swipe layout is not closed must not be recycled
        if (holder instanceof ViewHolder && ((ViewHolder) holder).swipe.getOpenStatus() != SwipeLayout.Status.Close) {
            holder.setIsRecyclable(false);
        }
    }

    /**
     * Holder for the header or footer. It only wraps the given view and binds nothing, and
     * onBindViewHolder skips it.
     */
    class HeaderFooterHolder extends RecyclerView.ViewHolder {
        public HeaderFooterHolder(View itemView) {
            super(itemView);
            if(itemView == headerView) {
                ;
            } else if(itemView == footerView) {
                ;
            }

        }
    }

    /**
     * Row holder for game items. ButterKnife fills these fields through the generated binding
     * class, so each id must exist in item_swipe_home_more_view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_soft_logo)
        ImageView ivSoftLogo;
        @BindView(R.id.tv_item_app_name)
        TextView tvItemAppName;
        @BindView(R.id.tv_version_name)
        TextView tvVersionName;
        @BindView(R.id.tv_delete)
        TextView tvDelete;
        @BindView(R.id.tagView)
        FlowTagView tagView;
        @BindView(R.id.tv_item_app_intro)
        TextView tvItemAppIntro;
        @BindView(R.id.home_more_ip_bar)
        ItemProgress homeMoreIpBar;
        @BindView(R.id.soft_item_layout)
        LinearLayout softItemLayout;
        @BindView(R.id.swipe)
        SwipeLayout swipe;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * adapter 调用的接口
     */
    public static abstract interface OnItemClickListener {
        /**
         * Receives the adapter position, which counts the header when one is set.
         */
        void onItemClick(View view, int position);

        /**
         * Called for both long presses on a row and taps on its delete button.
         */
        void onItemLongClick(View view, int position);
    }
}
