/*
 * Gives a ViewPager a fixed list of fragments and matching tab titles through
 * FragmentStatePagerAdapter. The page count comes from the fragment list, so titles needs at least
 * as many entries. Returning POSITION_NONE makes the pager drop and rebuild every page on each
 * notifyDataSetChanged.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pager标签适配器
 */
public class MyGamePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String>titles;                 // 标题
    private ArrayList<Fragment> fragments = null;   // fragment列表

    public MyGamePagerAdapter(FragmentManager fm, ArrayList<String>titles,ArrayList<Fragment>fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }



    @Override
    public int getCount() {
        return fragments.size();
    }



    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes titles with the same position as fragments, so the two lists must line up.
        return titles.get(position);
    }


    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so a data change recreates all pages instead of keeping
        // old ones.
        return POSITION_NONE;
    }
}
