/*
 * A ProductListFragment tab that sets list type 4 at the top of each loadData call, so the type is
 * fixed for every request, including the reload triggered by a settings change. onCreate
 * subscribes to session notifications. update resets paging on a Pair keyed "pref.market.cname",
 * and reloads only while the tab's view is visible. The remaining overrides only pass through to
 * the superclass.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

/**
 * A game list tab. All list behaviour comes from ProductListFragment; this class only fixes list
 * type 4 and reacts to setting changes.
 */
public class GameNewFragment extends ProductListFragment implements Observer{
    @Override
    public void onCreate(Bundle savedInstanceState) {	
        super.onCreate(savedInstanceState);
        
        // Registers with the session for setting changes, which update() handles.
        session.addObserver(this);
    }
	

	/**
	 * Page tracking is keyed on the runtime class name, giving this tab its own entry in Umeng
	 * analytics.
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


	/**
	 * This override and those down to onClick only delegate, so ProductListFragment holds the
	 * actual behaviour.
	 */
	@Override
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
	public void setListType(int listType) {
		super.setListType(listType);
	}

	@Override
	public void loadData() {
	
		    // Set before every delegated load, so super.loadData always runs with type 4.
		    setListType(4);
	
		super.loadData();
	}

	@Override
    public AppListAdapter createAdapter()
    {
        return super.createAdapter();
    }

    @Override
    protected int getInitialCount() {     
        return super.getInitialCount();
    }

    @Override
    public void onDataLoaded(int action, Object data) {
        super.onDataLoaded(action, data);
    }

    @Override
    public void onLoadError(int action, int errorCode) {
        super.onLoadError(action, errorCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


	@Override
	public void update(Observable observable, Object data) {
	    if (data instanceof Pair) {
            // The lock is the UserSettingFragment class object, which all four game list tabs
            // share, so their resets run one at a time.
            synchronized (UserSettingFragment.class) {
                Pair<String, Object> pair = (Pair<String, Object>)data;
                if (pair != null && pair.first.equals("pref.market.cname")) {
                    // Returns paging to its start values, currentPage 1 and totalPages 0,
                    // alongside resetPaging.
                    currentPage = 1;
                    totalPages = 0;
                    resetPaging();
                    // it's better to check the visible of fragment.
                    if (isVisible() && rootView.getVisibility() == View.VISIBLE) {       
                        loadData();
                    }
                }
            }
        }
	}
}
