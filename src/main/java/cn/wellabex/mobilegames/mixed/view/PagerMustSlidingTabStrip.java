/*
 * Shows one equal-width tab per ViewPager page and draws a bar under the current page that slides
 * with the pager. setViewPager builds the tabs from the adapter and hooks pageListener.
 * onPageScrolled stores the position and fraction that onDraw uses to interpolate the bar, and
 * onPageSelected also recolours the titles and scrolls the selected tab toward the centre. Each
 * tab is a row whose child 0 is the title and child 1 the number, which setTabNumber and
 * updateTabColors rely on.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager联动的标签栏: 标题取自适配器的getPageTitle, 当前页下方有滑动的指示条,
 * 每个标签可显示一个数量. 详情样式(默认)把数量跟在标题后, 否则显示为红色角标.
 */
public class PagerMustSlidingTabStrip extends HorizontalScrollView {

    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_COLOR = 0xFF2E9E3E;
    private static final int BADGE_COLOR = 0xFFE53935;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private ViewPager pager;
    /**
     * Read when tabs are built and when numbers are set, so it must be set before setViewPager;
     * changing it later leaves existing tabs in their old style.
     */
    private boolean isDetail = true;
    private int currentPosition;
    private float currentOffset;

    public PagerMustSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerMustSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerMustSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport stretches the container to the strip's width so the weighted tabs share
        // it, and setWillNotDraw(false) lets onDraw run for the bar.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setIsDetail(boolean isDetail) {
        this.isDetail = isDetail;
    }

    /**
     * Must be called after the pager has its adapter; without one no tabs are built.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing first keeps repeated calls from registering the listener twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Zero width with weight 1 gives every tab the same share of the width.
            tabsContainer.addView(createTab(i, adapter.getPageTitle(i)),
                    new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabColors();
    }

    /** 在第index个标签上显示数量 */
    public void setTabNumber(int index, int count) {
        // Ignored until setViewPager has built tabs, and for any index outside them.
        if (index < 0 || index >= tabsContainer.getChildCount()) {
            return;
        }
        TextView number = (TextView) ((LinearLayout) tabsContainer.getChildAt(index)).getChildAt(1);
        // Detail style shows (5) next to the title; the badge style shows 5.
        number.setText(isDetail ? "(" + count + ")" : String.valueOf(count));
        number.setVisibility(VISIBLE);
    }

    private View createTab(final int position, CharSequence title) {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout tab = new LinearLayout(context);
        tab.setGravity(Gravity.CENTER);
        tab.setOrientation(LinearLayout.HORIZONTAL);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.addView(titleView);

        TextView numberView = new TextView(context);
        numberView.setVisibility(GONE);
        if (isDetail) {
            numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            numberView.setTextColor(0xFFFFFFFF);
            numberView.setGravity(Gravity.CENTER);
            numberView.setMinWidth((int) (16 * density));
            numberView.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(BADGE_COLOR);
            badge.setCornerRadius(8 * density);
            numberView.setBackground(badge);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (2 * density);
        tab.addView(numberView, lp);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        return tab;
    }

    private void updateTabColors() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) tabsContainer.getChildAt(i);
            int color = i == currentPosition ? SELECTED_COLOR : TEXT_COLOR;
            ((TextView) tab.getChildAt(0)).setTextColor(color);
            // The badge keeps its white text; only the detail-style number follows the title
            // colour.
            if (isDetail) {
                ((TextView) tab.getChildAt(1)).setTextColor(color);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns when there are no tabs or the position is past them.
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Moves both edges toward the next tab by the scroll fraction. With tab 0 at 0 to 100, tab
        // 1 at 100 to 200 and offset 0.25, the bar is drawn from 25 to 125.
        if (currentOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        int height = getHeight();
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            // Fraction of the way toward the next page, from 0 to 1; onDraw applies it on the next
            // frame.
            currentOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentOffset = 0;
            updateTabColors();
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Scrolls so the tab is centred: a tab at left 300 and 100 wide in a 400-wide
                // strip scrolls to 300 - 150 = 150.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            invalidate();
        }
    };
}
