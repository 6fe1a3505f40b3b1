/*
 * Stand-in for the Flyco "SlidingTabLayout" tab strip (no registry serves it). Written from this
 * project's callers: a row of tabs tied to a ViewPager (titles from the adapter's page titles, a tap
 * selects the page, the selected tab is highlighted and underlined, the underline follows the
 * pager's scrolling) and a number badge per tab (showMsg / setMsgMargin).
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrolling row of tabs built from a ViewPager's adapter titles: setViewPager
 * registers this view as the pager's page listener, page events update the highlighted tab and
 * move the underline drawn over the tab row, and showMsg and setMsgMargin work on a badge inside
 * each tab. Colours, sizes and indicator shape are fixed here, whereas the Flyco class reads them
 * from its tl_ XML attributes and setters.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_COLOR = 0xFF1E88E5;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentTab;
    private int scrollPosition;
    private float scrollOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        tabsContainer = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                drawIndicator(canvas);
            }
        };
        tabsContainer.setWillNotDraw(false);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Ties the strip to the pager: one tab per page, titled by the adapter's page title. */
    public void setViewPager(ViewPager vp) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        // The Flyco class throws IllegalStateException when the pager or its adapter is null; this
        // stub has no such check and fails at the first call made on the missing object.
        viewPager = vp;
        viewPager.addOnPageChangeListener(this);
        currentTab = viewPager.getCurrentItem();
        scrollPosition = currentTab;
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            tabsContainer.addView(createTab(i, title == null ? "" : title),
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabSelection();
    }

    private View createTab(final int position, CharSequence title) {
        FrameLayout tab = new FrameLayout(getContext());
        int padding = dp(12);
        tab.setPadding(padding, 0, padding, 0);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setSingleLine(true);
        tab.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView badge = new TextView(getContext());
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setTextColor(Color.WHITE);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFFF44336);
        shape.setCornerRadius(dp(8));
        badge.setBackground(shape);
        badge.setVisibility(View.GONE);
        tab.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.CENTER));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null && viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        return tab;
    }

    /** Shows a badge with the number on the tab at position (hidden for 0 or less). */
    public void showMsg(int position, int num) {
        TextView badge = badgeAt(position);
        if (badge == null) {
            return;
        }
        badge.setText(String.valueOf(num));
        badge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    /** Moves the tab's badge right by leftPadding dp and up by bottomPadding dp from the tab's centre. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        TextView badge = badgeAt(position);
        if (badge == null) {
            return;
        }
        badge.setTranslationX(dp(leftPadding));
        badge.setTranslationY(-dp(bottomPadding));
    }

    private TextView badgeAt(int position) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return null;
        }
        return (TextView) ((FrameLayout) tabsContainer.getChildAt(position)).getChildAt(1);
    }

    private void updateTabSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == currentTab);
            ((TextView) ((FrameLayout) tab).getChildAt(0)).setTextColor(i == currentTab ? SELECTED_COLOR : TEXT_COLOR);
        }
    }

    private void drawIndicator(Canvas canvas) {
        if (scrollPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(scrollPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (scrollOffset > 0f && scrollPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(scrollPosition + 1);
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        float inset = (right - left) / 4f;
        int height = tabsContainer.getHeight();
        canvas.drawRect(left + inset, height - dp(2), right - inset, height, indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (tabsContainer.getChildCount() > position) {
            View tab = tabsContainer.getChildAt(position);
            scrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        tabsContainer.invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        scrollPosition = position;
        scrollOffset = 0f;
        updateTabSelection();
        tabsContainer.invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
