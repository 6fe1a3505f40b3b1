/*
 * Lists every installed app for bulk uninstalling. A background task loads the apps, tags each
 * with the uppercase first letter of its name's pinyin, sorts by that letter and hands the list to
 * AppListAdapter. Tapping rows or the select-all label builds a list of selected package names,
 * and the uninstall button asks the system to remove each one. A package-removed receiver forwards
 * each removed package name through MessageHandler to the adapter, which drops it from the rows
 * and the selection. The filter box and the letter side bar use the same tagged list, one by
 * substring or pinyin prefix and the other by first-letter position.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ClearEditText;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;
import cn.wellabex.mobilegames.mixed.util.PinyinHelper;
import cn.wellabex.mobilegames.mixed.util.SideBar;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 卸载应用管理(卸载所有的)
 */
public class ManageUninstallActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private ImageView backButton;

    private ProgressBar progressBar;

    private ListView listView;

    private TextView dialogView;

    // 监听应用卸载的广播接收器
    private UninstallReceiver removeReceiver;

    private Button uninstallButton;

    /**
     * Reference to this activity, used by the listeners and inner classes as their Context.
     */
    private ManageUninstallActivity activity;

    private ClearEditText filterEdit;

    /**
     * Full sorted app list from the loader. filterApps reads it for every query, and with an empty
     * query it passes this same list to the adapter.
     */
    private List<HashMap<String, Object>> appList;

    private TextView titleView;

    private String filterText = "";

    private HashMap<String, Object> appInfoMap;

    private AppListAdapter adapter;

    private PinyinHelper pinyinHelper;

    /**
     * Created in onCreate on the main thread, so its messages are handled there. The background
     * loader and the removal receiver both post to it.
     */
    private MessageHandler handler;

    private SideBar sideBar;

    private FrameLayout loadingView;

    /**
     * The null checks matter because adapter stays null until the background load finishes.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.nav_left_btn:
                    AppUtils.finishActivity(activity);
                    break;

                case R.id.btn_uninstall:
                    if (adapter != null) {
                        adapter.uninstallSelected();
                    }
                    break;

                case R.id.select_all:
                    if(null != adapter){
                        adapter.selectAll();
                    }
                    break;
            }

        }
    };

    /**
     * on create
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        setContentView(R.layout.activity_manage_uninstall);
        pinyinHelper = PinyinHelper.getInstance();
        //-------------a new uninstall event broadcast receiver
        removeReceiver = new UninstallReceiver();
        // Package broadcasts carry a package: data URI, and an intent with data matches only
        // filters that name its scheme, so the scheme line is required for this receiver to fire.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        // Unregistered in onDestroy, which pairs one registration with each activity instance.
        registerReceiver(removeReceiver, intentFilter);

        //-------------初始化application list of containers
        appList = new ArrayList<HashMap<String, Object>>();
        appInfoMap = new HashMap<String, Object>();
        // The handler must exist before loadApps, since the background task posts to it. Loading
        // starts before initViews, yet onPostExecute cannot run until onCreate returns, because
        // AsyncTask delivers it on this same main thread; the list view therefore exists when the
        // adapter is set.
        handler = new MessageHandler();

        //-------------load the local applications
        loadApps();
        //-------------initialize page display elements
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent records each visible session of
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // 初始化界面组件
    private void initViews() {
        View title = findViewById(R.id.uninstall_title_view);
        backButton = (ImageView) title.findViewById(R.id.nav_left_btn);
        uninstallButton = (Button) findViewById(R.id.btn_uninstall);
        uninstallButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        titleView = (TextView) title.findViewById(R.id.title);
        ImageView rightImg = (ImageView) title.findViewById(R.id.nav_right_btn);
        rightImg.setVisibility(View.GONE);

        //______全选
        TextView selectAllText = (TextView)title.findViewById(R.id.select_all);
        selectAllText.setVisibility(View.VISIBLE);
        selectAllText.setOnClickListener(clickListener);

        titleView.setText(getResources().getString(R.string.download_uninstall));
        titleView.setVisibility(View.VISIBLE);

        loadingView = (FrameLayout)findViewById(R.id.loading);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setIndeterminateDrawable(new LoadingDrawable(activity));

        // 初始化列表
        listView = (ListView) findViewById(R.id.listview_soft_show);
        // While the adapter is missing or empty, the loading frame stands in for the list. If the
        // load finds no apps, the frame stays shown and onLoaded hides its progress bar.
        listView.setEmptyView(loadingView);
        listView.setOnItemClickListener(this);

        // 初始化主面板的侧标栏
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogView = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogView);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row whose letter tag matches the touched letter, so touching
                // C scrolls to the first app tagged C. A letter with no apps, or a touch before
                // loading ends, gives -1 and leaves the list where it is.
                int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });

        //输入框
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit re-filters and re-sorts the whole list, so clearing the box restores
                // all rows.
                filterApps(AppUtils.asString(s));
                //--------------根据输入框输入值的改变来过滤搜索
                if (TextUtils.isEmpty(AppUtils.asString(s))) {
                    filterEdit.clearFocus();
                } else {
                    filterEdit.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Keeps apps whose name contains the query or whose pinyin starts with it, then sorts them by
     * letter tag and gives the result to the adapter. For example, the query 游 keeps every name
     * containing that character. An empty query passes appList itself, sorted in place, so later
     * adapter removals also shrink appList. A non-empty query builds a fresh list, so removals
     * made while filtering leave appList as it was.
     */
    private void filterApps(String filterValue) {
        List<HashMap<String, Object>> filtratedList = new ArrayList<HashMap<String, Object>>();
        if (TextUtils.isEmpty(filterValue)) {
            filtratedList = appList;
        } else {
            filtratedList.clear();
            for (HashMap<String, Object> appMap : appList) {
                //应用名称
                String appName = AppUtils.asString(appMap.get("appname"));
                //如果名称包含输入框的内容或者其拼音以输入框的内容开头，则显示
                if (appName.indexOf(AppUtils.asString(filterValue)) != -1
                        || pinyinHelper.getPinyin(appName).startsWith(AppUtils.asString(filterValue))) {
                    filtratedList.add(appMap);
                }
            }
        }
        //------------根据拼音顺序进行排序
        Collections.sort(filtratedList, new PinyinComparator());
        //根据过滤后的数据源进行刷新列表
        if (adapter != null) {
            adapter.setApps(filtratedList);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void loadApps() {
        LoadAppsTask task = new LoadAppsTask();
        //使用异步进程转被app加载
        task.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The size check guards against taps that arrive before the list is set or after it
        // shrank. Rows are selected by package name rather than position, so a selection survives
        // filtering and re-sorting.
        if (null != adapter && null != adapter.getApps() && adapter.getApps().size() > position) {
            adapter.toggleSelection(AppUtils.asString(adapter.getApps().get(position).get("packageName")));
        }
    }

    // 删除监听注销
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(removeReceiver);
    }

    @Override
    public void onLoadError(int action, int errorDetail) {

    }

    @Override
    public void onDataLoaded(int action, Object result) {

    }

    private class UninstallReceiver extends BroadcastReceiver {
        //监听应用是否被成功卸载
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast flagged as replacing belongs to an app being reinstalled over itself.
            // Only real removals are announced and taken off the list.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                // The data URI has the form package:name, so its scheme-specific part is the bare
                // package name.
                String pkgName = intent.getData().getSchemeSpecificPart();
                String uninstallAppName = AppUtils.getAppName(context, pkgName);
                Toast.makeText(context, uninstallAppName + "卸载成功", Toast.LENGTH_LONG).show();
                // Message what 0 carries the package name to MessageHandler, which calls
                // adapter.removeApp on the main thread.
                handler.sendMessage(handler.obtainMessage(0, 0, 0, pkgName));
            }
        }
    }

    //adapter that deals with the work of the uninstalled applications
    private class AppListAdapter extends BaseAdapter {
        /**
         * Rows currently shown. setApps replaces them on each filter, and they are null when
         * loading found no apps, which getCount reports as zero.
         */
        private List<HashMap<String, Object>> apps;

        /**
         * Selected package names. The contains checks in toggleSelection and selectAll keep out
         * duplicates, and the list's size decides whether the uninstall button is enabled.
         */
        private List<String> selectedPackages = new ArrayList<String>();//程序包名列表

        private AppListAdapter(List<HashMap<String, Object>> appList) {
            apps = appList;
        }

        /**
         * Adds the package if it is absent and removes it otherwise, then refreshes the button and
         * the rows so the check image follows.
         */
        public void toggleSelection(String packageName) {
            if (!selectedPackages.contains(packageName)) {
                selectedPackages.add(packageName);
            } else {
                selectedPackages.remove(packageName);
            }
            updateButtonState();
            notifyDataSetChanged();
        }

        /**
         * Starts one system uninstall per selected package without clearing the selection. Each
         * package leaves the selection only when its removal broadcast reaches removeApp, so an
         * uninstall that does not happen stays selected.
         */
        public void uninstallSelected() {
            if (selectedPackages.size() > 0) {
                for (String packageName : selectedPackages) {
                    uninstallPackage(packageName);
                }
            }
        }

        /**
         * Removes the package from the selection and removes the first row with that package name.
         */
        public void removeApp(String packageName) {
            if (!TextUtils.isEmpty(packageName)) {
                if (selectedPackages.contains(packageName)) {
                    selectedPackages.remove(packageName);
                }
                for (HashMap<String, Object> app : apps) {
                    if (packageName.equals(AppUtils.asString(app.get("packageName")))) {
                        apps.remove(app);
                        // Leaving the loop right after the removal is required, because going on
                        // with a for-each over a list changed inside it can throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
                updateButtonState();
                notifyDataSetChanged();
            }
        }

        private void updateButtonState() {
            if (uninstallButton != null) {
                uninstallButton.setEnabled(selectedPackages.size() > 0);
            }
        }

        public List<HashMap<String, Object>> getApps() {
            return apps;
        }

        /**
         * Works as a toggle judged by counts alone. When the selection size equals the row count,
         * everything is cleared; otherwise every shown package not yet selected is added. With 5
         * rows and 2 selected, one tap adds the other 3 and a second tap clears all 5.
         */
        public void selectAll() {
            if(apps.size() == selectedPackages.size()){
                selectedPackages.clear();
            }else{
                for(HashMap<String, Object> app : apps){
                    String packageName = AppUtils.asString(app.get("packageName"));
                    if(!selectedPackages.contains(packageName)){
                        selectedPackages.add(packageName);
                    }
                }
            }
            updateButtonState();
            notifyDataSetChanged();
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_down_uninstall, null);
                viewHolder = new ViewHolder();
                viewHolder.sizeView = (TextView) convertView.findViewById(R.id.size_text);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.app_detail_img);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.app_name);
                viewHolder.versionView = (TextView) convertView.findViewById(R.id.app_version);
                viewHolder.checkView = (ImageView) convertView.findViewById(R.id.iv_img_selected);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (null != apps) {
                final HashMap<String, Object> hashMap = apps.get(position);
                try {
                    // A selected row shows its check image in the disabled state. It is set on
                    // every bind, so recycled views also follow selectedPackages.
                    viewHolder.checkView.setEnabled(!selectedPackages.contains(AppUtils.asString(hashMap.get("packageName"))));
                    viewHolder.nameView.setText(AppUtils.asString(hashMap.get("appname")));
                    viewHolder.versionView.setText("版本:" + AppUtils.asString(hashMap.get("version_name")));
                    // appsize is stored as text and parsed here. If it does not parse, the
                    // exception is printed and the icon line below is skipped, so the row keeps
                    // whatever icon the recycled view showed.
                    viewHolder.sizeView.setText(AppUtils.formatFileSize(Long.valueOf(AppUtils.asString(hashMap.get("appsize")))));
                    viewHolder.iconView.setImageDrawable((Drawable) hashMap.get("icon"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public int getCount() {
            return apps == null ? 0 : apps.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        private void uninstallPackage(String packageName) {
            AppUtils.uninstallApp(activity, packageName);
        }

        public void setApps(List<HashMap<String, Object>> datas) {
            this.apps = datas;
            notifyDataSetChanged();
        }

        /**
         * Returns the character code of the row's letter tag, so a row tagged A gives 65.
         */
        public int getSectionForPosition(int position) {
            String letter = AppUtils.asString(apps.get(position).get("pin_yin"));
            return letter.charAt(0);
        }

        @SuppressLint("DefaultLocale")
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String letter = AppUtils.asString(apps.get(i).get("pin_yin"));
                int v = letter.toUpperCase().charAt(0);
                if (v == section) {
                    return i;
                }
            }
            return -1;
        }

        private class ViewHolder {
            private ImageView iconView;

            private ImageView checkView;

            private TextView nameView;

            private TextView sizeView;

            private TextView versionView;

            private boolean checked = true;
        }

        /**
         * Ties a row item to a click listener and passes both the clicked view and that item to
         * onRowClick.
         */
        private abstract class ItemClickListener implements View.OnClickListener {
            private HashMap<String, Object> item;

            private ItemClickListener(HashMap<String, Object> item) {
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                onRowClick(v, item);
            }

            abstract void onRowClick(View v, HashMap<String, Object> item);

        }
    }

    // 异步加载进程
    private class LoadAppsTask extends AsyncTask<Void, Integer, List<HashMap<String, Object>>> {
        @Override
        protected List<HashMap<String, Object>> doInBackground(Void... voids) {
            //加载本地App信息
            List<HashMap<String, Object>> apps = AppUtils.getInstalledApps(activity, true);
            //为每个应用标记拼音首字母
            sort(apps);
            //according to the pinyin order to sort the local apps
            Collections.sort(apps, new PinyinComparator());
            // An empty result returns null instead of the list. onLoaded then leaves appList as
            // the empty list made in onCreate, while the adapter gets null.
            if (apps.size() > 0) {
                //loading data after the completion of the send "loading completed"
                handler.sendMessage(handler.obtainMessage(1, 0, apps.size()));
                return apps;
            } else {
                //loading data after the completion of the send "no data"
                handler.sendMessage(handler.obtainMessage(1, 1, 0));
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, Object>> hashMaps) {
            super.onPostExecute(hashMaps);
            onLoaded(hashMaps);
        }

        /**
         * Runs on the main thread after the load. It hides the spinner and creates the adapter
         * even for a null result, so adapter is non-null from then on.
         */
        protected void onLoaded(List<HashMap<String, Object>> result) {
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                appList = result;
            }
            adapter = new AppListAdapter(result);
            listView.setAdapter(adapter);
        }
    }

    //根据名字的拼音首字母标记分组，非字母的归为"#"
    @SuppressLint("DefaultLocale")
    private List<HashMap<String, Object>> sort(List<HashMap<String, Object>> dataSources) {
        // Tags each app in place with its pinyin initial, uppercased, or with # when that initial
        // is not a letter A to Z. An app whose pinyin starts with w gets W, and one starting with
        // 3 gets #. The caller ignores the returned copy and relies on the in-place tags, which
        // the comparator reads on every map. getPinyin must return a non-empty string for
        // substring(0, 1).
        List<HashMap<String, Object>> sorted = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < dataSources.size(); i++) {
            HashMap<String, Object> app = dataSources.get(i);
            String appName = AppUtils.asString(app.get("appname"));
            String pinyin = pinyinHelper.getPinyin(appName).substring(0, 1).toUpperCase();
            if (pinyin.matches("[A-Z]")) {
                app.put("pin_yin", pinyin);
            } else {
                app.put("pin_yin", "#");
            }
            sorted.add(app);
        }
        return sorted;
    }


    /**
     * Orders maps by their pin_yin tag only: equal tags compare as 0, @ sorts before everything, #
     * sorts after everything, and other tags go by string order. For example, A against # gives -1
     * and # against B gives 1. Collections.sort is stable, so apps sharing a letter keep the order
     * they arrived in.
     */
    class PinyinComparator implements Comparator<HashMap<String, Object>> {
        @Override
        public int compare(HashMap<String, Object> appInfo, HashMap<String, Object> appInfo1) {
            return comparePinyin(appInfo, appInfo1);
        }

        public int comparePinyin(HashMap<String, Object> appInfo, HashMap<String, Object> appInfo1) {
            if (appInfo.get("pin_yin").equals(appInfo1.get("pin_yin"))) {
                return 0;
            }
            if (appInfo.get("pin_yin").equals("@") || appInfo1.get("pin_yin").equals("#")) {
                return -1;
            } else if (appInfo.get("pin_yin").equals("#")
                    || appInfo1.get("pin_yin").equals("@")) {
                return 1;
            } else {
                String str1 = AppUtils.asString(appInfo.get("pin_yin"));
                String str2 = AppUtils.asString(appInfo1.get("pin_yin"));
                return str1.compareTo(str2);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0, the package-removed message from UninstallReceiver, has an action here.
            switch (msg.what) {
                case 0:
                    if (adapter != null) {
                        adapter.removeApp(AppUtils.asString(msg.obj));
                    }
                    break;
            }
        }
    }
}
