/*
 * Pages a list of fragments supplied by the caller, and treats a null list as zero pages.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.List;

public class HomeAdapter extends LazyFragmentPagerAdapter {

    private List fragments;

    public HomeAdapter(FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as removed on
        // notifyDataSetChanged, so pages are rebuilt from the current list.
        return POSITION_NONE;
    }

    @Override
    protected Fragment createItem(ViewGroup container, int position) {
        // Elements must be Fragment instances, because the raw list is cast when an item is taken
        // out.
        return (Fragment) (fragments != null ? fragments.get(position) : null);
    }
}
