/*
 * Adds two behaviors to an XRecyclerView. The first is a custom load-more footer whose loading and
 * no-more states are switched by the view's footer callbacks. The second fades a top bar's
 * background alpha as the list scrolls. addFootView inflates the footer and injects its child
 * views into this object's fields through ButterKnife, and the callbacks read those fields later.
 * The no-argument addFootView and setScrollAlphaListener return this for chaining.
 */
package cn.wellabex.mobilegames.mixed.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;

import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tingwan.android.R;

/**
 * 用于实现底部提示语，滑动渐变顶部功能，配合XRecyclerView使用
 */

public class XRecyclerViewListener{
    /**
     * These three fields are filled by ButterKnife.bind in addFootView and stay null before it.
     */
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.no_data)
    TextView noData;
    @BindView(R.id.loading)
    RelativeLayout loading;
    private Context context;
    private XRecyclerView recyclerView;

    public XRecyclerViewListener(XRecyclerView recyclerView, Context context) {
        this.recyclerView = recyclerView;
        this.context =  context;
    }

    /**
     * 添加加载更多底部提示语
     * @param emptyContent  没有更多内容时的提示语
     */
    @SuppressWarnings("ResourceType")
    public void addFootView(final String emptyContent){// 添加自定义底部提示
        final View footView = View.inflate(context, R.layout.foot_loading, null);
        // Binding must come before the progressbar use on the next line.
        ButterKnife.bind(this,footView);
        progressbar.setIndeterminateDrawable(new LoadingDrawable(context));
        footView.setVisibility(View.INVISIBLE);
        // These params are applied only after the footer has been handed to the recycler view.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        recyclerView.setFootView(footView , new CustomFooterViewCallBack() {

            @Override
            public void onLoadingMore(View progressbar) {
                loading.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                // Qualified with the outer instance because the callback parameter of the same
                // name shadows the field.
                XRecyclerViewListener.this.progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadMoreComplete(View progressbar) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onSetNoMore(View progressbar, boolean reachLimit) {
                loading.setVisibility(View.VISIBLE);
                noData.setVisibility(View.VISIBLE);
                // Null or empty text keeps the layout's own text.
                if(!TextUtils.isEmpty(emptyContent)){
                    noData.setText(emptyContent);
                }
                XRecyclerViewListener.this.progressbar.setVisibility(View.GONE);
            }

        });

        footView.setLayoutParams(params);
    }

    public XRecyclerViewListener addFootView(){
        // Null keeps the layout's default no-more text.
        addFootView(null);
        return this;
    }

    /**
     * 设置渐变顶部功能
     * @param topBarLy  需要渐变的控件（常为头部layout）
     * @param topBarHeight  当前topBarLy需要渐变的高度
     * @param extraDisY  除去下拉刷新高度时还需加上的高度（一般头部有banner需要占用部分高度，没有则为0）
     */
    public XRecyclerViewListener setScrollAlphaListener(final View topBarLy, final int topBarHeight,final int extraDisY){
        recyclerView.setScrollAlphaChangeListener(new XRecyclerView.ScrollAlphaChangeListener() {
            @Override
            public void onAlphaChange(int alphaTop) {
                // mutate makes the alpha change apply only to this drawable, not to others sharing
                // its state; topBarLy must have a background.
                topBarLy.getBackground().mutate().setAlpha(alphaTop);
            }

            @Override
            public int setLimitHeight() {
                // Returns the values given at setup unchanged, e.g. topBarHeight 200 and extraDisY
                // 0 when no banner sits above.
                return topBarHeight;
            }

            @Override
            public int setExtraHeight() {
                return extraDisY;
            }
        });
        return this;
    }
}
