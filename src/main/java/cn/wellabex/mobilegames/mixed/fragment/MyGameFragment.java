/*
 * Shows the user's games in up to three tabs: downloaded Android packages together with apps named
 * in the server's reply, emulator zip downloads, and the games the DAO returns for type 1.
 * loadGameList reads a download-manager cursor and the DAO and sorts each row into one of these
 * lists. updatePages then creates or reorders one child fragment per non-empty list and notifies
 * the pager adapter when the set of pages changed. Reloads come from onResume, from the server
 * reply and from EventBus events on the main thread. The cursor, its column indexes and
 * recommendedGames survive reloads; the other lists are rebuilt on each pass.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.db.dao.GameInfoDao;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.adapter.MyGamePagerAdapter;
import cn.wellabex.mobilegames.mixed.data.PackageStatusEvent;
import cn.wellabex.mobilegames.mixed.data.DeleteGameByUrlEvent;
import cn.wellabex.mobilegames.mixed.data.DeleteDownloadEvent;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.model.LocalGameInfo;
import cn.wellabex.mobilegames.mixed.model.MyGameInfo;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.share.HomeHeaderHolder;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;
import com.umeng.analytics.MobclickAgent;
import cn.wellabex.mobilegames.mixed.view.LazyViewPager;
import cn.wellabex.mobilegames.mixed.view.PagerMustSlidingTabStrip;

import com.tingwan.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyGameFragment extends BaseFragment implements ResultCallbacks.ResultListener, MainTabActivity.Refreshable,LazyFragmentPagerAdapter.DataCallback,Observer
{
	/**
	 * Created in onCreateView together with the cached root view, so the load methods need the
	 * view to have been built first.
	 */
	private	 GameInfoDao gameLoader;
	/**
	 * Backs the Android tab and is passed into that tab fragment's arguments; loadGameList refills
	 * this same instance rather than assigning a new list.
	 */
	private ArrayList<MyGameInfo> allGames = new ArrayList<MyGameInfo>();
	/**
	 * Filled only with cursor rows whose local uri ends in ".zip"; handed to the emulator tab the
	 * same way allGames is.
	 */
	private ArrayList<MyGameInfo> emuGames=new ArrayList<>();
	/**
	 * Filled from gameLoader.findByType(1) on each load; the cast to Serializable in updatePages
	 * is needed because it is declared as a List.
	 */
	private List<MyGameInfo> h5Games =new ArrayList<>();

	private MyGameAGameFragment emuGameFragment;
	private MyGameAGameFragment h5GameFragment;
	private MyGameAGameFragment androidGameFragment;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private PagerMustSlidingTabStrip slidingTab;
	private HomeHeaderHolder titleBar;
	public LazyViewPager viewPager;
	private MyGamePagerAdapter pagerAdapter;
	/**
	 * pageTitles, pageCounts and fragments are parallel by tab position and are rebuilt in tab
	 * order (Android, emulator, h5) by updatePages.
	 */
	private ArrayList<String> pageTitles = new ArrayList<String>();
	private ArrayList<Integer> pageCounts = new ArrayList<Integer>();
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Keyed by package name, or by "download:<id>" when the file could not be read as a package,
	 * so repeats of one package collapse to a single entry.
	 */
	private Map<String, MyGameInfo> gamesByPackage = new HashMap<String, MyGameInfo>();
	/**
	 * Filled only by onDataLoaded and emptied only by DeleteDownloadEvent; its values are appended
	 * after the downloaded games in allGames.
	 */
	private Map<String, MyGameInfo> recommendedGames = new HashMap<String, MyGameInfo>();
	private View rootView;
	/**
	 * Set whenever a tab fragment is added to or removed from fragments; updatePages resets it
	 * before returning.
	 */
	private boolean dataChanged=false;
	private Activity activity;
	private Cursor cursor;
	/**
	 * Guards the one-time startManagingCursor and column lookup; onDestroy also reads it to decide
	 * whether to stop management.
	 */
	private boolean cursorManaged=false;
	/**
	 * Download ids whose local file could not be opened during a pass; their files are deleted and
	 * the list is cleared at the end of that pass.
	 */
	private List<Long> failedDownloadIds=new ArrayList<>();
	/**
	 * The column indexes below are resolved once, on the first pass that finds at least one row,
	 * and reused for every later requery.
	 */
	private int titleColumn;
	private int idColumn;
	private int localUriColumn;
	private int tagNameColumn;
	private int descriptionColumn;
	private int isOnlineColumn;
	private int statusColumn;
	private int emuPackageColumn;
	private int emuTypeColumn;
	private int emuDownUrlColumn;
	private int totalSizeColumn ;

	private MyGameFragment thisFragment;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = getActivity();
		thisFragment=this;
		// Registration lasts until onDestroy, so the @Subscribe handlers can run while the
		// fragment is paused.
		EventBus.getDefault().register(this);
	}
	/**
	 * The requery runs before loadGameList so the reused cursor reflects downloads added or
	 * removed since the last pass; the empty state is set only after all three lists are rebuilt.
	 */
	private void reloadGameList(){
		if(hasCursor()) {
			cursor.requery();
		}
		loadGameList();
		updateEmptyState();
	}

	@Override
	@SuppressLint("InflateParams") @Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The root view and its wiring are built only once; later calls return the same view, so
		// the lists, cursor and adapter carry over.
		if (this.rootView == null){
			rootView =inflater.inflate(R.layout.fragment_my_game, null);
			this.gameLoader = new GameInfoDao();
			this.initViews(rootView);
		}
		return rootView;
	}

	private void initViews(View rootView)
	{
		slidingTab = (PagerMustSlidingTabStrip) rootView.findViewById(R.id.my_game_tab);
		this.slidingTab.setIsDetail(false);
		this.viewPager = (LazyViewPager) rootView.findViewById(R.id.my_game_viewpager);
		this.viewPager.setNoScroll(true);
		this.viewPager.setOffscreenPageLimit(2);
		View view = rootView.findViewById(R.id.classify_search_title);
		this.titleBar = new HomeHeaderHolder(view,activity);
		titleBar.setTitle(getResources().getString(R.string.my_game_title));
		this.emptyText=(TextView)rootView.findViewById(R.id.empty);
		this.emptyLayout=(LinearLayout)rootView.findViewById(R.id.ll_empt);
		this.emptyText.setText("当前没有您的游戏！");
		// 抓萌宠
		rootView.findViewById(R.id.btn_grab_moppet).setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v){
				((MainTabActivity)activity).setCurrentTab(0);
			}
		});
		// Set before the first query in loadGameList, so the cursor is built with this setting.
		this.downloadManager.setAccessAllDownloads(true);
		// This load is followed by another one in onResume's reloadGameList, so the first display
		// loads the list twice.
		loadGameList();
		// 已安装的游戏(63)
		ServerApi.fetchInstalledGames(context, this);
	}
	private boolean hasCursor(){
		return cursor !=null;
	}

	/**
	 * Rebuilds the game lists. gamesByPackage, emuGames and h5Games are cleared on every call.
	 * recommendedGames is not cleared, so recommendations survive reloads and leave only through a
	 * DeleteDownloadEvent.
	 */
	private void loadGameList(){
		gamesByPackage.clear();
		emuGames.clear();
		h5Games.clear();
		// findByType may return null, in which case the h5 list stays empty.
		List<MyGameInfo> h5list =this.gameLoader.findByType(1);
		if(h5list !=null){
			h5Games.addAll(h5list);
		}
		// The cursor is queried once and then reused. Later calls depend on the requery in
		// reloadGameList for fresh rows.
		if(!hasCursor()) {
			// 本地游戏
			DownloadManager.DownloadQuery query = new DownloadManager.DownloadQuery().setOnlyIncludeVisible(true);
			// Rows come largest first, so when two downloads share a package the later, smaller
			// one overwrites the first in gamesByPackage: with rows of 50 MB and 30 MB for one
			// package, the 30 MB row is kept.
			this.cursor =
					this.downloadManager.query(query.orderBy("total_size", DownloadManager.ORDER_DESCENDING).setFilterByStatus(72));
		}
		// An empty cursor skips the loop, but failed files are still deleted and the pages are
		// still updated below, so every tab can empty out.
		if(hasCursor() && this.cursor.moveToFirst()){
			if(!cursorManaged) {
				cursorManaged = true;
				this.activity.startManagingCursor(cursor);
				// getColumnIndexOrThrow throws IllegalArgumentException if the download provider
				// lacks a column, which aborts the whole load.
				this.statusColumn = this.cursor.getColumnIndexOrThrow("status");
				this.idColumn = this.cursor.getColumnIndexOrThrow("_id");
				this.localUriColumn = this.cursor.getColumnIndexOrThrow("local_uri");
				this.titleColumn = this.cursor.getColumnIndexOrThrow("title");
				this.descriptionColumn = this.cursor.getColumnIndexOrThrow("description");
				this.isOnlineColumn = this.cursor.getColumnIndexOrThrow("is_on_line");
				this.tagNameColumn = this.cursor.getColumnIndexOrThrow("tag_name");
				this.totalSizeColumn = this.cursor.getColumnIndexOrThrow("total_size");
				this.emuTypeColumn = this.cursor.getColumnIndexOrThrow("emu_type");
				this.emuDownUrlColumn = this.cursor.getColumnIndexOrThrow("emu_down_url");
				this.emuPackageColumn = this.cursor.getColumnIndexOrThrow("emu_packagename");
			}
			do{
				MyGameInfo myGinfo = new MyGameInfo();
				long downloadId = this.cursor.getLong(this.idColumn);
				myGinfo.setDownloadId(downloadId);
				myGinfo.setName(this.cursor.getString(this.titleColumn));
				myGinfo.setDes(this.cursor.getString(this.descriptionColumn));

				// The logo is looked up by download id through the download manager rather than
				// read from the cursor.
				String imgUrl = this.downloadManager.getLogoUrl(downloadId);
				myGinfo.setLogo(imgUrl);
				String isOnline = this.cursor.getString(this.isOnlineColumn);
				myGinfo.setIsOnline(isOnline);
				String tagNames = this.cursor.getString(this.tagNameColumn);
				myGinfo.setTagName(tagNames);
				int status = this.cursor.getInt(statusColumn);
				myGinfo.setStatus(status);
				long total = this.cursor.getLong(this.totalSizeColumn);
				myGinfo.setTotalBytes(total);
				String downloadUrl = this.cursor.getString(localUriColumn);
				// Rows without a local uri are left out of every list.
				if(!TextUtils.isEmpty(downloadUrl)){
					Logger.info("mygame localUrl="+downloadUrl);
					//模拟器
					if(downloadUrl.endsWith(".zip")){
						Uri uri = Uri.parse(downloadUrl);
						myGinfo.setLocalUri(uri.getPath());
						//模拟器游戏
						String emuPck = this.cursor.getString(this.emuPackageColumn);
						myGinfo.setEmuPackageName(emuPck);
						String emuType = this.cursor.getString(this.emuTypeColumn);
						myGinfo.setmEmuTypeId(emuType);
						String emuDownUrl = this.cursor.getString(this.emuDownUrlColumn);
						myGinfo.setmEmuDownUrl(emuDownUrl);
						myGinfo.setmPackageName(downloadUrl);
						emuGames.add(myGinfo);
						continue;
					}
					Uri uri;
					// Opening and closing a read descriptor checks that the file is still there;
					// on failure the id is queued for deletion and the row is dropped for this
					// pass.
					try{
						uri = Uri.parse(downloadUrl);
						ParcelFileDescriptor file = this.context.getContentResolver().openFileDescriptor(uri, "r");
						file.close();
						myGinfo.setLocalUri(uri.getPath());
					}catch(Exception e){
						Logger.info("mygame catch exc");
						failedDownloadIds.add(downloadId);
						continue;
					}
					try {
						// Reads the package name and version from the downloaded archive; any
						// failure is logged and the row is kept with a null package name.
						HashMap<String, Object> mm = AppUtils.getApkInfo(uri.getSchemeSpecificPart(),activity);
						String pck = mm.get("package").toString();
						// This app's own package and packages under one fixed prefix are left out
						// of every list.
						if(context.getPackageName().equals(pck) || pck.startsWith("com.douxie")){
							continue;
						}
						myGinfo.setmPackageName(pck);
						String versionName = mm.get("version_name").toString();
						myGinfo.setVersionName(versionName);
						final String pp = pck;

						downloadManager.updatePackage(pp, "16842960");
						// An installed package gets status 64 in place of the status read from the
						// cursor.
						if(serviceLocator.getInstalledPackages().contains(pp)){
							myGinfo.setStatus(64);
						}
					} catch (Exception e) {
						Logger.info("mygame catch");
						e.printStackTrace();
					}
					// Keyed by package, so the same package downloaded twice shows once, and the
					// later row wins. A file that can't be read as a package is keyed by its id.
					String key = myGinfo.getmPackageName() != null ? myGinfo.getmPackageName() : "download:" + downloadId;
					gamesByPackage.put(key, myGinfo);
				}
			}while(this.cursor.moveToNext());
		}
		// 删除文件不存在的下载
		for(Long failId : failedDownloadIds){
			String uri = this.downloadManager.getLocalUri(failId.longValue());
			AppUtils.deleteFile(uri);
		}
		failedDownloadIds.clear();
		Collection<MyGameInfo> android = gamesByPackage.values();
		Collection<MyGameInfo> recommend = recommendedGames.values();
		// The list is emptied and refilled in place: downloaded games first, then recommendations.
		allGames.removeAll(allGames);
		allGames.addAll(new ArrayList<>(android));
		allGames.addAll(new ArrayList<>(recommend));

		updatePages();
	}

	/**
	 * Places each non-empty list's fragment at the next free position i, so present tabs stay
	 * contiguous. For example, with no Android games, 3 emulator games and 2 h5 games, the
	 * emulator tab goes to 0 and h5 to 1, and pageCounts becomes [3, 2].
	 */
	private void updatePages()
	{
		this.pageCounts.clear();
		this.pageTitles.clear();
		int i=0;

		if(allGames != null && allGames.size() > 0)
		{
			int total = this.allGames.size();
			// The first time the list is non-empty the fragment is created with the list in its
			// arguments; on later passes it is moved to its slot and told to refresh.
			if(androidGameFragment == null){
				androidGameFragment = new MyGameAGameFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_my_game_info", this.allGames);
				androidGameFragment.setArguments(bundle);
				dataChanged=true;
				fragments.add(0, androidGameFragment);
			}else{
				if(!this.fragments.contains(androidGameFragment)){
					Logger.info("myGameAGameFragment ");
					dataChanged=true;
					this.fragments.add(0, androidGameFragment);
				}else{
					// Removing and re-inserting keeps the fragment at its slot even when a tab
					// before it has appeared or vanished.
					this.fragments.remove(androidGameFragment);
					this.fragments.add(0, androidGameFragment);
				}
				androidGameFragment.refresh();
			}
			this.pageCounts.add(0, total);
			this.pageTitles.add(0, getResources().getString(R.string.android_game));
			i++;
		}else{
			// refresh runs even when the tab is being dropped, so a fragment that stays attached
			// shows the emptied list.
			if(androidGameFragment != null){
				androidGameFragment.refresh();
				// fragment之前显示过则清空
				if(this.fragments.contains(androidGameFragment)){
					dataChanged=true;
					fragments.remove(androidGameFragment);
				}
			}
		}
		if(emuGames != null && emuGames.size() > 0)
		{
			int total2 = this.emuGames.size();
			if(emuGameFragment == null){
				emuGameFragment = new MyGameAGameFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_my_game_info", this.emuGames);
				emuGameFragment.setArguments(bundle);
				dataChanged=true;
				this.fragments.add(i, this.emuGameFragment);
			}else{
				if(!this.fragments.contains(emuGameFragment)){
					dataChanged=true;
					this.fragments.add(i, emuGameFragment);
				}else{
					this.fragments.remove(this.emuGameFragment);
					this.fragments.add(i, emuGameFragment);
				}
				emuGameFragment.refresh();
			}
			this.pageCounts.add(i, total2);
			this.pageTitles.add(i, getResources().getString(R.string.emu_game));
			i++;
		}else{
			if(this.emuGameFragment != null){
				if(this.fragments.contains(this.emuGameFragment)){
					dataChanged=true;
					this.fragments.remove(this.emuGameFragment);
				}
				this.emuGameFragment.refresh();
			}
		}
		if(h5Games != null && h5Games.size() > 0)
		{
			int total1 = this.h5Games.size();
			if(this.h5GameFragment == null){
				this.h5GameFragment = new MyGameAGameFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_my_game_info", (Serializable) this.h5Games);
				this.h5GameFragment.setArguments(bundle);
				dataChanged=true;
				this.fragments.add(i, this.h5GameFragment);
			}else{
				if(!this.fragments.contains(this.h5GameFragment)){
					dataChanged=true;
					this.fragments.add(i, h5GameFragment);
				}else{
					this.fragments.remove(this.h5GameFragment);
					this.fragments.add(i, h5GameFragment);
				}
				h5GameFragment.refresh();
			}
			this.pageCounts.add(i, total1);
			this.pageTitles.add(i, getResources().getString(R.string.h5_game));
		}else{
			if(this.h5GameFragment != null){
				if(this.fragments.contains(this.h5GameFragment)){
					dataChanged=true;
					this.fragments.remove(this.h5GameFragment);
				}
				this.h5GameFragment.refresh();
			}
		}
		// The adapter is built once from pageTitles and fragments, and dataChanged is cleared
		// because it starts from the current lists; later tab changes are announced only through
		// notifyDataSetChanged when dataChanged is set.
		if(pagerAdapter == null){
			dataChanged=false;
			this.pagerAdapter = new MyGamePagerAdapter(getChildFragmentManager(), pageTitles, fragments);
			this.viewPager.setAdapter(pagerAdapter);
		}else if(dataChanged){
			Logger.info("myGameAGameFragment notifyDataSetChanged");
			pagerAdapter.notifyDataSetChanged();
		}
		if(this.fragments.size() > 0)
		{
			// The strip is reattached and the pager reset to the first tab when the tab set
			// changed or the first tab is already showing.
			if(this.viewPager.getCurrentItem() == 0 || dataChanged){
				this.slidingTab.setViewPager(this.viewPager);
				this.viewPager.setCurrentItem(0);
			}
			for(int i1 = 0; i1 < this.pageCounts.size(); i1++)
			{
				// Badges go to tabs by position, matching the order pageCounts was built in.
				if(this.pageCounts.get(i1) > 0){
					this.slidingTab.setTabNumber(i1, this.pageCounts.get(i1));
				}
			}
		}
		dataChanged=false;
	}

	/**
	 * The empty layout shows only when all three lists are empty; allGames counts recommended apps
	 * too, so a server reply alone can hide it.
	 */
	private void updateEmptyState(){
		if((this.allGames != null && this.allGames.size() > 0)
				|| (this.emuGames != null && this.emuGames.size() > 0)
				|| (this.h5Games != null && this.h5Games.size() > 0))
		{
			if(this.slidingTab != null){
				this.slidingTab.setVisibility(View.VISIBLE);
			}
			this.emptyLayout.setVisibility(View.GONE);
		}else{
			if(this.slidingTab != null){
				this.slidingTab.setVisibility(View.GONE);
			}
			this.emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override public void onResume(){
		super.onResume();
		// Reloading on every resume picks up downloads and installs that changed while the
		// fragment was hidden.
		reloadGameList();
		MobclickAgent.onPageStart(getClass().getName());
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PackageStatusEvent event)
	{
		// Any package status change triggers a full reload, including a cursor requery.
		this.reloadGameList();
	}
	@Override public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if(hasCursor()) {
			if(cursorManaged) {
				this.activity.stopManagingCursor(cursor);
			}
			// Management is stopped before close so the activity no longer holds the cursor once
			// it is closed.
			cursor.close();
		}
	}

	/**
	 * Only request 63 is handled. The JSON reply is parsed into LocalGameInfo, and each listed
	 * package is added to recommendedGames unless it is already among the downloads, is this app,
	 * or is on the user's deleted list.
	 */
	@Override public void onDataLoaded(int requestCode, Object data) {
		switch (requestCode){
			case 63:
				String jsonObj = null;
				if(data!=null) {
					jsonObj = data.toString();
					LocalGameInfo  localGameInfo = JsonUtils.parseObject(jsonObj, LocalGameInfo.class);
					if(localGameInfo !=null) {
						List<LocalGameInfo.InfoBean> list = localGameInfo.getInfo();
						if (list != null && list.size()>0) {
							for (LocalGameInfo.InfoBean bean : list) {
								// For example, if the reply names packages A and B and A was
								// already read from a downloaded file, only B is added. The
								// deleted list is read from preferences again for each entry.
								if(!(gamesByPackage.containsKey(bean.getPackagename()))
										&& !(this.context.getPackageName().equals(bean.getPackagename()))
										&& !(AppUtils.toList(UserPrefs.getDeleteApp(activity)).contains(bean.getPackagename()))){
									MyGameInfo myGameInfo = new MyGameInfo();
									myGameInfo.setmPackageName(bean.getPackagename());
									myGameInfo.setDes(bean.getRemarks());
									//获取安装信息
									try {
										HashMap<String, Object> mm = AppUtils.getAppInfo(bean.getPackagename(),activity);
										String appName = mm.get("appname").toString();
										myGameInfo.setName(appName);
										String versionName = mm.get("version_name").toString();
										myGameInfo.setVersionName(versionName);
										myGameInfo.setStatus(64);
										myGameInfo.setTotalBytes(AppUtils.parseLong(mm.get("size")));
										myGameInfo.setDrawable((Drawable)mm.get("icon"));
									} catch (Exception e) {
										e.printStackTrace();
									}

									// A repeated package replaces the earlier entry, so each
									// package appears once.
									recommendedGames.put(bean.getPackagename(),myGameInfo);
								}
							}
							// The reload runs only when the reply listed at least one package.
							this.reloadGameList();
						}
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onLoadError(int requestCode, int responseCode)
	{
	}
	/**
	 * The package is recorded as deleted so onDataLoaded will not add it back; then the download
	 * is removed and the list and badge are refreshed.
	 */
	@Subscribe(
			threadMode=ThreadMode.MAIN
	)
	public void onEvent(final DeleteDownloadEvent event)
	{
		if(this.recommendedGames.containsKey(event.packageName)){
			this.recommendedGames.remove(event.packageName);
		}
		Logger.info("delete id=" + event.downloadId + " event.pck=" + event.packageName);
		UserPrefs.addDeleteApp(activity,event.packageName);
		// The delete runs before the reload, so the requeried cursor no longer returns the removed
		// download.
		this.deleteGame(event.downloadId);
		this.reloadGameList();
		if(titleBar!=null) {
			titleBar.refreshBadge();
		}
	}

	@Subscribe(
			threadMode= ThreadMode.MAIN
	)
	public void onEvent(DeleteGameByUrlEvent event)
	{
		if(this.gameLoader != null)
		{
			this.gameLoader.deleteByUrl(event.value);
		}
		this.reloadGameList();
	}


	/**
	 * Checks the current cursor rows for the id first, then deletes the local file and marks and
	 * removes the download whether or not it was found.
	 */
	private void deleteGame(long id)
	{
		if(this.containsDownload(id))
		{
			long[] rings = new long[]{id};
			this.downloadManager.remove(rings);
		}
		AppUtils.deleteFile(this.downloadManager.getLocalUri(id));
		this.downloadManager.markDeleted(new long[]{ id });
		this.downloadManager.remove(new long[]{ id });
	}

	@Override
	public void update(Observable observable, Object data) {}

	/**
	 * Scans linearly from the first row and leaves the cursor on the match or past the last row.
	 * It needs a non-null cursor; on an empty cursor, moveToFirst fails, isAfterLast is true and
	 * the result is false.
	 */
	private boolean containsDownload(long downloadId)
	{
		boolean result = false;
		this.cursor.moveToFirst();
		while(!this.cursor.isAfterLast())
		{
			long tmpId = this.cursor.getLong(this.idColumn);
			if(tmpId == downloadId)
			{
				result = true;
				break;
			}else{
				this.cursor.moveToNext();
			}
		}
		return result;
	}


	/**
	 * The activity's refresh hook updates only the title-bar badge; the game lists are reloaded in
	 * onResume and the event handlers.
	 */
	@Override public void refresh() {
		if(titleBar!=null) {
			titleBar.refreshBadge();
		}
	}
}
