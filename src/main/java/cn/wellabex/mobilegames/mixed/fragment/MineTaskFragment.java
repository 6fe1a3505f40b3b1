/*
 * Drives the user's task page: a pull-to-refresh list of tasks under a header that shows the
 * avatar, coin totals, sign-in and invite actions. Server requests go through ServerApi with this
 * fragment as the callback. Replies come back to onDataLoaded or onLoadError keyed by an integer,
 * and the task-login reply stores the token and then fetches the task list and user info. Resume,
 * tab switching and show/hide all funnel into onVisible, which reloads; needReload decides whether
 * the list is fetched again. Avatar changes run camera, album or preset picks through crop steps
 * in onActivityResult and end in uploadAvatar.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.wellabex.mobilegames.mixed.Constants;
import cn.wellabex.mobilegames.mixed.ResponseMapper;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.activity.ChangePictureActivity;
import cn.wellabex.mobilegames.mixed.activity.HelpWebviewActivity;
import cn.wellabex.mobilegames.mixed.activity.LoginActivity;
import cn.wellabex.mobilegames.mixed.activity.MainTabActivity;
import cn.wellabex.mobilegames.mixed.activity.SchemaWebviewActivity;
import cn.wellabex.mobilegames.mixed.activity.SettingActivity;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.adapter.TingwanMineTaskAdapter;
import cn.wellabex.mobilegames.mixed.common.ShareBusiness;
import cn.wellabex.mobilegames.mixed.common.UserPrefs;
import cn.wellabex.mobilegames.mixed.common.XRecyclerViewListener;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.data.EventBusHelper;
import cn.wellabex.mobilegames.mixed.data.TaskListRefreshEvent;
import cn.wellabex.mobilegames.mixed.data.CoinsChangedEvent;
import cn.wellabex.mobilegames.mixed.model.InfoAndContent;
import cn.wellabex.mobilegames.mixed.model.Logo;
import cn.wellabex.mobilegames.mixed.model.SignIn;
import cn.wellabex.mobilegames.mixed.model.TaskInfo;
import cn.wellabex.mobilegames.mixed.model.TaskLoginInfo;
import cn.wellabex.mobilegames.mixed.model.TaskUserInfo;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.AvatarPopupWindow;
import cn.wellabex.mobilegames.mixed.util.BitmapEncoder;
import cn.wellabex.mobilegames.mixed.util.DialogUtils;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.Md5Utils;
import com.umeng.analytics.MobclickAgent;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;
import cn.wellabex.mobilegames.mixed.view.CircleImageView;
import cn.wellabex.mobilegames.mixed.view.F2fDialog;
import cn.wellabex.mobilegames.mixed.view.LoadingDialog;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tingwan.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Observes the shared serviceLocator for login and avatar changes, and serves as the data callback
 * for its own requests.
 */
public class MineTaskFragment extends BaseFragment implements View.OnClickListener, LazyFragmentPagerAdapter.DataCallback,
                                                              Observer {

    @BindView(R.id.iv_service)
    ImageView ivService;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.rl_mine_title)
    RelativeLayout rlMineTitle;
    @BindView(R.id.xrv_mine)
    XRecyclerView xrvMine;
    Unbinder unbinder;

    /**
     * Shared instance handed out by getInstance; the fragment keeps its root view and task list
     * across re-creation of its view.
     */
    private static MineTaskFragment instance;
    /**
     * Inflated once and reused on later onCreateView calls, so the header, adapter and listeners
     * are set up only once per fragment instance.
     */
    private View rootView;

    private Activity activity;
    /**
     * Same object as this; kept so anonymous listeners can pass the fragment to ServerApi and
     * AppUtils as a callback.
     */
    private MineTaskFragment fragment;
    private ViewHolder viewHolder;
    private F2fDialog inviteDialog;


    private AvatarPopupWindow avatarPopup;
    /**
     * Uri of the last camera shot or album pick; handlePickedResult falls back to it when a result
     * carries no data Uri.
     */
    private Uri photoUri;
    /**
     * File the camera writes into; it is saved in onSaveInstanceState and restored in onCreate,
     * because the fragment can be re-created while the camera activity is in front.
     */
    private File photoFile;
    private boolean isKitKatOrLater;
    private boolean isLollipopOrLater;

    /**
     * Request codes; each value picks a branch in onActivityResult, so they must stay distinct.
     */
    private static final int REQUEST_CAMERA = 2023;
    private static final int REQUEST_PICK_IMAGE_KITKAT = 48;
    private static final int REQUEST_PICK_IMAGE = 49;
    private static final int REQUEST_CROP = 50;
    private static final int REQUEST_CROP_AGAIN = 51;
    private static final int REQUEST_CHANGE_PICTURE = 2025;
    /**
     * Resolved once, when the class loads, from the external storage root at that moment.
     */
    private static final File CAMERA_DIR = new File(Environment.getExternalStorageDirectory() + "/tingWan/Camera");
    private TingwanMineTaskAdapter taskAdapter;
    private LoadingDialog loadingDialog;
    private ShareBusiness shareBusiness;

    /**
     * Backing list shared with taskAdapter; it is cleared and refilled in place so the adapter
     * sees the new contents after notifyDataSetChanged.
     */
    private List<TaskInfo> taskList = new ArrayList<TaskInfo>();
    /**
     * Records whether onVisible has already run for the current visible period, so repeated hint
     * callbacks do not reload twice.
     */
    protected boolean visibleToUser = false;
    /**
     * What codes posted to uploadHandler.
     */
    private final int msgUploadSuccess = 25;
    private final int msgRefreshLogo = 32;
    private final int msgSpare = 33;
    /**
     * Created together with the fragment, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private UploadHandler uploadHandler = new UploadHandler();
    /**
     * True when the next visible pass should fetch the task list again; cleared after a non-empty
     * list is applied, and set again by login and by TaskListRefreshEvent.
     */
    private boolean needReload = true;
    /**
     * Holds a not-yet-done task with id "10" so that a later finished task "1" or "8" in the same
     * parse can mark it done.
     */
    TaskInfo pendingTask = null;

    @SuppressLint("HandlerLeak")
    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgUploadSuccess:
                    try {
                        ToastUtils.show(activity, "\u4e0a\u4f20\u5934\u50cf\u6210\u529f");
                        // The header may not exist yet if the message arrives before initViews has
                        // run.
                        if (viewHolder != null) {
                            ImageLoader.loadImage(activity, serviceLocator.getUserLogo(), R.drawable.new_admin_page_default_head, R.drawable.new_admin_page_default_head, viewHolder.userLogo);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API levels 19 and 21; the first selects the album intent and the second gates task "15".
        isKitKatOrLater = Build.VERSION.SDK_INT >= 19;
        isLollipopOrLater = (Build.VERSION.SDK_INT >= 21);
        activity = getActivity();
        loadingDialog = LoadingDialog.create(activity);
        fragment = this;
        // Restores the camera target file when the fragment is re-created while the camera is
        // open.
        if (null != savedInstanceState) {
            String photoPath = savedInstanceState.getString("photo_file");
            if (null != photoPath) {
                photoFile = new File(photoPath);
            }
        }
        // The observer stays registered for the whole fragment life and is removed only in
        // onDestroy, so update can arrive while the view is torn down.
        serviceLocator.addObserver(this);
        if (null == shareBusiness) {
            shareBusiness = new ShareBusiness(activity);
        }
    }

    @Override
    public void onDestroy() {
        serviceLocator.deleteObserver(this);
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != photoFile) {
            outState.putString("photo_file", photoFile.getAbsolutePath());
        }
    }


    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static MineTaskFragment getInstance() {
        if (null == instance) {
            synchronized (MineTaskFragment.class) {
                instance = new MineTaskFragment();
            }

        }
        return instance;
    }


    @SuppressLint(value = {"InflateParams"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and sets up everything; later calls only rebind the fragment's
        // @BindView fields, which onDestroyView cleared through unbind.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.tingwan_activity_mine_task, null);
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
        } else {
            unbinder = ButterKnife.bind(this, rootView);
        }

        // A view can have only one parent, so the cached root is detached from its previous
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        // The header is inflated separately and then added with addHeaderView, so its views are
        // bound through ViewHolder rather than through the fragment's own bindings.
        View headView = activity.getLayoutInflater().inflate(R.layout.tingwan_head_mine, null, false);
        viewHolder = new ViewHolder(headView);
        updateUserLogo(serviceLocator.isLoggedIn());

        xrvMine.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // A zero change duration means items show no change animation when the list is refreshed.
        xrvMine.getItemAnimator().setChangeDuration(0L);

        xrvMine.setPullRefreshEnabled(true);
        // Only pull-to-refresh is used; load-more is switched off, so the empty onLoadMore has
        // nothing to serve.
        xrvMine.setLoadingMoreEnabled(false);
        xrvMine.setLimitNumberToCallLoadMore(2);

        xrvMine.getDefaultRefreshHeaderView().setBackgroundColor(App.getApplication().getResources().getColor(R.color.title_bg));
        xrvMine.setRefreshProgressStyle(21);
        XRecyclerViewListener xRecyclerViewListener = new XRecyclerViewListener(xrvMine,activity);
        xRecyclerViewListener.setScrollAlphaListener(rlMineTitle,getResources().getDimensionPixelSize(R.dimen.kaka_150_dip),getResources().getDimensionPixelSize(R.dimen.kaka_60_dip));
        xrvMine.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // For a logged-in user the spinner is stopped in case 89 of onDataLoaded or
                // onLoadError, so it stays up until that reply comes; for a logged-out user it is
                // stopped at once.
                xrvMine.reset();
                if (serviceLocator.isLoggedIn()) {
                    ServerApi.taskLogin(activity, fragment, serviceLocator.getUserId());
                } else {
                    xrvMine.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

        if (null == shareBusiness) {
            shareBusiness = new ShareBusiness(activity);
        }

        // The adapter holds the same taskList and shareBusiness objects, so later changes to them
        // show up in the list.
        taskAdapter = new TingwanMineTaskAdapter(activity, taskList, shareBusiness);
        xrvMine.setAdapter(taskAdapter);
        xrvMine.addHeaderView(headView);



        ivMessage.setOnClickListener(this);
        ivService.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        // Every header click goes through this fragment's onClick, which switches on the view id.
        viewHolder.userLogo.setOnClickListener(this);
        viewHolder.tvInviteCode.setOnClickListener(this);
        viewHolder.ivInviteCopy.setOnClickListener(this);
        viewHolder.tvInviteSms.setOnClickListener(this);
        viewHolder.tvInviteWx.setOnClickListener(this);
        viewHolder.tvInviteCircle.setOnClickListener(this);
        viewHolder.tvInviteExchange.setOnClickListener(this);
        viewHolder.tvInviteLook.setOnClickListener(this);
        viewHolder.llSign.setOnClickListener(this);
        viewHolder.llTodayGold.setOnClickListener(this);
        viewHolder.llBalanceGold.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // EventBus registration is undone in onDestroyView; the isRegistered checks keep repeated
        // resumes from registering twice.
        if (null != taskAdapter && !EventBusHelper.isRegistered(taskAdapter)) {
            EventBusHelper.register(taskAdapter);
        }

        if (!EventBusHelper.isRegistered(this)) {
            EventBusHelper.register(this);
        }

        // On resume, only the page MainTabActivity currently shows reloads; other tab fragments
        // wait for setUserVisibleHint or onHiddenChanged.
        if ((context instanceof MainTabActivity) && isAdded() && !isHidden() && ((MainTabActivity)
                                                                                         context).getCurrentFragment() == this) {
            onVisible();
            visibleToUser = true;
        }
        MobclickAgent.onPageStart(getClass().getName());
        super.onResume();
    }

    private void onVisible() {
        Logger.info("setUserVisibleHint=onVisible");
        loadTasks();
    }

    private void onInvisible() {

    }

    public void loadTasks() {
        // If called before onCreateView has built the header, there is nothing to fill yet.
        if (null == serviceLocator || null == viewHolder) {
            return;
        }
        if (serviceLocator.isLoggedIn()) {
            // Without a token, the task login runs first and its reply fetches the list and user
            // info. With a token, user info is refetched on every call and the list only when
            // needReload is set.
            if (TextUtils.isEmpty(Constants.token)) {
                loadingDialog.show();
                ServerApi.taskLogin(context, this, serviceLocator.getUserId());
            } else {
                ServerApi.fetchTaskUserInfo(context, this);

                if (needReload) {
                    ServerApi.fetchTaskList(context, this, null, 40);
                }
            }

        } else {
            resetUserInfo();
        }
    }

    /**
     * Shows zeros and hides the invite block for a logged-out user.
     */
    private void resetUserInfo() {
        viewHolder.tvTodayGold.setText("0");
        viewHolder.llInvite.setVisibility(View.GONE);
        viewHolder.tvBalanceGold.setText("0");

    }


    /**
     * When logged in, loads the stored logo with the default head as placeholder and error image;
     * otherwise it shows the default head. Nothing happens before the header exists.
     */
    public void updateUserLogo(boolean isLoggedIn) {
        if (isLoggedIn && null != viewHolder) {
            ImageLoader.loadImage(activity, serviceLocator.getUserLogo(), R.drawable.new_admin_page_default_head, R.drawable.new_admin_page_default_head, viewHolder.userLogo);
            uploadHandler.sendEmptyMessage(msgRefreshLogo);
        } else if (null != viewHolder) {
            viewHolder.userLogo.setImageResource(R.drawable.new_admin_page_default_head);
        }
    }


    @Override
    public void onPause() {
        Logger.info("setUserVisibleHint onPause");
        // Marks the page invisible so that the next resume or hint change runs onVisible and
        // reloads again.
        if (isVisible() || visibleToUser) {
            onInvisible();
            visibleToUser = false;
        }
        MobclickAgent.onPageEnd(getClass().getName());

        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.info("setUserVisibleHint setUserVisibleHint");
        // getUserVisibleHint returns the value just set; the flag turns a repeated true or false
        // hint into a no-op.
        if (getUserVisibleHint()) {
            if (!visibleToUser) {
                visibleToUser = true;
                onVisible();
            }
        } else {
            if (visibleToUser) {
                visibleToUser = false;
                onInvisible();
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.info("setUserVisibleHint onHiddenChanged");
        // Unlike the hint path, showing calls onVisible without checking the flag, so every show
        // reloads.
        if (!hidden) {
            onVisible();
            visibleToUser = true;
        } else {
            onInvisible();
            visibleToUser = false;
        }
    }

    @Override
    public void onDataLoaded(int what, Object data) {
        // Branches on the what code the reply arrives with; onLoadError handles failures under the
        // same codes.
        switch (what) {
            case 24:
                if (null != data && data instanceof InfoAndContent) {
                    InfoAndContent infoAndContent = (InfoAndContent) data;
                    Logger.info("signIn  " + infoAndContent.toString());
                    // Here status 1 marks success; the SignIn parsed from info supplies loginnum,
                    // credit and experience to the dialog text.
                    if (infoAndContent.status == 1) {
                        SignIn resultobj = JsonUtils.parseObject(infoAndContent.info, SignIn.class);
                        if (null != resultobj) {
                            DialogUtils.showConfirmDialog(activity, "\u7b7e\u5230\u6210\u529f", "\u8fde\u7eed\u7b7e\u5230"+ AppUtils.asString(resultobj.loginnum)+"\u5929\r\n\t\u83b7\u5f97"+AppUtils.asString(resultobj.credit) + "\u79ef\u5206"+ AppUtils.asString(resultobj.experience) + "\u7ecf\u9a8c", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                        }
                        // The user is marked signed in even when info cannot be parsed into
                        // SignIn; in that case only the dialog is skipped.
                        serviceLocator.setSignedIn(true);
                        onSignedIn();
                    } else {
                        ToastUtils.show(activity, AppUtils.asString(infoAndContent.msg));
                    }
                } else {
                    ToastUtils.show(activity, "\u7b7e\u5230\u5931\u8d25,\u8bf7\u68c0\u67e5.");
                }
                break;

            case 25:
                if (null != data && data instanceof InfoAndContent) {
                    InfoAndContent infoAndContent = (InfoAndContent) data;
                    // In this branch status 0, not 1, is what marks the user as already signed in.
                    if (infoAndContent.status == 0) {
                        serviceLocator.setSignedIn(true);

                    } else {
                        serviceLocator.setSignedIn(false);
                    }
                }

                break;

            case 29:
                if (null != data) {
                    // The raw reply text is parsed here, unlike case 24, which receives an
                    // InfoAndContent directly.
                    Object resultobj = ResponseMapper.parseInfoAndContent(data.toString());
                    if (resultobj != null && (resultobj instanceof InfoAndContent)) {
                        InfoAndContent infoAndContent = (InfoAndContent) resultobj;
                        if (infoAndContent == null || infoAndContent.status != 1) {
                            ToastUtils.show(context, infoAndContent.info);
                        } else {
                            Logo signin = JsonUtils.parseObject(infoAndContent.content, Logo.class);
                            if (null != signin) {
                                // The cached image for the new logo url is cleared so the avatar
                                // is not served from a stale cache entry for that url.
                                ImageLoaderManager.getInstance(activity).clearCache(signin.logo);
                                serviceLocator.setLogo(signin.logo);
                                serviceLocator.setLogoUpdated(true);
                                // The toast and the avatar reload run through the msgUploadSuccess
                                // branch of uploadHandler.
                                uploadHandler.sendEmptyMessage(msgUploadSuccess);
                            }
                        }
                    } else {
                        ToastUtils.show(context, "\u4e0a\u4f20\u5934\u50cf\u5931\u8d25");
                    }
                } else {
                    ToastUtils.show(context, "\u4e0a\u4f20\u5934\u50cf\u5931\u8d25");
                }

                break;

            case 89:
                // The pull-to-refresh spinner and the loading dialog are both stopped whether or
                // not a token came back.
                if (xrvMine != null) {
                    xrvMine.refreshComplete();
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (null != data) {
                    TaskLoginInfo info = JsonUtils.parseObject((String) data, TaskLoginInfo.class);
                    if (null != info) {
                        // The token is stored in the shared Constants, where loadTasks and
                        // ensureLoggedIn read it.
                        Constants.token = info.getToken();
                        // After a new token the list is fetched regardless of needReload.
                        ServerApi.fetchTaskList(context, this, null, 40);
                        if (serviceLocator.isLoggedIn()) {
                            ServerApi.fetchTaskUserInfo(context, this);
                        }
                    }
                }
                break;
            case 90:
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A reply that arrives without a header, or an empty or unparsable list, leaves
                // the current taskList untouched.
                if (null != data && null != viewHolder) {
                    List<TaskInfo> list = JsonUtils.parseArray((String) data, TaskInfo.class);
                    if (null != list && list.size() > 0) {
                        taskList.clear();
                        Map<String, List<TaskInfo>> maps = new HashMap<>();
                        int finishedCount = 0;
                        // pendingTask is scoped to one parse, so a task left over from an earlier
                        // list cannot be marked.
                        pendingTask = null;
                        // A single pass drops items with no type, groups the rest by type in
                        // arrival order, and lets checkTaskStatus adjust each item's status.
                        for (TaskInfo item : list) {

                            // task 15 is only offered on Android 5.0 and later
                            if (TextUtils.isEmpty(item.getType())
                                    || ("15".equals(item.getId()) && !isLollipopOrLater)) {
                                continue;
                            }
                            // checkTaskStatus returns 0 or 1, so the count grows by at most one
                            // per item. Example in arrival order: task "1" done with no
                            // pendingTask returns 1, making the count 1; task "10", not done,
                            // becomes pendingTask since 1 < 2; task "8", done, sees pendingTask
                            // with count 1, sets task "10" to status 2 and returns 0.
                            finishedCount = finishedCount + checkTaskStatus(item, finishedCount);
                            if (maps.containsKey(item.getType())) {
                                maps.get(item.getType()).add(item);
                            } else {
                                // Only the first item of a "1", "2" or "3" group gets a
                                // type_title; later items in that group are not given one here.
                                List<TaskInfo> temp = new ArrayList<>();
                                if (item.getType().equals("1")) {
                                    item.setType_title(App.getApplication()
                                                               .getString(R.string.tingwan_task_new_title));
                                } else if (item.getType().equals("2")) {
                                    item.setType_title(App.getApplication()
                                                               .getString(R.string.tingwan_task_daily_title));
                                } else if (item.getType().equals("3")) {
                                    item.setType_title(App.getApplication()
                                                               .getString(R.string.tingwan_task_ever_title));
                                }
                                temp.add(item);
                                maps.put(item.getType(), temp);
                            }
                        }

                        // Groups are appended in the fixed order 1, 2, 3; items of any other type
                        // are grouped but never reach taskList.
                        if (maps.containsKey("1")) {
                            taskList.addAll(maps.get("1"));
                        }
                        if (maps.containsKey("2")) {
                            taskList.addAll(maps.get("2"));
                        }
                        if (maps.containsKey("3")) {
                            taskList.addAll(maps.get("3"));
                        }

                        if (null != taskAdapter) {
                            // needReload is cleared only once the adapter has been notified, so a
                            // parse that happens before the adapter exists is fetched again.
                            needReload = false;
                            taskAdapter.notifyDataSetChanged();
                        }
                    }
                }

                break;

            case 92:
                if (null != data && null != viewHolder) {
                    TaskUserInfo info = JsonUtils.parseObject((String) data, TaskUserInfo.class);
                    if (null != info) {
                        // Both coin values are shown as the server's text, without parsing.
                        viewHolder.tvTodayGold.setText(info.getToday_coins());
                        viewHolder.tvBalanceGold.setText(info.getCoins());
                        viewHolder.llInvite.setVisibility(View.VISIBLE);
                        viewHolder.tvInviteCode.setText(info.getInvitation_code());
                        // Also copied into the static Constants.inviteCode.
                        Constants.inviteCode = info.getInvitation_code();
                    }
                }
                break;
        }

    }

    /**
     * Updates the status of a task from the locally saved completion times.
     *
     * @param finishedCount count collected so far
     * @return 1 when the task adds to finishedCount, otherwise 0
     */
    public int checkTaskStatus(TaskInfo model, int finishedCount) {
        // When logged out, each task is left as the server sent it and 0 is returned.
        if (serviceLocator.isLoggedIn()) {
            if (model.getTaskStatus() != 1) {
                long preCheckTime = -1;
                // For tasks "1", "2", "13" and "14", the last completion time is read from
                // preferences keyed by a per-task prefix plus the user id, and a time from today
                // sets status 2.
                if ("2".equals(model.getId())) {
                    preCheckTime = UserPrefs.getLong(context, "task_save_comment_time" + serviceLocator.getUserId());
                } else if ("1".equals(model.getId())) {
                    preCheckTime = UserPrefs.getLong(context, "task_save_download_time" + serviceLocator.getUserId());
                } else if ("13".equals(model.getId())) {
                    preCheckTime = UserPrefs.getLong(context, "task_save_share_wx_circle_time" + serviceLocator
                            .getUserId());
                } else if ("14".equals(model.getId())) {
                    preCheckTime = UserPrefs.getLong(context, "task_save_share_wx_time" + serviceLocator.getUserId());
                } else if ("10".equals(model.getId())) {
                    // Task "10" counts as done once at least two earlier tasks were counted;
                    // otherwise it is parked in pendingTask for a later "1" or "8".
                    if (finishedCount >= 2) {
                        model.setTaskStatus(2);
                    } else {
                        pendingTask = model;
                    }
                }

                // Stored values of 0 or below, and ids without a saved time, skip the same-day
                // check.
                if (preCheckTime > 0) {
                    // done today already
                    if (AppUtils.isSameDay(preCheckTime)) {
                        model.setTaskStatus(2);
                    }
                }
            } else if ("1".equals(model.getId()) || "8".equals(model.getId())) {
                if (null == pendingTask || finishedCount < 1) {
                    return 1;
                }
                pendingTask.setTaskStatus(2);
            }
        }
        return 0;
    }


    /**
     * Hook run after a successful sign-in reply; currently empty.
     */
    public void onSignedIn() {
    }

    @Override
    public void onLoadError(int what, int status) {
        // Failures mirror onDataLoaded for the same codes so the spinner and the loading dialog
        // are never left showing; case 25 clears the signed-in flag.
        switch (what) {
            case 24:
                ToastUtils.show(activity, "\u7b7e\u5230\u5931\u8d25,\u8bf7\u68c0\u67e5.");
                break;

            case 25:
                serviceLocator.setSignedIn(false);
                break;


            case 29:
                ToastUtils.show(context, "\u4e0a\u4f20\u5934\u50cf\u5931\u8d25");

                break;

            case 89:
                if (xrvMine != null) {
                    xrvMine.refreshComplete();
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                break;

            case 90:
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                break;


        }
    }


    @Override
    public void update(Observable o, Object data) {
        // Only Pair payloads are handled; the first element is read as a String key naming the
        // serviceLocator preference that changed.
        if (data instanceof Pair) {
            synchronized (MineTaskFragment.class) {
                Pair pair = (Pair) data;

                if (pair != null) {
                    if (((String) pair.first).equals("pref.isLogin")) {
                        if (pair.second instanceof Boolean) {
                            boolean isLoggedIn = (Boolean) pair.second;
                            // A fresh login forces the next visible pass to refetch the task list.
                            if (isLoggedIn) {
                                needReload = true;
                            }
                            updateUserLogo(isLoggedIn);
                        }
                    } else if (((String) pair.first).equals("pref.market.userlogo")) {
                        ImageLoader.loadImage(activity, serviceLocator.getUserLogo(), R.drawable.new_admin_page_default_head, R.drawable.new_admin_page_default_head, viewHolder.userLogo);
                    } else if (((String) pair.first).equals("pref.isSignIn")) {

                    }
                }
            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoinsChangedEvent event) {
        if (serviceLocator.isLoggedIn()) {
            ServerApi.fetchTaskUserInfo(context, this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskListRefreshEvent event) {
        // Only marks the list as stale; the fetch happens on the next onVisible.
        needReload = true;
    }

    @Override
    public void onDestroyView() {
        // The root view is kept for reuse, but its fragment bindings, dialogs, sharing and event
        // subscriptions are released here and set up again by the next onCreateView and onResume.
        super.onDestroyView();
        if (null != unbinder) {
            unbinder.unbind();
        }
        if (null != shareBusiness) {
            shareBusiness.cancelShare();
        }
        if (null != inviteDialog && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        EventBusHelper.unregister(taskAdapter);
        EventBusHelper.unregister(this);
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        // ensureLoggedIn gates most entries; the two WeChat shares check login only, and settings
        // and the SMS invite dialog need neither.
        switch (view.getId()) {
            case R.id.ll_sign:
                if (!ensureLoggedIn()) {
                    return;
                }
                // Started with FLAG_ACTIVITY_NEW_TASK, which Android requires when the starting
                // context is not an Activity.
                intent = new Intent(context.getApplicationContext(), SchemaWebviewActivity.class);
                intent.putExtra("key_web_url", AppUtils.buildSignUrl(serviceLocator.getUserId()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                break;

            case R.id.iv_service:
                if (!ensureLoggedIn()) {
                    return;
                }
                startActivity(new Intent(context.getApplicationContext(), HelpWebviewActivity.class));
                break;

            case R.id.iv_setting:
                AppUtils.startActivity(activity, SettingActivity.class);
                break;

            case R.id.ll_today_gold:
                if (!ensureLoggedIn()) {
                    return;
                }
                intent = new Intent(context.getApplicationContext(), SchemaWebviewActivity.class);
                intent.putExtra("key_web_url", AppUtils.buildAssetUrl("coin"));
                intent.putExtra("key_web_change_back_icon", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                break;

            case R.id.ll_balance_gold:
                if (!ensureLoggedIn()) {
                    return;
                }
                intent = new Intent(context.getApplicationContext(), SchemaWebviewActivity.class);
                intent.putExtra("key_web_url", AppUtils.buildAssetUrl("money"));
                intent.putExtra("key_web_change_back_icon", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;


            case R.id.user_logo:
                // logged in: choose a new avatar, otherwise log in first
                if (serviceLocator.isLoggedIn()) {
                    // The popup is built once and then reused; a tap while it is already showing
                    // is ignored.
                    if (avatarPopup == null) {
                        avatarPopup = new AvatarPopupWindow(activity, popupClickListener);
                        avatarPopup.showAtLocation((View) activity.findViewById(R.id.mime_view), 81, 0, 0);
                    } else if (!avatarPopup.isShowing()) {
                        avatarPopup.showAtLocation((View) activity.findViewById(R.id.mime_view), 81, 0, 0);
                    }
                } else {
                    AppUtils.startActivity(activity, LoginActivity.class);
                }
                break;

            case R.id.tv_invite_look:
                if (!ensureLoggedIn()) {
                    return;
                }
                intent = new Intent(context.getApplicationContext(), SchemaWebviewActivity.class);
                intent.putExtra("key_web_url", AppUtils.buildWebUrl(serviceLocator.getUserId(), false));
                startActivity(intent);

                break;

            case R.id.tv_invite_code:
            // Both the code text and the copy icon put the invite code shown in the header on the
            // clipboard.
            case R.id.iv_invite_copy:
                if (viewHolder != null) {
                    ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(AppUtils.asString(viewHolder.tvInviteCode.getText().toString()));
                    ToastUtils.show(activity, "\u6210\u529f\u590d\u5236\u5230\u526a\u8d34\u677f");
                }
                break;

            case R.id.tv_invite_sms:
                // The invite dialog is created on first use and reused for later taps.
                if (null == inviteDialog) {
                    inviteDialog = new F2fDialog(activity);
                }
                inviteDialog.setCancelable(true);
                inviteDialog.show();
                break;

            case R.id.tv_invite_wx:

                if (!serviceLocator.isLoggedIn()) {
                    AppUtils.startActivity(activity, LoginActivity.class);
                    return;
                }
                shareBusiness.share(ShareBusiness.SHARE_TYPE.SHARE_WEIXIN);
                break;

            case R.id.tv_invite_circle:
                if (!serviceLocator.isLoggedIn()) {
                    AppUtils.startActivity(activity, LoginActivity.class);
                    return;
                }

                shareBusiness.share(ShareBusiness.SHARE_TYPE.SHARE_WEIXIN_CIRCLE);
                break;

            case R.id.tv_invite_exchange:
                if (!ensureLoggedIn()) {
                    return;
                }
                intent = new Intent(context.getApplicationContext(), SchemaWebviewActivity.class);
                intent.putExtra("key_web_url", AppUtils.getExchangeUrl());
                intent.putExtra("key_web_change_back_icon", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;

        }
    }


    /**
     * Returns true only when the user is logged in and a task token exists; a logged-in user
     * without a token gets a toast, and a logged-out user is sent to LoginActivity.
     */
    public boolean ensureLoggedIn() {
        if (serviceLocator.isLoggedIn()) {
            if (TextUtils.isEmpty(Constants.token)) {
                ToastUtils.show(activity, "\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                return false;
            } else {
                return true;
            }
        } else {
            AppUtils.startActivity(activity, LoginActivity.class);
            return false;
        }
    }

    /**
     * Handles the buttons of the avatar popup.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    String status = Environment.getExternalStorageState();
                    if (status.equals(Environment.MEDIA_MOUNTED)) {
                        takePhoto();
                    } else {
                        ToastUtils.show(activity, "\u6ca1\u6709SD\u5361,\u8bf7\u68c0\u67e5.");
                    }

                    avatarPopup.dismiss();
                    break;
                case R.id.btn_pick_photo_from_album:
                    pickFromAlbum();
                    avatarPopup.dismiss();
                    break;
                case R.id.btn_pick_photo_from_default:
                    // A preset avatar comes back under REQUEST_CHANGE_PICTURE as an index in the
                    // extras.
                    startActivityForResult(new Intent(activity, ChangePictureActivity.class),
                                           REQUEST_CHANGE_PICTURE);
                    AppUtils.hideKeyboard(activity);
                    avatarPopup.dismiss();
                    break;
                case R.id.btn_cancel_dialog:
                    avatarPopup.dismiss();
                    break;
                default:
                    avatarPopup.dismiss();
                    break;
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.debug(" Mine onActivityResult requestCode  " + requestCode + "  resultCode  " + resultCode +
                          "   data  " + data);

        // Cancelled or failed results stop here, before super.onActivityResult is reached.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // An album pick on KitKat and later resolves the Uri to a file path and crops with
            // REQUEST_CROP; the camera crops photoFile with REQUEST_CROP_AGAIN; both crop codes
            // and the older album pick end in handlePickedResult.
            case REQUEST_PICK_IMAGE_KITKAT:
                photoUri = data.getData();
                Logger.debug(" SELECT_PICTURE_AFTER_KIKAT  uri  " + photoUri.toString());
                cropPhoto(new File(AppUtils.getRealPath(activity, photoUri)), REQUEST_CROP);
                break;
            case REQUEST_PICK_IMAGE:
                handlePickedResult(data);
                break;

            case REQUEST_CROP:
                handlePickedResult(data);
                break;
            case REQUEST_CROP_AGAIN:
                handlePickedResult(data);
                break;

            case REQUEST_CAMERA:
                // photoUri is set so handlePickedResult can read the photo when the crop result
                // has no data Uri.
                photoUri = Uri.fromFile(photoFile);
                cropPhoto(photoFile, REQUEST_CROP_AGAIN);
                break;

            case REQUEST_CHANGE_PICTURE:
                try {

                    // -1 is the default when no index was returned; missing data or extras throw
                    // and land in the catch below, which shows the same toast.
                    int defaultIndex = data.getExtras().getInt("system_picture", -1);
                    if (defaultIndex >= 0) {
                        uploadAvatar(AppUtils.getBitmap(activity, defaultIndex));
                    } else {
                        ToastUtils.show(activity, "\u65e0\u6cd5\u83b7\u53d6\u8fd4\u56de\u7167\u7247\u4fe1\u606f,\u8bf7\u68c0\u67e5.");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtils.show(activity, "\u65e0\u6cd5\u83b7\u53d6\u8fd4\u56de\u7167\u7247\u4fe1\u606f,\u8bf7\u68c0\u67e5.");
                }

                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handle the picture data returned by a pick or crop request.
     *
     * @param data data
     */
    private void handlePickedResult(Intent data) {
        Bitmap photo = null;
        // On API 19 and later the bitmap is loaded from the returned Uri, falling back to
        // photoUri; earlier versions expect the bitmap itself in the "data" extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (data != null && data.getData() != null) {
                photo = AppUtils.getBitmapFromUri(data.getData(), activity);
            } else {
                photo = AppUtils.getBitmapFromUri(photoUri, activity);
            }
        } else {
            try {
                photo = data.getParcelableExtra("data");
            } catch (Exception ex) {
                ex.printStackTrace();
                ToastUtils.show(activity, "\u8fd4\u56de\u6570\u636e\u6709\u8bef,\u8bf7\u68c0\u67e5.");
            }

        }
        if (null != photo) {
            uploadAvatar(photo);
        } else {
            ToastUtils.show(activity, "\u65e0\u6cd5\u83b7\u53d6\u8fd4\u56de\u7167\u7247\u4fe1\u606f,\u8bf7\u68c0\u67e5.");
        }
    }

    /**
     * Uploads the picture as the new avatar.
     */
    private void uploadAvatar(Bitmap photo) {
        // The second argument is an MD5 of the user id joined with a fixed suffix; the photo is
        // compressed, encoded by BitmapEncoder, and turned into a String with the platform default
        // charset.
        ServerApi.uploadFile(activity, fragment, serviceLocator.getUserId(), Md5Utils
                                     .md5(serviceLocator.getUserId() + "YOUR_UPLOAD_SIGN_KEY"),
                             new String(BitmapEncoder.encode(AppUtils.compressBitmap(photo))));
        ToastUtils.show(activity, "\u4e0a\u4f20\u5934\u50cf\u4e2d...");
    }

    private void takePhoto() {
        try {
            // Creates the folder tree if needed; each shot gets a new file name from AppUtils, and
            // photoFile is kept for the REQUEST_CAMERA result.
            if (!CAMERA_DIR.exists()) {
                CAMERA_DIR.mkdirs();

            }
            photoFile = new File(CAMERA_DIR, AppUtils.createPhotoFileName());
            startActivityForResult(AppUtils.createCameraIntent(photoFile), REQUEST_CAMERA);
        } catch (ActivityNotFoundException anfe) {
            // If no app can handle the camera intent, this toast is shown.
            showNoPhotoToast();
        }
    }

    /**
     * open Activity to select picture in local album
     */
    private void pickFromAlbum() {
        try {
            // KitKat and later use the gallery helper, whose result under
            // REQUEST_PICK_IMAGE_KITKAT carries a Uri; older versions use a pick intent answered
            // under REQUEST_PICK_IMAGE.
            if (isKitKatOrLater) {
                AppUtils.startGalleryIntent(REQUEST_PICK_IMAGE_KITKAT, fragment);
            } else {
                startActivityForResult(AppUtils.createPickIntent(true), REQUEST_PICK_IMAGE);
                AppUtils.hideKeyboard(activity);
            }
        } catch (ActivityNotFoundException anfe) {
            showNoPhotoToast();
        }
    }

    private void showNoPhotoToast() {
        ToastUtils.show(activity, "\u6ca1\u6709\u53d1\u73b0\u7167\u7247.");
    }

    /**
     * Starts an 80x80 crop of the given file; the result comes back with the given request code.
     */
    private void cropPhoto(File source, int request) {
        try {
            // Any failure to start the crop, including no app to handle it, ends in the no-photo
            // toast.
            AppUtils.startCrop(Uri.fromFile(source), 80, 80, request, this);
        } catch (Exception ex) {
            showNoPhotoToast();
        }

    }

    /**
     * Holds the header views; the constructor binds them through
     * MineTaskFragment$ViewHolder_ViewBinding, which throws if a required id is missing from the
     * header layout.
     */
    static class ViewHolder {
        @BindView(R.id.user_logo)
        CircleImageView userLogo;
        @BindView(R.id.tv_invite_title)
        TextView tvInviteTitle;
        @BindView(R.id.tv_invite_look)
        TextView tvInviteLook;
        @BindView(R.id.tv_invite_code)
        TextView tvInviteCode;
        @BindView(R.id.iv_invite_copy)
        ImageView ivInviteCopy;
        @BindView(R.id.iv_convert)
        ImageView ivConvert;
        @BindView(R.id.tv_today_gold)
        TextView tvTodayGold;
        @BindView(R.id.ll_today_gold)
        LinearLayout llTodayGold;
        @BindView(R.id.tv_balance_gold)
        TextView tvBalanceGold;
        @BindView(R.id.ll_balance_gold)
        LinearLayout llBalanceGold;
        @BindView(R.id.tv_invite_sms)
        TextView tvInviteSms;
        @BindView(R.id.tv_invite_wx)
        TextView tvInviteWx;
        @BindView(R.id.tv_invite_circle)
        TextView tvInviteCircle;
        @BindView(R.id.tv_invite_exchange)
        TextView tvInviteExchange;
        @BindView(R.id.ll_invite)
        LinearLayout llInvite;
        @BindView(R.id.ll_sign)
        LinearLayout llSign;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
