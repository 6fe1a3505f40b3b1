/*
 * Stand-in for the fixed tab indicator view (its library is not served by any registry): a row
 * that gives every tab view the same width and marks the current one as selected.
 */
package com.jeremyfeinstein.slidingmenu.lib.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FixedIndicatorView extends LinearLayout {

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    void addTab(View tab) {
        ViewGroup.LayoutParams inflated = tab.getLayoutParams();
        int height = inflated != null ? inflated.height : LayoutParams.MATCH_PARENT;
        addView(tab, new LayoutParams(0, height, 1f));
    }

    void setCurrentTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
