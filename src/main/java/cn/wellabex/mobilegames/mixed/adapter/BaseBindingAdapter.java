/*
 * Binds a list of string-keyed maps to ListView rows, putting the value under fromKeys[i] into the
 * view whose id is toIds[i]. getView may first ask the load-more listener for another page. It
 * inflates a row only when the list has no view to recycle, and keeps the looked-up child views in
 * the row's tag so bindView can fill them without searching again. When placeholders are enabled,
 * rows whose "place_holder" value is true get their own layout and view type, and cannot be
 * clicked. Subclasses decide how text and images are shown through bindText and bindImage.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public abstract class BaseBindingAdapter extends BaseAdapter implements ResultCallbacks.ResultListener, Observer {
	protected Context context;
	protected LayoutInflater inflater;
	protected UserSession userSession;
	protected ImageLoaderManager imageLoader;
	/**
	 * Never null after construction: a null argument becomes an empty list. A given list is kept
	 * as the same object, so changes made to it elsewhere appear after the next
	 * notifyDataSetChanged.
	 */
	protected ArrayList<HashMap<String, Object>> items;
	protected int itemLayoutRes;
	protected int placeholderLayoutRes;

	// 是否启用占位layout
	protected boolean placeholderEnabled;
	/**
	 * Binding walks toIds.length slots and reads fromKeys at the same index, so fromKeys needs at
	 * least that many entries.
	 */
	protected String[] fromKeys;
	protected int[] toIds;
	protected AppListAdapter.LoadMoreListener listener;
	protected boolean loadMoreEnabled;
	protected HashMap<String, HashMap<String, Object>> cacheMap;

	public BaseBindingAdapter(Context context, ListView listView, ArrayList<HashMap<String, Object>> items, int itemLayout,
			String[] from, int[] to) {
		if (items == null) {
			this.items = new ArrayList<HashMap<String, Object>>();
		} else {
			this.items = items;
		}
		this.context = context;
		this.userSession = UserSession.getInstance(this.context);
		this.itemLayoutRes = itemLayout;
		this.imageLoader = ImageLoaderManager.getInstance(this.context);
		this.fromKeys = from;
		this.toIds = to;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cacheMap = new HashMap<String, HashMap<String, Object>>();
	}

	public HashMap<String, HashMap<String, Object>> getCache() {
		return cacheMap;
	}

	public void setPlaceholderEnabled(boolean placeholderEnabled) {
		this.placeholderEnabled = placeholderEnabled;
	}

	public void setPlaceholderLayoutRes(int placeholderLayoutRes) {
		this.placeholderLayoutRes = placeholderLayoutRes;
	}

	public abstract void bindText(int position, TextView view, Object value);

	public abstract void bindImage(int position, ImageView view, Object value);

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items != null && position < this.getCount() ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public boolean isEmpty() {
		return items == null || items.size() == 0 ? true : super.isEmpty();
	}

	/**
	 * Returning false makes the list ask isEnabled for each row, which is how placeholder rows
	 * become unclickable.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}

	public void clearItems() {
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Type 1 marks placeholder rows and type 0 the rest, so the list recycles the two layouts
	 * separately.
	 */
	public int getItemViewType(int position) {
		if (placeholderEnabled && isPlaceholder(position)) {
			return 1;
		}
		return 0;
	}

	public int getViewTypeCount() {
		return placeholderEnabled ? 2 : 1;
	}

	/**
	 * Rows already present, compared by map contents, are skipped, and the list is refreshed once
	 * after the whole batch.
	 */
	public void addAll(ArrayList<HashMap<String, Object>> sl) {
		if (sl != null && sl.size() > 0) {
			for (HashMap<String, Object> row : sl) {
				if (!items.contains(row)) {
					items.add(getCount(), row);
				}
			}
			notifyDataSetChanged();

		}
	}

	public void addItem(HashMap<String, Object> item) {
		if (item != null && item.size() > 0) {
			if (!items.contains(item)) {
				items.add(getCount(), item);
				notifyDataSetChanged();
			}
		}
	}
	
	public void removeItem(HashMap<String, Object> item){
		if(items != null && items.contains(item)){
			items.remove(item);
			notifyDataSetChanged();
		}
	}
	
	public void removeItemAt(int position){
		if(items != null){
			items.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * Unlike addItem, no duplicate or empty-map check is made here.
	 */
	public void addFirst(HashMap<String, Object> item) {
		if (item != null) {
			items.add(0, item);
			notifyDataSetChanged();
		}
	}

	/**
	 * Setting a listener also turns load-more on, and getView then calls the listener without a
	 * null check.
	 */
	public void setLoadMoreListener(AppListAdapter.LoadMoreListener listener) {
		this.loadMoreEnabled = true;
		this.listener = listener;
	}

	public boolean isEnabled(int position) {
		return !placeholderEnabled || !isPlaceholder(position);
	}

	@SuppressLint("Assert")
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// The prefetch fires when the row fourth from the end is drawn and no load is running;
		// with 20 rows that is position 16. The lock keeps two calls on this adapter from checking
		// hasMore and starting loadMore at the same time.
		if (loadMoreEnabled && !listener.isLoading() && position == getCount() - 4) {
			synchronized (this) {
				if (listener.hasMore()) {
					listener.loadMore();
				}
			}
		}

		assert position < this.getCount();
		if (view == null) {
			view = createView(position, parent);
		}
		bindView(position, view);
		return view;
	}

	private View createView(int position, ViewGroup parent) {
		View result;
		if (placeholderEnabled && isPlaceholder(position)) {
			result = inflater.inflate(placeholderLayoutRes, parent, false);
		} else {
			result = inflater.inflate(itemLayoutRes, parent, false);
		}
		// Each id is looked up once and stored in the tag in toIds order. An id missing from the
		// inflated layout leaves a null slot, which binding skips.
		int[] to = toIds;
		final int count = to.length;
		final View[] holder = new View[count];

		for (int i = 0; i < count; i++) {
			holder[i] = result.findViewById(to[i]);
		}
		result.setTag(holder);
		return result;
	}

	private void bindView(int position, View view) {
		HashMap<String, Object> item = items.get(position);
		if (item != null) {
			View[] holder = (View[]) view.getTag();
			bindViewHolder(position, item, holder, fromKeys, toIds.length);
		}
	}

	/**
	 * A null value hides its view; otherwise the view is shown and filled by type. The order of
	 * checks matters: a CheckBox is both Checkable and a Button, a Button is a TextView, an
	 * ImageButton is an ImageView, and a RatingBar is a ProgressBar, so each narrower type is
	 * tested first.
	 */
	private void bindViewHolder(int position, HashMap<String, Object> item, View[] holder, String[] from, int count) {

		for (int i = 0; i < count; i++) {
			final View v = holder[i];
			if (v != null) {
				final Object data = item.get(from[i]);
				if (data == null) {
					v.setVisibility(View.GONE);
					continue;
				}
				v.setVisibility(View.VISIBLE);
				if (v instanceof Checkable) {
					// The tag is overwritten with the row position. A non-Boolean value is only
					// logged and leaves the checked state as it was.
					v.setTag(position);
					if (data instanceof Boolean) {
						((Checkable) v).setChecked((Boolean) data);
					} else {
						Logger.debug(v.getClass().getName() + " should be bound to a Boolean, not a " + data.getClass());
					}
				} else if (v instanceof Button) {
					// A Button gets the value only as its tag; its text is not changed.
					v.setTag(data);
				} else if (v instanceof TextView) {
					bindText(position, (TextView) v, data);
				} else if (v instanceof ImageButton) {
					// image buttons are left untouched
				} else if (v instanceof ImageView) {
					bindImage(position, (ImageView) v, data);
				} else if (v instanceof RatingBar) {
					bindRating((RatingBar) v, data);
				} else if (v instanceof ProgressBar) {
					// An empty value sets progress 30, and "75" sets 75. A non-numeric string is
					// printed and leaves the progress unchanged.
					try {
						((ProgressBar) v).setProgress(!TextUtils.isEmpty(AppUtils.asString(data)) ? Integer.valueOf(AppUtils.asString(data)) : 30);
					} catch (NumberFormatException ex) {
						ex.printStackTrace();
					}
				} else {
					// Any other view type stops binding, so every id in toIds must either name a
					// handled view class or be absent from the layout.
					throw new IllegalStateException(v.getClass().getName() + " is not a  view that can be bounds by this SimpleAdapter");
				}
			}

		}
	}

	/**
	 * The row map must hold an index into res under the position written as a string. For position
	 * 3, the key "3" holding 1 shows res[1].
	 */
	protected void bindImageResource(View view, int position, int[] res) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(res[((Integer) items.get(position).get(String.valueOf(position))).intValue()]);
		}
	}

	/**
	 * The bar scale is 0 to 50. An empty value gives 30, and a non-numeric one is printed while
	 * the bar keeps its old progress.
	 */
	private void bindRating(RatingBar bar, Object data) {
		try {
			bar.setMax(50);
			bar.setVisibility(View.VISIBLE);
			bar.setProgress(!TextUtils.isEmpty(AppUtils.asString(data)) ? Integer.valueOf(AppUtils.asString(data)) : 30);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * While placeholders are enabled, each row must carry a Boolean under "place_holder", because
	 * the value is unboxed directly.
	 */
	private boolean isPlaceholder(int position) {
		return (Boolean) items.get(position).get("place_holder");
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public void onDataLoaded(int action, Object value) {
	}

	@Override
	public void onLoadError(int action, int errorDetail) {
	}

}
