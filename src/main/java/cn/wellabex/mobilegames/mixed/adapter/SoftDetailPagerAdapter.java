/*
 * Supplies a list of fragments and matching titles to a ViewPager, and lets the fragment list be
 * replaced as a whole. setFragments removes the old fragments from the FragmentManager before
 * swapping the new list in. getItemPosition makes the pager drop every existing page on
 * notifyDataSetChanged, so pages are rebuilt from the new list.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class SoftDetailPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> titles;
    private List<Fragment> fragments;
    FragmentManager fragmentManager;

    public SoftDetailPagerAdapter(FragmentManager fm, ArrayList<String> titles, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by the same position as fragments, so the title list must be at least
        // as long. setFragments leaves it unchanged.
        return titles.get(position);
    }

    public void setFragments(ArrayList<Fragment> fragmentList){
        if(null != this.fragments && null != fragmentList){
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for(Fragment f : this.fragments){
                ft.remove(f);
            }
            ft.commit();
            // Running the removal at once means the old fragments are gone from the manager before
            // the pager asks for pages again.
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragmentList;
        notifyDataSetChanged();
    }
}
