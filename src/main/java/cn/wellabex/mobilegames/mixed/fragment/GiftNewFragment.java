/*
 * Gift list tab that sets mode 7 at the start of every loadData, so each request, whether the
 * first load or a retry from the empty view, goes to fetchNewGifts. initAdapter treats only mode 8
 * specially, so the standard item layout is used whether or not loadData has run before the
 * adapter is created. Apart from page tracking in onPause and onResume, every override simply
 * calls GiftBaseFragment.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.BaseBindingAdapter;
import cn.wellabex.mobilegames.mixed.adapter.GiftCodeAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 最新礼包
 * 
 */
public class GiftNewFragment extends GiftBaseFragment {
    
	@Override
	public BaseBindingAdapter createAdapter() {
	    return super.createAdapter();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
	}

	/**
	 * Tracking is keyed on the runtime class name, so this tab is recorded as its own page in
	 * Umeng analytics.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
	}

    @Override
    @SuppressLint("InflateParams")

	public boolean shouldLoad(Bundle blocks)
    {
        return super.shouldLoad(blocks);
    }

    @Override
    public void setPageSize(int size)
    {
        super.setPageSize(size);
    }

    @Override
    public void setHasMore(boolean hasMore)
    {
        super.setHasMore(hasMore);
    }

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
	}

	@Override
	public void loadData() {
		// Set immediately before super.loadData, which switches on mode to choose the request.
		setMode(7);
		super.loadData();
	}

	
    @Override
    public GiftCodeAdapter initAdapter() {
        return super.initAdapter();
    }

    
    @Override
    protected int getInitialCount() {
        return super.getInitialCount();
    }

    
    @Override
    public void onDataLoaded(int action, Object result) {
        super.onDataLoaded(action, result);
    }


    @Override
    public void onLoadError(int action, int errorDetail) {
        super.onLoadError(action, errorDetail);
    }

    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        super.onItemClick(parent, view, position, id);
    }

    
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }



}
