/*
 * An EditText that shows a clear icon in its right compound drawable only while it has focus and
 * non-empty text. The text watcher and onFocusChanged both recompute that visibility, and a touch
 * released over the icon's area empties the field. The icon is the right drawable set in XML, or
 * the platform close icon when none is set.
 */
package cn.wellabex.mobilegames.mixed.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: 有焦点且有内容时右侧显示清除图标, 点击它清空内容.
 */
public class ClearEditText extends EditText {

    /**
     * Kept in a field because hiding the icon empties the right drawable slot, so the slot alone
     * cannot hold it.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable in left, top, right, bottom order.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // 20 dp in pixels, e.g. 60 px square at density 3.0; bounds are needed because
        // setCompoundDrawables uses the drawable's existing bounds.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        clearDrawable.setBounds(0, 0, size, size);
        // Starts hidden even if XML supplied text; it appears on the next text or focus change.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** 清空输入内容 */
    public void clear() {
        setText("");
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The band between the right padding that includes the drawable and the plain right
        // padding: with width 300, total right padding 80 and padding 20, x between 220 and 280
        // clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            clear();
        }
        // Still passed on so EditText does its normal cursor and focus handling.
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Swaps only the right drawable and keeps the other three.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }
}
