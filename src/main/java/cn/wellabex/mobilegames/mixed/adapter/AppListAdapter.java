/*
 * Feeds a ListView from a list of string-keyed maps, filling the child view at toViewIds[i] from
 * each row's value under fromKeys[i]. It also draws each game's download state on a status button
 * or progress bar. Once init() registers the adapter with the shared UserSession observable,
 * getView first rewrites the row's "product_download" code and "key_product_info" percent from the
 * session's download, installed and upgrade data, then bindViews dispatches on each child view's
 * type. Session notifications reach update(), which repaints progress bars through a ViewFinder or
 * rebinds the whole list. Click listeners turn a row's stored status code into download manager
 * calls, an install, an app launch, an H5 page or the emulator flow.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.db.dao.GameInfoDao;
import cn.wellabex.mobilegames.mixed.activity.GameListActivity;
import cn.wellabex.mobilegames.mixed.activity.H5WebviewActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.common.net.NetImageLoader;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;
import cn.wellabex.mobilegames.mixed.model.EmuGameInfo;
import cn.wellabex.mobilegames.mixed.model.UpgradeInfo;
import cn.wellabex.mobilegames.mixed.util.GameDownloadHelper;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.view.FlowTagView;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Observable;
import java.util.Observer;

@SuppressWarnings({ "unchecked", "unused" })
public class AppListAdapter extends BaseAdapter implements ResultCallbacks.ResultListener,
        Observer
{
    // Used for inflation, resources, image loading, toasts and every activity started from a
    // click; when it is a LifecycleOwner, init() also ties observer removal to its destruction.
    private Context context;

    // Backing rows. getView and the click handlers write status keys straight into these maps, and
    // a non-null list passed to the constructor is kept as the backing list itself.
    private ArrayList<HashMap<String, Object>> items;

    // Layout inflated for ordinary rows; placeholder rows use placeHolderLayoutId instead.
    private int itemLayoutId;

    // Parallel to fromKeys: the binding loops run over toViewIds.length, so fromKeys must have at
    // least as many entries.
    private int[] toViewIds;

    private String[] fromKeys;

    // Assigned only in init(); the click handlers call it, so clicks before init() would hit a
    // null manager.
    private DownloadManager downloadManager;

    // Package names the session reports as installed; getView compares each row's id against this
    // list.
    private ArrayList<String> installedPackages;

    // Keyed by package name, or by "url" for emulator rows and in emuMode. It is replaced
    // wholesale whenever update() receives a HashMap.
    private HashMap<String, DownloadInfo> downloadInfos;

    // Package name to icon URL, written when a download is started from the status button.
    private HashMap<String, String> iconUrls;

    // Stays false until init(); while false, getView binds rows as they are without refreshing
    // their download status.
    private boolean initialized;

    // When set, update() repaints only the progress bars of rows the finder returns, instead of
    // rebinding the whole list.
    private ViewFinder viewFinder;

    // Enables the second view type; each row must then carry a Boolean "place_holder" entry, read
    // by isPlaceHolder.
    private boolean showPlaceHolder;

    private int placeHolderLayoutId;

    // When true, every row is identified by its "url" regardless of its own "key_is_emu" flag, and
    // progress clicks take the emulator path.
    private boolean emuMode = false;

    // Product id to row map for downloads this adapter enqueued; also handed to
    // GameDownloadHelper.handleProductAction from progress clicks.
    private HashMap<String, HashMap<String, Object>> pendingDownloads;

    // Created lazily on the first H5 progress click and reused afterwards.
    private GameInfoDao h5GameManager;

    private LayoutInflater inflater;

    // Turned on by setLoadMoreListener and never turned off.
    private boolean loadMoreEnabled;

    private LoadMoreListener loadMoreListener;

    // Turns on rank numbers in tv_rank and the three top labels in soft_label.
    private boolean showRank;

    // Created empty in the constructor and handed out by getItemCache().
    private HashMap<String, HashMap<String, Object>> itemCache;

    // Packages that have an upgrade; an installed row whose id is a key here gets status 10
    // instead of 11.
    private HashMap<String, UpgradeInfo> upgradeInfos;
    
    private ImageLoaderManager configManager;

    public AppListAdapter(Context context, ListView listView,
            ArrayList<HashMap<String, Object>> items, int itemLayoutId,
            String[] from, int[] to)
    {

        // A null list becomes an empty one, so the append and remove methods can use items without
        // their own null checks.
        if (items == null)
        {
            this.items = new ArrayList<HashMap<String, Object>>();
        }
        else
        {
            this.items = items;
        }

        this.context = context;
        this.itemLayoutId = itemLayoutId;
        
        configManager = ImageLoaderManager.getInstance(context);
        
        this.fromKeys = from;
        this.toViewIds = to;
        // Inflater reused by createItemView for every new row view.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemCache = new HashMap<String, HashMap<String, Object>>();
        this.iconUrls = new HashMap<String, String>();
    }

    public void setViewFinder(ViewFinder viewFinder)
    {
        this.viewFinder = viewFinder;
    }

    public HashMap<String, HashMap<String, Object>> getItemCache()
    {
        return itemCache;
    }

    public void setShowPlaceHolder(boolean show)
    {
        showPlaceHolder = show;
    }

    public void setPlaceHolderLayoutId(int id)
    {
        placeHolderLayoutId = id;
    }

    public void setShowRank()
    {
        showRank = true;
    }

    public void setEmuMode()
    {
        emuMode = true;
    }

    public void setFilter(String title)
    {
    }

    // Must run before rows can show live status or handle download clicks, since it fills the
    // manager and session collections those paths read.
    public void init()
    {
        initialized = true;
        final UserSession session = UserSession.getInstance(context);
        // Subscribes this adapter to the session, whose notifications arrive in update().
        session.addObserver(this);
        // An activity's adapter leaves the session when that activity is destroyed; its host removes
        // one made with the application context.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                void release() {
                    session.deleteObserver(AppListAdapter.this);
                }
            });
        }
        // Takes the download manager and the status collections from the session; getView and the
        // click handlers read these fields.
        downloadManager = session.getDownloadManager();
        installedPackages = session.getInstalledPackages();
        downloadInfos = session.getDownloadInfos();
        upgradeInfos = session.getUpgradeInfos();
        // Fresh map on each init(), so a second call forgets downloads enqueued earlier.
        pendingDownloads = new HashMap<String, HashMap<String, Object>>();
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Out-of-range positions give null instead of the IndexOutOfBoundsException that
        // ArrayList.get would throw.
        if (items == null || position >= getCount() || position < 0)
        {
            return null;
        }

        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed
        // before it.
        return position;
    }

    @Override
    public boolean isEmpty()
    {
        // An empty backing list answers true directly; otherwise BaseAdapter decides, which it
        // does from getCount().
        if (items == null || items.size() == 0)
        {
            return true;
        }
        else
        {
            return super.isEmpty();
        }

    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // Returning false makes the ListView ask isEnabled per row, which is how placeholder rows
        // become unclickable.
        return false;
    }

    public void clear()
    {
        if (items != null)
        {
            items.clear();
            notifyDataSetChanged();
        }
    }

    // Separate types keep placeholder views from being recycled as convertView for ordinary rows,
    // and the reverse.
    @Override
    public int getItemViewType(int position)
    {
        // 当第一个item为PlaceHolder的情况下，设置getViewTypeCount()返回1,将只会调用这里，此处返回1，所以不会走到下面的return 0
        return showPlaceHolder && isPlaceHolder(position) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount()
    {
        return showPlaceHolder ? 2 : 1;
    }

    // The containsAll test compares maps by equals. If every map in list is already present
    // nothing is added, but if only some are, the whole list is appended, repeats included.
    public void appendItems(ArrayList<HashMap<String, Object>> list)
    {
        if (list != null && list.size() > 0)
        {
            if (!items.containsAll(list))
            {
                items.addAll(getCount(), list);
                notifyDataSetChanged();
            }
        }
    }

    // Ignores null and empty maps, and maps equal to an existing row.
    public void appendItem(HashMap<String, Object> element)
    {
        if (element != null && element.size() > 0)
        {
            if (!items.contains(element))
            {
                items.add(getCount(), element);
                notifyDataSetChanged();
            }
        }
    }

    // ArrayList.remove drops only the first row equal to item.
    public void removeItem(HashMap<String, Object> item)
    {
        if (items != null)
        {
            if (items.contains(item))
            {
                items.remove(item);
                notifyDataSetChanged();
            }
        }
    }

    // An index outside 0..size-1 throws IndexOutOfBoundsException from ArrayList.remove.
    public void removeItemAt(int index)
    {
        if (items != null)
        {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    // Unlike appendItem, this neither checks for an equal row nor rejects an empty map.
    public void prependItem(HashMap<String, Object> element)
    {
        if (element != null)
        {
            items.add(0, element);
            notifyDataSetChanged();
        }
    }

    // Callback the adapter polls from getView to fetch the next page.
    public interface LoadMoreListener
    {
        public boolean isLoading();

        public boolean hasMore();

        public void loadMore();
    }

    // Giving a listener turns on prefetching; the listener must stay non-null because getView
    // calls it unguarded.
    public void setLoadMoreListener(LoadMoreListener listener)
    {
        this.loadMoreEnabled = true;
        this.loadMoreListener = listener;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return !showPlaceHolder || !isPlaceHolder(position);
    }

    @SuppressLint("Assert")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Fires only when exactly the row four before the end is bound. With 20 rows that is
        // position 16; with fewer than 4 rows the target is negative and paging never starts from
        // here.
        if (loadMoreEnabled && !loadMoreListener.isLoading()
                && position == getCount() - 4)
        {// load the next page shortly before the end of the list is reached
            synchronized (this)
            {
                if (loadMoreListener.hasMore())
                {
                    loadMoreListener.loadMore();
                }
            }
        }
        // Only checked when Java assertions are enabled; otherwise an out-of-range position fails
        // at items.get below.
        assert position < getCount();
        // A recycled view already carries its holder tag, so only new views are inflated.
        if (convertView == null)
        {
            convertView = createItemView(position, parent);
        }
        if (initialized)
        {
            HashMap<String, Object> item = items.get(position);
            String id = null;
            // Every row must hold a Boolean under "key_is_emu"; a missing entry makes this
            // unboxing throw NullPointerException.
            boolean isEmu = (Boolean) item.get("key_is_emu");
            // Ordinary rows are matched to session data by package name, emulator rows by download
            // url, the same choice indexOfItem makes.
            if (!emuMode && !isEmu)
            {
                id = AppUtils.asString(item.get("packagename"));
            }
            else
            {
                id = AppUtils.asString(item.get("url"));
            }
            if (downloadInfos != null)
            {
                // A running task takes precedence over the installed check, so an installed
                // package being re-downloaded shows progress.
                if (downloadInfos.containsKey(id))
                {// the task has been running
                    DownloadInfo info = downloadInfos.get(id);
                    // Stores the percent that setTextValue and the progress bar later display,
                    // computed from the task's total and current sizes.
                    item.put("key_product_info", GameDownloadHelper
                            .calcPercent(info.mTotalSize, info.mCurrentSize));
                    item.put("product_download", info.mProgressLevel);
                }
                else if (installedPackages.contains(id))
                {// installed
                    if (upgradeInfos != null && upgradeInfos.containsKey(id)){//需要更新
                        item.put("product_download", 10);
                    }else{//已安装
                        item.put("product_download", 11);
                    }
                }
                else
                {// has not downloaded
                    // Rows with no task and no install keep status 1 or 9 and reset any other code
                    // to 0. For example, a row left at 2 after its task vanished from the session
                    // shows status 0 again.
                    Object status = item.get("product_download");
                    if (status != null)
                    {
                        int stat = (Integer) status;
                        if (stat != 1 && stat != 9)
                        {
                            item.put("product_download", 0);
                        }
                    }
                }

            }
            else
            {
                // Without session download data every row shows status 0.
                item.put("product_download", 0);
            }

        }

        bindItem(position, convertView);

        return convertView;
    }

    private View createItemView(int position, ViewGroup parent)
    {
        final View view;

        if (showPlaceHolder && isPlaceHolder(position))
        {
            view = inflater.inflate(placeHolderLayoutId, parent, false);
        }
        else
        {
            view = inflater.inflate(itemLayoutId, parent, false);
        }
        // Holder slots line up with toViewIds; ids missing from the inflated layout leave null
        // slots that bindViews skips.
        final int count = toViewIds.length;
        final View[] holder = new View[count];


        for (int i = 0; i < count; i++)
        {
            holder[i] = view.findViewById(toViewIds[i]);
        }
        // The holder array is stored as the view's tag; bindItem reads it back when the view is
        // recycled.
        view.setTag(holder);
        return view;
    }

    private void bindItem(int position, View convertView)
    {
        HashMap<String, Object> item = items.get(position);
        if (item != null)
        {
            final View[] holder = (View[]) convertView.getTag();
            bindViews(position, item, holder, fromKeys, toViewIds.length);
        }
    }

    // The branch order matters. Checkable is tested before Button, and Button extends TextView, so
    // it must come before the TextView branch. ImageButton extends ImageView, so it must come
    // before the ImageView branch.
    private void bindViews(int position, HashMap<String, Object> data,
            View[] holder, String[] from, int count)
    {
        for (int i = 0; i < count; i++)
        {
            final View v = holder[i];
            if (v != null)
            {
                final Object value;
                // An empty key binds "" so the view stays visible. A key whose value is null hides
                // the view and skips it.
                if (TextUtils.isEmpty(from[i]))
                {
                    value = "";
                }
                else
                {
                    value = data.get(from[i]);
                }
                if (value == null)
                {
                    v.setVisibility(View.GONE);
                    continue;
                }
                else
                {
                    v.setVisibility(View.VISIBLE);
                }

                if (v instanceof Checkable)
                {
                    // Checkable views get their row position as tag; any value that is not a
                    // Boolean is rejected below.
                    v.setTag(position);
                    if (value instanceof Boolean)
                    {
                        ((Checkable) v).setChecked((Boolean) value);
                    }
                    else
                    {
                        throw new IllegalStateException(v.getClass()
                                .getName()
                                + " should be bound to a Boolean, not a "
                                + value.getClass());
                    }
                }
                else if (v instanceof Button)
                {
                    // Buttons only carry the bound value as their tag; nothing is drawn from it.
                    v.setTag(value);
                }
                else if (v instanceof ImageButton)
                {
                    // image buttons are left untouched
                    ;
                }
                else if (v instanceof ImageView)
                {
                    // The gift icon reads the Boolean "is_gift" directly, whatever key it was
                    // bound to; that entry must be present.
                    if (v.getId() == R.id.iv_is_gift)
                    {
                        if ((Boolean) data.get("is_gift"))
                        {
                            v.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            v.setVisibility(View.GONE);
                        }
                    }
                    else
                    {// 广告图片
                        if (v.getId() == R.id.iv_bottom_ad)
                        {
                            // Ad images show only for a non-empty String url; the click opens the
                            // detail screen for the row's ad id and name.
                            if (value instanceof String
                                    && !TextUtils.isEmpty((String) value))
                            {
                                NetImageLoader.loadImage(App.getApplication(),
                                        (String) value,
                                        R.drawable.icon_default,
                                        R.drawable.icon_default,
                                        (ImageView) v);

                                v.setOnClickListener(new OnClickListener()
                                {

                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent i = new Intent(context,
                                                SoftDetailActivity.class);
                                        i.putExtra("appid", AppUtils
                                                .asString(data.get(("key_product_ad_id"))));
                                        i.putExtra("appname", AppUtils
                                                .asString(data.get(("key_product_ad_name"))));
                                        // NEW_TASK lets this start the activity from a context
                                        // that is not an activity.
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(i);
                                    }

                                });
                            }
                            else
                            {
                                v.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            setImageValue(position, (ImageView) v, value);
                        }
                    }

                }
                else if (v instanceof RatingBar)
                {
                    setRatingValue((RatingBar) v, value);
                }
                else if (v instanceof TextView)
                {
                    setTextValue(position, (TextView) v, value);

                }
                else if (v instanceof ItemProgress)
                {
                    // Rows need a Boolean "is_h5". H5 rows show a fixed start label; others are
                    // drawn from their status code and percent.
                    if ((Boolean)items.get(position).get("is_h5")){
                        ((ItemProgress)v).setText(App.getApplication().getResources().getString(R.string.download_begin));
                    }else{
                        GameDownloadHelper
                                .updateProgressView(
                                        AppUtils.toInt(items.get(position)
                                                .get("product_download")),
                                        AppUtils.getFloat(items.get(position)
                                                .get("key_product_info")),
                                        (ItemProgress) v);
                    }
                    // A new listener is attached on every bind, capturing the row map as it is
                    // now.
                    v.setOnClickListener(new ProgressClickListener(items
                            .get(position)));
                }
                else if (v instanceof FlowTagView)
                {// 游戏标签
                    // "tagname" is split on commas into tags. The bound value must be a String,
                    // shown as the size label only when non-empty; rows with empty tags leave the
                    // view unchanged.
                    String strWithBold = AppUtils.asString(data.get("tagname"));
                    String bold = (String) value;
                    if (!TextUtils.isEmpty(strWithBold))
                    {
                        if (!TextUtils.isEmpty(bold))
                        {
                            ((FlowTagView) v).setTags(strWithBold.split(",")).setAppSize(bold)
                                    .show();
                        }
                        else
                        {
                            ((FlowTagView) v).setTags(strWithBold.split(",")).show();
                        }

                    }
                }
                else if (v instanceof RelativeLayout)
                {
                    ((TextView) v.findViewById(R.id.tv_title)).setText(AppUtils
                            .asString(data.get("mobile_game_title")));
                    // The "more" link stores the row's category and title in the session before
                    // opening the game list.
                    v.findViewById(R.id.tv_more).setOnClickListener(
                            new OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    UserSession userSession = UserSession
                                            .getInstance(context);
                                    userSession.selectCategory(AppUtils.asString(data
                                            .get("key_product_cname")));
                                    userSession.setTitle(AppUtils.asString(data
                                            .get("mobile_game_title")));
                                    Intent intent = new Intent(context,
                                            GameListActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            });
                }
                else
                {
                    // Any other child view type is a setup error, so binding fails fast.
                    throw new IllegalStateException(
                            v.getClass()
                                    .getName()
                                    + " is not a "
                                    + " view that can be bounds by this SimpleAdapter");
                }
            }
        }
    }

    // Reads the array index from the row under the key String.valueOf(position); row 3 reads key
    // "3" and shows resourceArray at that index.
    protected void setIndexedImage(View v, int position, int[] resourceArray)
    {
        if (v instanceof ImageView)
        {
            ((ImageView) v).setImageResource(resourceArray[((Integer) items
                    .get(position).get(String.valueOf(position)))]);
        }
    }

    private void setImageValue(int position, ImageView v, Object value)
    {
        Drawable bg = v.getDrawable();
        if (bg != null)
        { // detach the old drawable
            // Clears the old drawable's callback so it no longer refers to this view before a new
            // image replaces it.
            bg.setCallback(null);
        }
        if (value instanceof Drawable)
        {
            v.setImageDrawable((Drawable) value);
        }
        else if (value instanceof String)
        {
            NetImageLoader.loadImage(context, AppUtils.asString(value),
                    R.drawable.icon_default, R.drawable.icon_default,
                    v);
        }
        else if (value instanceof Boolean)
        {
            // A false flag uses INVISIBLE, which keeps the icon's space in the layout, unlike
            // GONE.
            boolean isGift = (Boolean) value;
            v.setVisibility(isGift ? View.VISIBLE : View.INVISIBLE);
        }

    }

    private void setRatingValue(RatingBar v, Object value)
    {
        try
        {
            // Ratings are out of 50. An empty value shows 30, and "45" shows 45.
            v.setMax(50);
            v.setVisibility(View.VISIBLE);
            v.setProgress(!TextUtils.isEmpty(AppUtils.asString(value)) ? Integer
                    .valueOf(AppUtils.asString(value)) : 30);
        }
        catch (NumberFormatException nfe)
        {
            // A non-numeric value is only logged; the max and visibility are already set, so the
            // bar keeps whatever progress its recycled view had.
            nfe.printStackTrace();
        }
    }

    private void setTextValue(int position, TextView v, Object value)
    {
        Resources resource = context.getResources();
        // The rank view's parent must be a RelativeLayout, or the casts below throw
        // ClassCastException.
        if (v.getId() == R.id.tv_rank)
        {
            int padding = resource.getDimensionPixelSize(R.dimen.kaka_12_dip);
            if (showRank)
            {
                v.setVisibility(View.VISIBLE);
                // Numbering starts at 4, so row 0 shows "4"; that padding drops the left side so
                // the number sits flush.
                v.setText(String.valueOf(position + 4));
                ((RelativeLayout) v.getParent()).setPadding(0, padding,
                        padding, padding);
            }
            else
            {
                v.setVisibility(View.GONE);
                ((RelativeLayout) v.getParent()).setPadding(padding, padding,
                        padding, padding);
            }
        }
        if (value instanceof byte[])
        {
            byte[] bytes = (byte[]) value;
            v.setText(AppUtils.bytesToString(bytes));
        }
        else if (value instanceof CharSequence)
        {
            // In rank mode only rows 0, 1 and 2 show a label, each with its own background; other
            // rows hide it.
            if (showRank && v.getId() == R.id.soft_label)
            {
                if (position == 0)
                {
                    v.setBackgroundResource(R.drawable.label_first);
                    v.setVisibility(View.VISIBLE);
                }
                else if (position == 1)
                {
                    v.setBackgroundResource(R.drawable.label_second);
                    v.setVisibility(View.VISIBLE);
                }
                else if (position == 2)
                {
                    v.setBackgroundResource(R.drawable.label_third);
                    v.setVisibility(View.VISIBLE);
                }
                else
                {
                    v.setVisibility(View.GONE);
                }
            }
            else if (v.getId() == R.id.soft_label && !showRank)
            {
                v.setVisibility(View.GONE);
            }
            else if (v.getId() == R.id.soft_name)
            {
                v.setText(AppUtils.asString(value));
            }
            else if (v.getId() == R.id.bottom_center)
            {
                // A non-empty value gets a separator prefix, so "Action" becomes " | Action"; an
                // empty one clears the text.
                v.setText(value == null || TextUtils.isEmpty(value.toString()) ? ""
                        : " | " + AppUtils.asString(value));
            }
            else if (v.getId() == R.id.bottom_left)
            {
                // H5 rows get a fixed prefix and a launch-count suffix, others a download-count
                // suffix, both formatted by AppUtils.formatCount.
                if ((Boolean)items.get(position).get("is_h5")){
                    v.setText("H5游戏 | "  +AppUtils.formatCount(AppUtils.asString(value), "次启动"));
                }else{
                    v.setText(AppUtils.formatCount(AppUtils.asString(value), "次下载"));
                }
            }
            else if (v.getId() == R.id.center_left)
            {
                if (!TextUtils.isEmpty((CharSequence) value))
                {
                    v.setVisibility(View.VISIBLE);
                    v.setText((CharSequence) value);
                }
                else
                {
                    v.setVisibility(View.GONE);
                }
            }
            else if (v.getId() == R.id.bottom_right)
            {
                if (!TextUtils.isEmpty((CharSequence) value))
                {
                    v.setVisibility(View.VISIBLE);
                    v.setText((CharSequence) value);
                }
                else
                {
                    v.setVisibility(View.GONE);
                }
            }
        }
        else if (value instanceof Integer)
        {
            // The row position in the tag is how downloadClickListener finds its row map.
            v.setTag(position);
            v.setOnClickListener(downloadClickListener);
            int status = (Integer) value;
            // Each status code picks a label, color and background. Codes 2 and 3 show the row's
            // "key_product_info" percent instead of a label, and unknown codes look like 0.
            if (status == 0)
            {
                AppUtils.setStatusStyle(context, v, R.string.download_down,
                        R.color.status_run, R.drawable.status_run_seletor);
            }
            else if (1 == status)
            {
                AppUtils.setStatusStyle(context, v, R.string.download_status_downloading,
                        R.color.status_run, R.drawable.status_run_seletor);
            }
            else if (2 == status)
            {
                AppUtils.setProgressStyle(context, v, R.color.status_run,
                        R.drawable.status_run_seletor, AppUtils.asString(items.get(position)
                                .get("key_product_info")));
            }
            else if (3 == status)
            {
                AppUtils.setProgressStyle(context, v, R.color.status_wait,
                        R.drawable.status_waited, AppUtils.asString(items.get(position)
                                .get("key_product_info")));
            }
            else if (4 == status)
            {
                AppUtils.setStatusStyle(context, v, R.string.download_paused,
                        R.color.status_wait, R.drawable.status_waited);
            }
            else if (5 == status)
            {
                AppUtils.setStatusStyle(context, v, R.string.download_error,
                        R.color.status_failure, R.drawable.status_failured);
            }
            else if (9 == status)
            {
                AppUtils.setStatusStyle(context, v, R.string.download_install,
                        R.color.status_install, R.drawable.status_installed);
            }
            else if (10 == status)
            {
                AppUtils.setStatusStyle(context, v, R.string.download_update,
                        R.color.status_update, R.drawable.status_updated);
            }
            else if (11 == status)
            {
                AppUtils.setStatusStyle(context, v, R.string.download_open,
                        R.color.status_open, R.drawable.status_opened);
            }
            else
            {
                AppUtils.setStatusStyle(context, v, R.string.download_down,
                        R.color.status_run, R.drawable.status_run_seletor);
            }
        }
    }

    private boolean isPlaceHolder(int position)
    {
        // Rows must hold a Boolean "place_holder" whenever showPlaceHolder is on; a missing entry
        // throws on unboxing.
        return (Boolean) items.get(position).get("place_holder");
    }

    @Override
    public void onDataLoaded(int requestCode, Object result)
    {
    }

    @Override
    public void onLoadError(int requestCode, int errorCode)
    {
    }

    @Override
    public void update(Observable observable, Object data)
    {
        // A HashMap payload is taken as the full id-to-DownloadInfo map and replaces the adapter's
        // copy.
        if (data instanceof HashMap)
        {
            downloadInfos = (HashMap<String, DownloadInfo>) data;
            if (viewFinder != null)
            {
                Iterator<Entry<String, DownloadInfo>> iterator = downloadInfos
                        .entrySet().iterator();
                while (iterator.hasNext())
                {
                    Entry<String, DownloadInfo> entry = iterator.next();
                    String id = entry.getKey();
                    DownloadInfo info = entry.getValue();
                    // An id with no matching row gives -1, which the finder must handle, usually
                    // by returning null.
                    View v = viewFinder.findViewAt(indexOfItem(id));
                    if (v != null)
                    {
                        // Each row view found this way must contain the rank_ip_bar progress view.
                        ItemProgress ip = (ItemProgress) v
                                .findViewById(R.id.rank_ip_bar);
                        GameDownloadHelper.updateProgressView(
                                info.mProgressLevel, GameDownloadHelper
                                        .calcPercent(info.mTotalSize,
                                                info.mCurrentSize), ip, true);
                    }
                }
            }
            else
            {
                notifyDataSetChanged();
            }

        }
        else if (data instanceof Integer)
        {
            // An Integer payload carries no row data, so every visible row is rebound.
            notifyDataSetChanged();
        }

    }

    private int indexOfItem(String id)
    {
        // Uses the same package-name-or-url rule as getView and returns the first matching row, or
        // -1.
        Iterator<HashMap<String, Object>> cursor = items.iterator();
        while (cursor.hasNext())
        {
            HashMap<String, Object> item = cursor.next();
            boolean isEmu = (Boolean) item.get("key_is_emu");
            if (!emuMode && !isEmu)
            {
                if (AppUtils.asString(item.get("packagename")).equals(id))
                    return items.indexOf(item);
            }
            else
            {
                if (AppUtils.asString(item.get("url")).equals(id))
                    return items.indexOf(item);
            }
        }
        return -1;
    }

    private long getProductId(Object downloadId, String productId)
    {// 没有记录下载id时,根据产品id查询

        // With no stored download id, asks the manager by product id. Otherwise the stored value
        // is parsed as text, so a Long 42 becomes "42" and then 42; non-numeric text throws
        // NumberFormatException.
        return downloadId == null ? downloadManager.getDownloadId(productId)
                : Long.valueOf(AppUtils.asString(downloadId));
    }

    // Shared by every status TextView; setTextValue puts the row position in the tag this listener
    // reads.
    private OnClickListener downloadClickListener = new OnClickListener()
    {

        @SuppressWarnings("static-access")
        @Override
        public void onClick(View view)
        {
            int position = (Integer) view.getTag();
            HashMap<String, Object> itemData = items.get(position);
            int downloadStat = (Integer) itemData.get("product_download");
            Object obj = itemData.get("product_download_id");
            String productId = AppUtils.asString(itemData.get("p_id"));
            String packageName = AppUtils.asString(itemData.get("packagename"));
            // Codes 0 and 10 start a fresh download of the row's url.
            if (0 == downloadStat || 10 == downloadStat)
            {// 初始状态/可更新状态
                String iconUrl = AppUtils.asString(itemData.get("icon_url"));
                // Status 1 is set before enqueueing. getView keeps 1 for rows without a task, so
                // the button stays in that state until the session reports the task.
                itemData.put("product_download", 1);
                iconUrls.put(packageName, iconUrl);
                String path = AppUtils.getExternalFilePath("gameHub", AppUtils.asString(itemData.get("title")) );
                //删除以前下载的apk文件
                AppUtils.deleteFile(path);
                Object urlObj = itemData.get("url");
                if (null != urlObj && !TextUtils.isEmpty(urlObj.toString())){
                    // A relative "url" is resolved against a fixed base before parsing.
                    DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(Uri.parse(AppUtils.resolveUrl("https://sdk.gamestore.example/", AppUtils.asString(itemData.get("url")))));
                    request.setTitle(AppUtils.asString(itemData.get("title")));
                    request.setPackageName(AppUtils.asString(packageName));
                    request.setOnline(AppUtils.asString(itemData.get("isonline")));
                    request.setTagName(AppUtils.asString(itemData.get("tagname")));
                    request.setIconUrl(AppUtils.resolveUrl("http://sdk.gamestore.example/", iconUrl));
                    request.setAppId(productId);
                    request.setDestinationInExternalPublicDir("gameHub", AppUtils.asString(itemData.get("title")));
                    request.setDescription(AppUtils.asString(itemData.get("product_description")));
                    request.setDownloadMode(0);
                    request.setMimeType("application/vnd.android.package-archive");
                    long downloadId = downloadManager.enqueue(request);
                    // Only a positive id counts as success; the id is stored on the row so later
                    // pause, resume and restart calls skip the lookup by product id.
                    if (downloadId > 0)
                    {
                        itemData.put("product_download_id", downloadId);
                        pendingDownloads.put(productId, itemData);
                        ToastUtils.show(context,
                                R.string.download_start_text);
                        notifyDataSetChanged();
                    }
                    else
                    {
                        ToastUtils.show(context,
                                "下载出错,请检查.");
                    }
                }else{
                    ToastUtils.show(context, "下载地址无效,请检查.");
                }
                
            }
            else if (5 == downloadStat)
            {// 下载出错
                // Error state: the partial file is deleted before the same download id is
                // restarted.
                String filePath = downloadManager.getDownloadFilePath(productId);
                
                AppUtils.deleteFile(filePath);
                
                downloadManager.restartDownload(new long[]{getProductId(obj, productId)});

                notifyDataSetChanged();
            }
            else if (1 == downloadStat)
            {
            }
            else if (2 == downloadStat)
            {
                downloadManager.pause(new long[]{getProductId(obj, productId)});
                notifyDataSetChanged();
            }
            else if (3 == downloadStat)
            {
                downloadManager.resume(new long[]{getProductId(obj, productId)});
                notifyDataSetChanged();
            }
            else if (9 == downloadStat)
            {// 点击后进行安装

                String packageName1 = AppUtils.asString(itemData.get("packagename"));
                String filePath = downloadManager.getDownloadFilePath(productId);
                // The session's DownloadInfo, looked up by package name, is tried first, then the
                // manager's stored path, and a toast is shown when neither gives a file.
                DownloadInfo info = downloadInfos.get(packageName1);
                if (info != null)
                {
                    AppUtils.installApk(context, info.mFilePath, getProductId(obj, productId));

                }
                else if (!TextUtils.isEmpty(filePath))
                {
                    AppUtils.installApk(context, filePath, getProductId(obj, productId));
                }
                else
                {
                    ToastUtils.show(context, "下载文件出错或者丢失,无法安装.");
                }
                
            }
            else if (11 == downloadStat)
            {// 已安装,点击后打开
                AppUtils.launchApp(context, packageName);
            }
        }
        

    };

    // Bound per row in bindViews; holds the row map captured at bind time, so it acts on that map
    // even if the list changes later.
    public class ProgressClickListener implements OnClickListener
    {

        private HashMap<String, Object> itemData;

        public ProgressClickListener(HashMap<String, Object> itemData)
        {
            this.itemData = itemData;
        }

        @Override
        public void onClick(View v)
        {
            boolean isEmu = (Boolean) itemData.get("key_is_emu");
            final boolean isH5 = (Boolean)itemData.get("is_h5");
            if (!emuMode && !isEmu)
            {
                // H5 games are saved to the local game table and then opened in the web view with
                // the row's url.
                if (isH5){
                    if(null == h5GameManager){
                        h5GameManager = new GameInfoDao();
                    }
                    h5GameManager.save(GameDownloadHelper.toMyGameInfo(itemData));
                    Bundle bundle = new Bundle();
                    bundle.putString("key_h5_url", (String) itemData.get("url"));
                    Intent intent = new Intent(context, H5WebviewActivity.class);
                    
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    context.startActivity(intent);
                }else{
                    // Refreshes the row's status from session data before acting, since the
                    // captured map may be stale.
                    GameDownloadHelper.setProductDownloadStatus(itemData,
                            downloadInfos, installedPackages, upgradeInfos);
                    if(GameDownloadHelper.handleProductAction(itemData,
                            context, downloadManager, pendingDownloads,
                            downloadInfos))
                    {
            
                    }
                }
            }
            else
            {
                // Emulator rows build an EmuGameInfo and merge in download state. They check the
                // required emulator package and minimum version, then hand off the click.
                EmuGameInfo emuInfo = GameDownloadHelper
                        .toEmuGameInfo(itemData);
                emuInfo = GameDownloadHelper.applyDownloadState(emuInfo,
                        downloadInfos);
                String packageName = (String) itemData
                        .get("key_emu_pck");
                int minVersion = AppUtils
                        .toInt((String) itemData
                                .get("key_emu_version"));
                AppUtils.checkEmulator(context, packageName, emuInfo,
                        minVersion);
                GameDownloadHelper.handleEmuClick(emuInfo, context);
            }
        }

    }

    // Maps an adapter position to the row view currently shown for it, or null when that row is
    // off screen.
    public static interface ViewFinder
    {
        public View findViewAt(int position);
    }

}
