/*
 * A ViewPager that, when given a LazyPagerAdapter, asks it to load the page being swiped toward
 * once the swipe covers a set fraction of the page width. setAdapter keeps the typed adapter
 * reference. onPageScrolled compares the scroll position with the current item to tell the
 * direction. The fraction comes from the layout attribute or from setInitLazyItemOffset.
 * setNoScroll turns off swiping entirely, but setCurrentItem still changes pages.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.wellabex.mobilegames.mixed.adapter.LazyPagerAdapter;

import com.tingwan.android.R;

/**
 * 自定义ViewPager, 用于惰性加载一页以实现当前页滑动过程中加载其他页面内容的功能.
 *
 */
public class LazyViewPager extends ViewPager {

    /**
     *  默认情况下, 组件所滑过页面的偏移量(不含当前页), 达到本值时则开始加载本偏移量对应的页面, 此处的值为 50%.
     */
    private static final float DEFAULT_LAZY_OFFSET = 0.5f;

    private LazyPagerAdapter lazyAdapter;  // 使用上层容器自定义适配器, 方便对其需要惰性加载的页面做更新时处理.
    private float lazyItemOffset = DEFAULT_LAZY_OFFSET;  // 滑过页面偏移百分比, 达到设定的值后将对端页进行更新.
    private boolean noScroll = false;  // 是否禁止滑动切换

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LazyViewPager);
        // Reads the first attribute of the LazyViewPager styleable; a missing or out-of-range
        // value keeps the 0.5 default.
        setInitLazyItemOffset(a.getFloat(0, DEFAULT_LAZY_OFFSET));
        a.recycle();
    }
    public void setNoScroll(boolean noScroll){
        this.noScroll = noScroll;
    }

    public void setInitLazyItemOffset(float initLazyItemOffset) {
        if (initLazyItemOffset <= 0f || initLazyItemOffset > 1f) {  // 值必须在 (0, 1] 之间.
            // An invalid value is ignored without notice, and the offset set earlier stays.
            return;
        }
        this.lazyItemOffset = initLazyItemOffset;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter, or null, clears the reference, which turns lazy loading off in
        // onPageScrolled.
        if (adapter != null && adapter instanceof LazyPagerAdapter) {
            this.lazyAdapter = (LazyPagerAdapter) adapter;
        } else {
            this.lazyAdapter = null;
        }
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 仅当自定义适配器非空时才使用本功能.
        if (lazyAdapter != null) {
            // 结合当前页判断滑动方向, 不能只依赖于position + positionOffset的值.
            if (getCurrentItem() == position) {  // 向后滑动, 更新下一页
                // Swiping forward: position is the current page and positionOffset grows from 0
                // toward 1. Example: threshold 0.5, current page 2, positionOffset 0.6 loads page
                // 3, and the load is called again on every later callback while the offset stays
                // at or above 0.5.
                int nextPosition = position + 1;
                if (positionOffset >= lazyItemOffset && lazyAdapter.hasItem(nextPosition)) {
                    // startUpdate and finishUpdate surround the load, as the PagerAdapter contract
                    // asks for page changes.
                    lazyAdapter.startUpdate(this);
                    lazyAdapter.loadItem(this, nextPosition);
                    lazyAdapter.finishUpdate(this);
                }
            } else if (getCurrentItem() > position) {  // 向前滑动, 更新position对应的页面
                // Swiping back: position is the page left of the current one and positionOffset
                // shrinks toward 0, so 1 - offset measures progress. Example: current page 3,
                // position 2, positionOffset 0.3 gives 0.7, which loads page 2.
                float reverseOffset = 1 - positionOffset;
                if (reverseOffset >= lazyItemOffset && lazyAdapter.hasItem(position)) {
                    lazyAdapter.startUpdate(this);
                    lazyAdapter.loadItem(this, position);
                    lazyAdapter.finishUpdate(this);
                }
            }

        }
        // 调用父类的方法, 以使ViewPager的各种滑动方法正常执行并触发子View的回调函数等.
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /***
     * 重写该方法是为了使得我们可以控制，手指滑动ViewPager的时候是否切换Item，如果返回false，手指滑动ViewPager的时候就不能切换item
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While scrolling is off, super is never called, so the ViewPager sees no drags and the
        // event is reported as unhandled.
        return !noScroll && super.onTouchEvent(ev);
    }

    /**
     * 禁止滑动时不拦截touch事件，事件直接交给子View处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while scrolling is off lets every touch go through to the child views.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // The single-argument call always jumps to the page without the scroll animation.
        super.setCurrentItem(item,false);
    }
}
