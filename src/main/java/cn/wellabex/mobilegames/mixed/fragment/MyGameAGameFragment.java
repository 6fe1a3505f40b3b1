/*
 * Lists the user's games in a RecyclerView whose rows open only one at a time, with a footer
 * showing the game count. The list is read from the fragment arguments under key_my_game_info.
 * onCreateView keeps one root view and one adapter across view recreation, and refresh updates the
 * visibility and count after the list changes. A tap opens the game in one of three ways: H5 games
 * in a web view, packages by installing or launching them, and zip packages through an emulator
 * plugin called by reflection, with an offer to download the plugin if it is missing. A long press
 * confirms deletion and then posts a delete event on the EventBus instead of deleting here.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.wellabex.mobilegames.mixed.activity.H5WebviewActivity;
import cn.wellabex.mobilegames.mixed.adapter.TingWanMyGameAdapter;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.data.DeleteGameByUrlEvent;
import cn.wellabex.mobilegames.mixed.data.DeleteDownloadEvent;
import cn.wellabex.mobilegames.mixed.download.DownloadManager;
import cn.wellabex.mobilegames.mixed.model.MyGameInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.DialogUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;
import cn.wellabex.mobilegames.mixed.view.swipe.util.Attributes;

import com.liulishuo.filedownloader.FileDownloader;
import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MyGameAGameFragment extends BaseFragment implements View.OnClickListener, TingWanMyGameAdapter.OnItemClickListener {
    /**
     * Captured in onCreate; initViews and the click handlers use it, so they depend on onCreate
     * having run first.
     */
    private Activity activity;
    /**
     * Inflated once and kept across onDestroyView, so each later onCreateView returns the same
     * hierarchy.
     */
    private View rootView;
    RecyclerView recyclerView;
    private ArrayList<MyGameInfo> gameList;
    private TingWanMyGameAdapter adapter;

    private TextView footerView;
    /**
     * Kept so initViews can remove the previous listener before adding a new one, which stops
     * listeners from piling up on the reused RecyclerView.
     */
    private RecyclerView.OnScrollListener scrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // With a null parent, the layout_ attributes on the XML root are not applied when it
            // is inflated.
            rootView = inflater.inflate(R.layout.fragment_my_a_game, null);
        }
        try {
            Bundle args = getArguments();
            // A missing bundle or a wrong type is swallowed here. The arguments must still carry
            // this list before the first view is created, because initViews reads gameList.size().
            gameList = (ArrayList<MyGameInfo>) args.getSerializable("key_my_game_info");
        } catch (Exception ignored) {

        }
        initViews(rootView);
        // The cached root may still be attached to the old container, and it is detached so that
        // it can be added again without Android's "already has a parent" IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.ry_tingwan_my_game);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created only once. Later calls reuse the same RecyclerView from the
        // cached root, which already holds it, so notifying it is enough.
        if (adapter == null) {
            adapter = new TingWanMyGameAdapter(gameList, activity.getApplication());
            adapter.setMode(Attributes.Mode.Single);//Attributes.Mode.Single - can open only one at a time ，Attributes.Mode.Multiple - can open many at once, Attributes.Mode.None default mode, can't be opened
            recyclerView.setAdapter(adapter); //把Adapter注入到RecyclerView中
            adapter.setOnItemClickListener(this); //设置监听
        } else {
            adapter.notifyDataSetChanged();
        }
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state closes every opened row, so an opened row never
                // scrolls out of view while open.
                adapter.itemManager.closeAllItems();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // With games present, the list is shown and the footer states the count: three games give
        // 共3款游戏. The footer is built and given to the adapter only once, and later calls just
        // reshow it and update its text.
        if (gameList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            if (footerView == null) {
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
                footerView = new TextView(activity);
                footerView.setLayoutParams(params);
                footerView.setGravity(Gravity.CENTER);
                footerView.setTextColor(getResources().getColor(R.color.gray_91));
                footerView.setBackgroundColor(getResources().getColor(R.color.gray_ef));
                // The unit is raw pixels because getDimensionPixelSize has already converted the
                // dimension.
                footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.h6));
                footerView.setText("共" + gameList.size() + "款游戏");
                footerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.fooder_padding), 0, getResources().getDimensionPixelSize(R.dimen.fooder_padding));
                adapter.setFooterView(footerView);
            } else {
                footerView.setVisibility(View.VISIBLE);
                footerView.setText("共" + gameList.size() + "款游戏");
            }
        } else {
            // An empty list hides both the RecyclerView and the footer, if the footer has been
            // built.
            recyclerView.setVisibility(View.GONE);
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies a change to gameList: it notifies the adapter and repeats initViews' visibility and
     * count logic. It does nothing until an adapter exists, so a call before the view is created
     * has no effect.
     */
    public void refresh() {
        Logger.info("(0330) refresh");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (gameList != null && gameList.size() >= 1) {
                if (null != recyclerView) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (footerView != null) {
                    footerView.setVisibility(View.VISIBLE);
                    footerView.setText("共" + gameList.size() + "款游戏");

                }
            } else {
                if (null != recyclerView) {
                    recyclerView.setVisibility(View.GONE);
                }
                if (null != footerView) {
                    footerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        if (adapter != null) {
            // Opened rows are closed when the page leaves the foreground, so none is open when the
            // user returns.
            adapter.itemManager.closeAllItems();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDataLoaded(int what, Object data) {

    }

    @Override
    public void onLoadError(int what, int errorDetail) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    @Override
    public void onItemLongClick(View view, final int position) {
        // The bounds check ignores stale positions, for example position 5 in a list of five.
        // Nothing is deleted until the user confirms the dialog.
        if (null != gameList && gameList.size() > position) {
            final MyGameInfo info = gameList.get(position);
            DialogUtils.showConfirmDialog(activity, "确定删除", String.format("确定删除%s吗？", info.getName()),
                    new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // H5 entries are identified by their download URL. Other entries set a
                        // pending action and post their download id and package name, so the
                        // actual removal happens in whoever subscribes to these events.
                        if (info.appType == MyGameInfo.APP_TYPE_H5) {
                            EventBus.getDefault().post(new DeleteGameByUrlEvent(info.appDownloadUrl));
                        } else {
                            long id = info.getDownloadId();
                            serviceLocator.setPendingAction(4);
                            Logger.info("delete onclick");
                            EventBus.getDefault().post(new DeleteDownloadEvent(id, info.getmPackageName()));
                        }
                    }
            });
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        if (null != gameList && gameList.size() > position){
            openGame(gameList.get(position));
        }
    }

    /**
     * Dispatches first on app type and then on download status; any status other than successful
     * or installed is ignored.
     */
    private void openGame(MyGameInfo info) {
        if (info.appType == MyGameInfo.APP_TYPE_H5) {
            Bundle b = new Bundle();
            b.putString("key_h5_url", info.appDownloadUrl);
            Intent intent = new Intent(activity, H5WebviewActivity.class);
            intent.putExtras(b);
            activity.startActivity(intent);
        } else {
            long id = info.getDownloadId();
            // A successful download goes to launchGame, which either launches or installs. An
            // installed entry splits on whether its local file is a zip, so getLocalUri must not
            // be null here.
            switch (info.getStatus()) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    launchGame(info, id);
                    break;
                case DownloadManager.STATUS_INSTALLED:
                    String uri = info.getLocalUri();
                    // A zip means an emulator game. It needs the emulator package name, an
                    // extracted directory at the uri without .zip, and the emulator itself
                    // installed.
                    if (uri.endsWith(".zip")) {
                        String emuPackageName = info.getEmuPackageName();
                        Logger.info("download_emu emuPackageName" + emuPackageName);
                        if (!TextUtils.isEmpty(emuPackageName)) {// 模拟器
                            String emuType = info.getmEmuTypeId();
                            Logger.info("download_emu emuType" + emuType);
                            // Worked example: /sd/g/abc.zip gives the directory /sd/g/abc, and the
                            // method then receives /sd/g/abc/abc, which is the directory plus its
                            // own name.
                            String apkPath = uri.replace(".zip", "");
                            if (TextUtils.isEmpty(apkPath)) {
                                ToastUtils.show(App.getApplication(), "文件出错或者丢失,无法启动.");
                                return;
                            } else {
                                File file = new File(apkPath);
                                // If the extracted directory is missing or is not a directory, the
                                // game is reported as failing to extract.
                                if (file.exists() && file.isDirectory()) {
                                    if (AppUtils.isPackageInstalled(context, emuPackageName)) {
                                        try {
                                            // Calls the EmunUtils method named by emuType, taking
                                            // (Context, String, String), on a new instance. Any
                                            // failure, including a missing class or method, is
                                            // printed and shown to the user.
                                            Class clz = Class.forName("cn.wellabex.mobilegames.mixed.util.EmunUtils");
                                            Object instance = clz.newInstance();
                                            Method method = clz.getMethod(emuType, Context.class, String.class, String.class);
                                            method.invoke(instance,
                                                    App.getApplication(),
                                                    apkPath + File.separator + file.getName(),
                                                    emuPackageName);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtils.show(App.getApplication(), "游戏启动失败.");
                                        }
                                    } else {
                                        // Without the emulator, the user is asked to download a
                                        // plugin APK named after emuType into the plugin path,
                                        // with progress going to App.downloadListener. This tap
                                        // launches nothing.
                                        final String downloadUrl = info.getmEmuDownUrl();
                                        final String savePath = AppUtils.getPluginPath(emuType + "模拟器插件.apk");
                                        DialogUtils.showConfirmDialog(context, "安装插件", String.format("运行游戏需要安装%s插件", emuType),
                                                new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                                FileDownloader.getImpl().create(downloadUrl).setPath(savePath)
                                                        .setListener(App.downloadListener).start();
                                                ToastUtils.show(context.getApplicationContext(), "正在为您准备插件，请稍等！");
                                            }
                                        });
                                    }

                                } else {
                                    ToastUtils.show(App.getApplication(), "文件出错或者丢失,解压失败.");
                                    return;
                                }
                            }

                        } else {
                            ToastUtils.show(App.getApplication(), "插件包名丢失，请检查");
                            return;
                        }
                    } else {
                        // 判断本地是否已经安装
                        if (serviceLocator.getInstalledPackages().contains(info.getmPackageName())) {
                            AppUtils.launchApp(activity, info.getmPackageName());
                            MobclickAgent.onEvent(activity, "download_open");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Launches the package if it is installed. Otherwise it installs from the local file when
     * there is one, and logs download_open or download_start to match the action taken.
     */
    private void launchGame(MyGameInfo info, long id) {
        // 判断本地是否已经安装
        if (serviceLocator.getInstalledPackages().contains(info.getmPackageName())) {
            AppUtils.launchApp(activity, info.getmPackageName());
            MobclickAgent.onEvent(activity, "download_open");
        } else {
            if (info.getLocalUri() != null) {
                AppUtils.installApk(activity, info.getLocalUri(), id);
                MobclickAgent.onEvent(activity, "download_start");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
