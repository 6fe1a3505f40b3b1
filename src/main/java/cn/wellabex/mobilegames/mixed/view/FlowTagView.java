/*
 * Lays out tag chips left to right, wrapping to new lines and dropping any that do not fit within
 * maxLines. show() rebuilds the child TextViews from the current tags and extra label. onMeasure
 * then counts in shownCount how many children fit, and onLayout places exactly those and gives the
 * rest zero size. Style setters only take effect on the next show(), and setTags clears the extra
 * label, so setAppSize has to follow it.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 游戏标签: 标签按行排列, 一行放不下就换行, 最多maxLines行. 可在末尾加一个高亮的附加标签(如大小).
 * 用法: setTags(...).setAppSize(...).show().
 */
public class FlowTagView extends ViewGroup {

    private static final int TAG_COLOR = 0xFF666666;
    private static final int EXTRA_COLOR = 0xFFFF7F00;

    private String[] tags = new String[0];
    private String appSize;
    private boolean showExtra = true;
    private float textSize;
    private int maxLines = 1;
    /**
     * Fixed chip height in px; 0 lets each chip size itself and makes the corner radius fall back
     * to the text size.
     */
    private int tagHeight;
    private int paddingH;
    private int paddingV;
    private int gap;
    private OnTagClickListener tagClickListener;
    /** 放得进maxLines行的标签数 */
    private int shownCount;

    public FlowTagView(Context context) {
        this(context, null);
    }

    public FlowTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        textSize = 10 * context.getResources().getDisplayMetrics().scaledDensity;
        // paddingV is left at 0 here, so chips have no vertical padding until setTagPadding sets
        // it.
        paddingH = (int) (4 * density);
        gap = (int) (4 * density);
    }

    public FlowTagView setTags(String[] tags) {
        return setTags(tags, true);
    }

    /**
     * @param showExtra 是否显示附加标签
     */
    public FlowTagView setTags(String[] tags, boolean showExtra) {
        this.tags = tags != null ? tags : new String[0];
        this.showExtra = showExtra;
        this.appSize = null;
        return this;
    }

    /** 附加的高亮标签, 空则不显示 */
    public FlowTagView setAppSize(String appSize) {
        this.appSize = appSize;
        return this;
    }

    /** 按当前的标签与样式重建标签视图 */
    public void show() {
        removeAllViews();
        // Empty tags are skipped, but each chip keeps its index in the tags array, so a chip after
        // a skipped tag still reports its array position when clicked.
        for (int i = 0; i < tags.length; i++) {
            if (!TextUtils.isEmpty(tags[i])) {
                addView(createTag(tags[i], TAG_COLOR, i));
            }
        }
        if (showExtra && !TextUtils.isEmpty(appSize)) {
            // The extra chip gets position -1, which leaves it without a click listener.
            addView(createTag(appSize, EXTRA_COLOR, -1));
        }
        requestLayout();
    }

    private TextView createTag(final String text, int color, final int position) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setMaxLines(1);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setPadding(paddingH, paddingV, paddingH, paddingV);
        GradientDrawable bg = new GradientDrawable();
        bg.setStroke(1, color);
        // The radius is read now, so setTagHeight must come before show() for the chip ends to be
        // fully rounded.
        bg.setCornerRadius(tagHeight > 0 ? tagHeight / 2f : textSize);
        tv.setBackground(bg);
        if (position >= 0) {
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(FlowTagView.this, position, text);
                    }
                }
            });
        }
        return tv;
    }

    public void setTextSize(int px) {
        this.textSize = px;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setTagHeight(int px) {
        this.tagHeight = px;
    }

    /**
     * @param horizontal 标签左右内边距
     * @param vertical   标签上下内边距
     * @param gap        标签之间的间距
     */
    public void setTagPadding(int horizontal, int vertical, int gap) {
        this.paddingH = horizontal;
        this.paddingV = vertical;
        this.gap = gap;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width means no wrapping. Otherwise the content width, clamped to 0 below,
        // also caps each chip's width.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), MeasureSpec.AT_MOST);
        int childHeightSpec = tagHeight > 0 ? MeasureSpec.makeMeasureSpec(tagHeight, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int line = 1;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        shownCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            // Wraps only when the line already holds a chip, so a chip as wide as the line still
            // gets a line of its own.
            if (lineWidth > 0 && lineWidth + gap + w > maxWidth) {
                line++;
                height += lineHeight + gap;
                lineWidth = 0;
                lineHeight = 0;
            }
            // Stops at the first chip that would open a line past maxLines, leaving the later
            // chips uncounted.
            if (line > maxLines) {
                break;
            }
            shownCount++;
            lineWidth += (lineWidth > 0 ? gap : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        height += lineHeight;
        // On a cut, the loop has already added the last full line plus a gap before breaking. With
        // maxLines 1, chips 20 px high and gap 4, height is 24 + 0 - 4 = 20.
        if (shownCount < getChildCount()) {
            height -= gap;  // 换行后被截掉的那一行
        }
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i >= shownCount) {
                // Children beyond shownCount are laid out with zero size so they do not show.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int w = child.getMeasuredWidth();
            // x carries the trailing gap of the previous chip, so this test uses the same sum as
            // onMeasure's lineWidth + gap + w check and chips break at the same places.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    public interface OnTagClickListener {
        void onTagClick(FlowTagView view, int position, String text);
    }
}
