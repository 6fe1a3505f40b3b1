/*
 * Base for pagers whose pages are kept in a SparseArray by position. Each time the pager chooses
 * its primary page, the subclass's loadItem result for that position becomes the current item.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class LazyPagerAdapter<T> extends PagerAdapter {

    protected SparseArray<T> items = new SparseArray<T>();

    private T currentItem;

    public boolean hasItem(int index) {
        // True only when a non-null item is stored at this index.
        return items.get(index) != null;
    }

    protected abstract T createItem(ViewGroup container, int position);

    public abstract T loadItem(ViewGroup container, int position);

    public T getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Runs each time the pager sets its primary page, so getCurrentItem follows the visible
        // page.
        currentItem = loadItem(container, position);
    }

}
