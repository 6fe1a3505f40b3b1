/*
 * Stand-in for the indicator's ViewPager helper (its library is not served by any registry),
 * under the name the project's files use: it fills a FixedIndicatorView with the adapter's tab
 * views and the ViewPager with the adapter's fragments, switches the page when a tab is tapped
 * and selects the tab of the page shown.
 */
package com.jeremyfeinstein.slidingmenu.lib.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class b {

    /** Tabs and pages: a() is the count, a(position, convertView, container) a tab view, a(position) a page. */
    public abstract static class a {

        private final FragmentPagerAdapter pagerAdapter;

        public a(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return a.this.a(position);
                }

                @Override
                public int getCount() {
                    return a.this.a();
                }
            };
        }

        public abstract int a();

        public abstract View a(int position, View convertView, ViewGroup container);

        public abstract Fragment a(int position);
    }

    private final FixedIndicatorView indicatorView;
    private final ViewPager viewPager;

    public b(FixedIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                b.this.indicatorView.setCurrentTab(position);
            }
        });
    }

    /** Sets the adapter: one tab view and one page per position. */
    public void a(a adapter) {
        indicatorView.removeAllViews();
        for (int i = 0; i < adapter.a(); i++) {
            final int position = i;
            View tab = adapter.a(i, null, indicatorView);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position, true);
                }
            });
            indicatorView.addTab(tab);
        }
        viewPager.setAdapter(adapter.pagerAdapter);
        indicatorView.setCurrentTab(viewPager.getCurrentItem());
    }

    /** Shows the page at index, and selects its tab. */
    public void a(int index, boolean smoothScroll) {
        viewPager.setCurrentItem(index, smoothScroll);
        indicatorView.setCurrentTab(index);
    }
}
