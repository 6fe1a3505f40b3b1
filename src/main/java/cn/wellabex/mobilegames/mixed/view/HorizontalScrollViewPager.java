/*
 * A ViewPager that decides, for each touch, whether its parent may take the gesture. On press it
 * stops the parent from intercepting. On each move it lets the parent intercept again for vertical
 * drags, or for horizontal drags that push past the first or last page. Move events compare
 * against the start point saved on press, and every event is then passed on to the ViewPager.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * <p>Title: 解决水平滑动冲突</p>
 */
public class HorizontalScrollViewPager extends ViewPager {
    private int startX;
    private int startY;

    public HorizontalScrollViewPager(Context context) {
        super(context);
    }

    public HorizontalScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // 手指按下
            case MotionEvent.ACTION_DOWN:
                // 让父控件不要拦截点击事件
                getParent().requestDisallowInterceptTouchEvent(true);
                // 记录开始位置
                startX = (int) event.getX();
                startY = (int) event.getY();
                break;
            // 手指移动
            case MotionEvent.ACTION_MOVE:
                int endX = (int) event.getX();
                int endY = (int) event.getY();
                // 取得偏移量
                int disX = startX - endX;
                int disY = startY - endY;
                // 判断是水平滑动还是竖直滑动
                if (Math.abs(disX) > Math.abs(disY)) { // 水平滑动
                    // disX is the start x minus the current x, so a negative value means the
                    // finger moved right. Example: start (100,50), now (160,55) gives disX -60 and
                    // disY -5, so the drag is horizontal; on page 0 there is no earlier page, so
                    // the parent may intercept.
                    if (getCurrentItem() == 0 && disX < 0) { // 第
                        // 一个,往左滑动直接让父控件拦截
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (getCurrentItem() == getAdapter().getCount() - 1
                            && disX > 0) { // 最后一个,往右滑动
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        // 中间条目
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else { // 竖直滑动
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL: // 取消事件
                // After a cancel the parent is blocked from intercepting again, as it is on the
                // next press anyway.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
