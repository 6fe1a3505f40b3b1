/*
 * A tab host whose pages come from FragmentFactory, one per entry in a string-array resource,
 * shown in a ViewPager with a sliding tab strip. The root view is inflated and bound once and then
 * reused, being detached from any previous parent each time. An InstalledGamesEvent passes its
 * items to the second page when that page is a PlayGameTaskingFragment and shows their count as a
 * badge on the second tab.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.data.InstalledGamesEvent;
import com.umeng.analytics.MobclickAgent;

import com.flyco.tablayout.SlidingTabLayout;
import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayGameFragment extends BaseFragment implements LazyFragmentPagerAdapter.DataCallback
{
	private View rootView;
	private Activity activity;

	/**
	 * Returned by ButterKnife.bind and released in onDestroyView, which clears the bound views.
	 */
	Unbinder unbinder;
	@BindArray(R.array.tingwan_play_game) String[] tabNames;
	@BindView(R.id.bt_tab) SlidingTabLayout btTab;
	@BindView(R.id.bt_viewpager) ViewPager btViewpager;
	private List<Fragment> fragments=new ArrayList<>();
	public HomePagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if(this.rootView == null){
			this.rootView = inflater.inflate(R.layout.fragment_bt, null);
			unbinder= ButterKnife.bind(this,rootView);
			this.initViewPager(this.rootView);

			initPages();
		}
		// A view that still has a parent cannot be added to a new container, so the cached root is
		// detached before being returned again.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		return rootView;
	}


	/**
	 * Creates one fragment per tab name, so the adapter's page count equals tabNames.length; the
	 * strip is attached after the adapter is set so it can read the titles.
	 */
	private void initPages(){
		for (int i = 0; i <tabNames.length ; i++) {
			fragments.add(FragmentFactory.createPlayFragment(i));
		}

		pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
		btViewpager.setAdapter(pagerAdapter);

		btTab.setViewPager(btViewpager);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(InstalledGamesEvent event)
	{
		// Needs at least two pages because both the data and the badge target index 1.
		if(fragments!=null && fragments.size()>1){
			if (fragments.get(1) instanceof PlayGameTaskingFragment) {
				((PlayGameTaskingFragment)fragments.get(1)).setData(event.items);
			}

			// btTab is null after onDestroyView unbinds it, hence the check; the badge is shown
			// only when the event carries items.
			if(btTab!=null){
				if(event.items!=null && event.items.size()>0){
					btTab.showMsg(1,event.items.size());
					btTab.setMsgMargin(1, 36.0F, 6.0F);
				}
			}
		}

	}


	@SuppressLint("InflateParams")
	private void initViewPager(View rootView)
	{
		// Keeps up to three pages on each side of the current one alive in the pager.
		btViewpager.setOffscreenPageLimit(3);
	}



	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override public void onPause()  {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override public void onDataLoaded(int requestCode, Object data){
	}

	@Override public void onLoadError(int requestCode, int responseCode){
	}



	/**
	 * Inner class, so it reads the outer fragments list and tabNames directly; each page is a
	 * fragment built in initPages, not created on demand.
	 */
	public	class HomePagerAdapter extends LazyFragmentPagerAdapter {
		@Override protected Fragment createItem(ViewGroup container, int position) {
			return createFragment(container, position);
		}

		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return  fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop every current page and request it again on
			// each notifyDataSetChanged.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are indexed by the same position as fragments, which initPages keeps equal in
			// length.
			return tabNames[position];
		}

		protected Fragment createFragment(ViewGroup container, int position) {
			return fragments.get(position);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}


}
