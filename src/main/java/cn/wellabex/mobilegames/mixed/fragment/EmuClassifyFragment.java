/*
 * Shows the emulator categories in a list and opens a game list for the tapped one. On the first
 * onCreateView the layout is inflated and page 1 of the categories is requested. The loading
 * layout is the list's empty view, so its spinner shows until a reply arrives. A result with what
 * 67 hides the spinner and sets the adapter. An error with what 67 shows a no-data label that
 * retries the request when tapped. Tapping a row opens EmuGameListActivity with the category id
 * and name.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.activity.EmuGameListActivity;
import cn.wellabex.mobilegames.mixed.adapter.EmuClassifyAdapter;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.model.EmuClassifyInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

import java.util.List;

/**
 * 模拟器的分类页面
 */
public class EmuClassifyFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, LazyFragmentPagerAdapter.DataCallback {

    /**
     * Set in onAttach, which runs before onCreateView, so it is available for inflating, loading
     * and building intents.
     */
    private Context attachedContext;
    private View rootView;
    protected ListView listView;
    /**
     * No shown code changes page, so both requests ask for page 1.
     */
    private int page = 1;

    private FrameLayout loadingLayout;
    private ProgressBar progressBar;
    private TextView noDataView;

    private List<EmuClassifyInfo> classifyInfos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_emu_classify, null);
            initViews();
            // The request is sent only when the view is first built, not each time the cached view
            // is returned.
            ServerApi.fetchLanmu(attachedContext, this, page);
        }
        // The cached view may still be attached to its old container. A view cannot have two
        // parents, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attachedContext = context;
    }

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

    private void initViews() {
        loadingLayout = (FrameLayout) rootView.findViewById(R.id.loading);
        progressBar = (ProgressBar) loadingLayout.findViewById(R.id.progressbar);
        progressBar.setIndeterminateDrawable(new LoadingDrawable(attachedContext));
        progressBar.setVisibility(View.VISIBLE);
        noDataView = (TextView) loadingLayout.findViewById(R.id.no_data);
        noDataView.setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.lv_list);
        // While the list has no adapter or no rows, the loading layout is shown in its place.
        listView.setEmptyView(loadingLayout);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onDataLoaded(int what, Object obj) {
        switch (what){
            case 67:
                progressBar.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                // A reply that is not a List hides both indicators but sets no adapter, leaving
                // the empty loading layout showing.
                if(obj instanceof List){
                    classifyInfos = (List<EmuClassifyInfo>) obj;
                    listView.setAdapter(new EmuClassifyAdapter(attachedContext, classifyInfos, R.layout.item_emu_classify_view));
                }
                break;
        }
    }

    @Override
    public void onLoadError(int what, int error) {
        switch (what){
            case 67:
                // The no-data label replaces the spinner and doubles as the retry button.
                noDataView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Retry shows the spinner again and repeats the same page-1 request.
            case R.id.no_data:
                progressBar.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                ServerApi.fetchLanmu(attachedContext, this, page);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The size check ignores clicks before data arrives and any position beyond the list.
        if(classifyInfos != null && classifyInfos.size() > position) {
            Intent intent = new Intent(attachedContext, EmuGameListActivity.class);
            intent.putExtra("catid", AppUtils.toInt(classifyInfos.get(position).getCatid()));
            intent.putExtra("emu_game_title", classifyInfos.get(position).getCatname());
            startActivity(intent);
        }
    }
}
