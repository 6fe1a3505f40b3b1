/*
 * A ListView that measures to the full height of all its rows so it can sit inside another
 * scrolling container, and that reports its scroll distance to one listener. Touch events report
 * the distance at once. When the finger lifts, a handler checks every 5 ms and keeps reporting
 * until two readings match, which covers the fling. getMyScrollY works out the distance from the
 * first visible row. bindItemClick makes a list's rows open a detail screen.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;

import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

public class MyListView extends ListView {

    private static final String TAG = "MyListView";
    private OnScrollListener scrollListener;
    /** 列表正在测量时为true, 适配器据此跳过数据绑定 */
    public boolean measuring;

    public MyListView(Context context) {
        super(context);
        initView();
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Takes this class's own OnScrollListener type and replaces any listener set before; only one
     * is kept.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * 嵌在可滚动的父容器里时展开全部高度, 不再自己滚动
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        // MeasureSpec keeps the mode in its top two bits, so MAX_VALUE >> 2 is the largest size it
        // can carry. With AT_MOST, this lets the list measure every row at full height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        measuring = false;
    }

    /**
     * 点击列表项打开游戏详情(扣除头部项)
     */
    public void bindItemClick(final ListView list, final AppListAdapter adapter, final Activity activity) {
        // The listener is set on the list passed in, which need not be this view.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift positions, so the header count is taken away: with one header,
                // tapping position 3 reads adapter item 2. Missing keys become the text "null"
                // through String.valueOf.
                HashMap<String, Object> data = (HashMap<String, Object>) adapter.getItem(position - list.getHeaderViewsCount());
                if (data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appid", String.valueOf(data.get("p_id")));
                    bundle.putString("appname", String.valueOf(data.get("title")));
                    AppUtils.startActivity(activity, SoftDetailActivity.class, bundle);
                }
            }
        });
    }

    private void initView() {
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            // lastScrollY is shared with scrollHandler, which compares against it to tell when the
            // list has stopped moving.
            lastScrollY = getMyScrollY();
            scrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // 手指抬起后继续跟踪惯性滚动，直到位置不再变化
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
                break;
        }
        return super.onTouchEvent(ev);
    }

    private int lastScrollY;

    /**
     * Built with the no-argument Handler, so messages run on the looper of the thread that creates
     * the view.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message reads the position again. If it changed, another check is queued for 5
            // ms later; the listener gets every reading, including the final unchanged one.
            int scrollY = getMyScrollY();
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }
            if (scrollListener != null) {
                scrollListener.onScroll(scrollY);
            }
        };
    };

    public int getMyScrollY() {
        View c = getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = getFirstVisiblePosition();
        // Assumes every row is as tall as the first visible one. Example: 100 px rows, first
        // visible position 5, one header and top -30 give 100 * 4 + 30 = 430.
        int top = c.getTop();
        int headerViewsCount = getHeaderViewsCount();
        //计算滚动距离
        return c.getHeight() * (firstVisiblePosition - headerViewsCount) - top;
    }

    public interface OnScrollListener {
        /**
         * 滚动监听
         * @param scrollY
         */
        public void onScroll(int scrollY);
    }
}
