/*
 * Supplies Fragment pages to a pager and delays adding pages marked DataCallback until they are
 * needed. A fragment found in the FragmentManager by tag is reattached. A new DataCallback
 * fragment waits in items until loadItem adds it under the same tag, and any other new fragment is
 * added at once. All changes between startUpdate and finishUpdate go into one shared transaction,
 * which finishUpdate commits. setPrimaryItem moves the menu and user-visible flags to the current
 * page.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

/**
 * 惰性加载的Fragment页适配器. 实现DataCallback的页面在instantiateItem时只暂存在items里,
 * 直到成为当前页(setPrimaryItem)或被LazyViewPager滑过一定偏移时(loadItem)才真正添加.
 * 其余页面与FragmentPagerAdapter一样立即添加.
 */
public abstract class LazyFragmentPagerAdapter extends LazyPagerAdapter<Fragment> {

    private final FragmentManager fragmentManager;
    /**
     * Opened lazily by transaction() and set back to null after finishUpdate commits it, so each
     * update pass uses at most one transaction.
     */
    private FragmentTransaction curTransaction;
    private Fragment currentPrimaryItem;

    public LazyFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The tag has the form "android:switcher:<containerId>:<position>", for example
        // "android:switcher:5:2". Because the tag depends only on the container and the position,
        // a fragment kept by the manager is found again here.
        String name = makeFragmentName(container.getId(), position);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            transaction().attach(fragment);
        } else {
            fragment = createItem(container, position);
            // The pending fragment is not added to any transaction, so it has no view until
            // loadItem runs.
            if (fragment instanceof DataCallback) {
                items.put(position, fragment);  // 暂存, 等到loadItem时再添加
            } else {
                transaction().add(container.getId(), fragment, name);
            }
        }
        // Pages that are not primary start with their menu and user-visible hint off.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public Fragment loadItem(ViewGroup container, int position) {
        String name = makeFragmentName(container.getId(), position);
        // If no fragment is pending for this position, the one already in the manager is returned,
        // which may be null.
        Fragment fragment = items.get(position);
        if (fragment == null) {
            return fragmentManager.findFragmentByTag(name);
        }
        // Removing the entry before adding means a second call cannot add the same fragment twice.
        items.remove(position);
        transaction().add(container.getId(), fragment, name);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        Fragment fragment = (Fragment) object;
        // The flags change only when the primary page changes. The old page is switched off before
        // the new page is switched on.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The comparison is by identity. A pending fragment was never added, so dropping it from
        // items is enough. Any other fragment is detached, which keeps it in the manager so
        // instantiateItem can attach it again.
        if (items.get(position) == object) {
            items.remove(position);  // 从未添加过, 无需移除
        } else {
            transaction().detach((Fragment) object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // commitNowAllowingStateLoss runs the changes at once, so added fragments have views
        // before isViewFromObject is called. It also does not throw when state has already been
        // saved.
        if (curTransaction != null) {
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A fragment that is still pending has no view yet, so it matches no page view.
        return ((Fragment) object).getView() == view;
    }

    private FragmentTransaction transaction() {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        return curTransaction;
    }

    private static String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }

    /**
     * 标记需要惰性加载的页面
     */
    public interface DataCallback {
    }
}
