/*
 * ButterKnife binding for SearchActivity. The constructor finds the required rv_search_recom view
 * in source and assigns it to the target, failing if the layout lacks it. unbind clears that field
 * and drops the target.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tingwan.android.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SearchActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.rvSearchRecom = Utils.findRequiredViewAsType(source, R.id.rv_search_recom, "field 'rvSearchRecom'", XRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.rvSearchRecom = null;

        this.target = null;
    }
}
