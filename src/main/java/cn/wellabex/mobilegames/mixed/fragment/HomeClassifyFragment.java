/*
 * Shows the home category screen: a list of category entries built from local resources and filled
 * with tag names fetched from the server, plus shape-clipped header images that open a game list
 * for a tapped tag. onCreateView inflates and caches one root view, builds the list and calls
 * ServerApi.fetchCateList with this fragment as the callback. onDataLoaded or onLoadError then
 * switch the screen between loading, loaded and failed through showState. The root view outlives
 * view destruction: onDestroyView only unbinds the fields, and the next onCreateView binds them
 * again and replays the last state.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.wellabex.mobilegames.mixed.activity.GameListActivity;
import cn.wellabex.mobilegames.mixed.adapter.HomeClassifyAdapter;
import cn.wellabex.mobilegames.mixed.adapter.LazyFragmentPagerAdapter;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.model.HomeClassifyInfo;
import cn.wellabex.mobilegames.mixed.model.HomeClassifyTagInfo;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.LoadingDrawable;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.view.shapeimageview.ShapeImageView;
import cn.wellabex.mobilegames.mixed.view.shapeimageview.TriangleShape;
import cn.wellabex.mobilegames.mixed.view.shapeimageview.ParallelogramShape;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 首页分类
 */
public class HomeClassifyFragment extends BaseFragment implements View.OnClickListener, LazyFragmentPagerAdapter.DataCallback {

    /**
     * Set in onCreate; used for the loading drawable, the shape objects and starting
     * GameListActivity.
     */
    private Activity activity;

    /**
     * Inflated once and reused for the fragment's whole life, so the list, adapter and loaded data
     * survive view destruction.
     */
    private View rootView;
    /**
     * Non-null only while the view fields are bound; showState and onCreateView test it to decide
     * whether views may be touched.
     */
    Unbinder binding;

    @BindView(R.id.loading)
    FrameLayout loadView;

    //数据加载失败
    @BindView(R.id.no_data)
    TextView noDataTv;
    //数据加载等待控件
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;

    @BindView(R.id.rv_home_classify)
    XRecyclerView mRecyclerView;

    /**
     * item图形宽度
     */
    int itemWidth;

    /**
     * Read in initData; its order sets the order of list entries and the index into the four
     * resource arrays below, which hold eight entries each.
     */
    private String[] categoryNames;

    private List<HomeClassifyTagInfo> tagInfos = new ArrayList<>();
    /**
     * 分类图标
     */
    private int[] icons = new int[]{
            R.drawable.tingwan_classify_icon_fxsj,
            R.drawable.tingwan_classify_icon_tyqp,
            R.drawable.tingwan_classify_icon_xxyz,
            R.drawable.tingwan_classify_icon_mnjy,
            R.drawable.tingwan_classify_icon_scjs,
            R.drawable.tingwan_classify_icon_jsmx,
            R.drawable.tingwan_classify_icon_dzgd,
            R.drawable.tingwan_classify_icon_clzq
    };

    /**
     * 文字颜色
     */
    private int[] textColors = new int[]{
            R.drawable.tingwan_home_classify_tag_textcolor_fxsj,
            R.drawable.tingwan_home_classify_tag_textcolor_tyqp,
            R.drawable.tingwan_home_classify_tag_textcolor_xxyz,
            R.drawable.tingwan_home_classify_tag_textcolor_mnjy,
            R.drawable.tingwan_home_classify_tag_textcolor_scjs,
            R.drawable.tingwan_home_classify_tag_textcolor_jsmx,
            R.drawable.tingwan_home_classify_tag_textcolor_dzgd,
            R.drawable.tingwan_home_classify_tag_textcolor_clzq
    };

    /**
     * 背景
     */
    private int[] selectorBackgrounds = new int[]{
            R.drawable.tingwan_home_classify_tag_selector_fxsj,
            R.drawable.tingwan_home_classify_tag_selector_tyqp,
            R.drawable.tingwan_home_classify_tag_selector_xxyz,
            R.drawable.tingwan_home_classify_tag_selector_mnjy,
            R.drawable.tingwan_home_classify_tag_selector_scjs,
            R.drawable.tingwan_home_classify_tag_selector_jsmx,
            R.drawable.tingwan_home_classify_tag_selector_dzgd,
            R.drawable.tingwan_home_classify_tag_selector_clzq
    };

    /**
     * 背景
     */
    private int[] selectedBackgrounds = new int[]{
            R.drawable.tingwan_home_classify_tag_selected_fxsj,
            R.drawable.tingwan_home_classify_tag_selected_tyqp,
            R.drawable.tingwan_home_classify_tag_selected_xxyz,
            R.drawable.tingwan_home_classify_tag_selected_mnjy,
            R.drawable.tingwan_home_classify_tag_selected_scjs,
            R.drawable.tingwan_home_classify_tag_selected_jsmx,
            R.drawable.tingwan_home_classify_tag_selected_dzgd,
            R.drawable.tingwan_home_classify_tag_selected_clzq
    };

    /**
     * Created once in initRecyclerView over tagInfos.
     */
    private HomeClassifyAdapter adapter;

    /**
     * Last state passed to showState, applied again when the cached view is bound again.
     */
    private int currentState = 17;

    /**
     * recyclerview header
     */
    private HeaderViewHolder headerViewHolder = new HeaderViewHolder();

    /**
     * Holds the eight header shapes that initHeaderShapes sizes and configures; its fields are
     * filled by HomeClassifyFragment$HeaderViewHolder_ViewBinding.
     */
    public static class HeaderViewHolder {
        @BindView(R.id.siv_first_quadrant_rotate)
        ShapeImageView sivFirstQuadrantRotate;
        @BindView(R.id.siv_third_quadrant)
        ShapeImageView sivThirdQuadrant;
        @BindView(R.id.siv_square)
        ShapeImageView sivSquare;
        @BindView(R.id.siv_parallelogram)
        ShapeImageView sivParallelogram;
        @BindView(R.id.siv_second_quadrant_rotate)
        ShapeImageView sivSecondQuadrantRotate;
        @BindView(R.id.siv_second_third_quadrant)
        ShapeImageView sivSecondThirdQuadrant;
        @BindView(R.id.siv_second_quadrant)
        ShapeImageView sivSecondQuadrant;
        @BindView(R.id.siv_fourth_quadrant)
        ShapeImageView sivFourthQuadrant;
    }

    /**
     * An empty or null tag does nothing; otherwise the category mode and the tag are both recorded
     * before GameListActivity is started.
     */
    public ShapeImageView.ShapeClickListener shapeClickListener = new ShapeImageView.ShapeClickListener() {
        @Override
        public void onShapeClick(View view, String tag) {
            if (!TextUtils.isEmpty(tag)) {
                serviceLocator.selectCategory("tagname");
                serviceLocator.setTagName(tag);
                AppUtils.startActivity(activity, GameListActivity.class);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates, sets up and requests the category list. Later calls bind
        // the same view again and return it without a new request.
        if (rootView == null) {
            // Inflated without a parent, so the root's layout params are not taken from container;
            // the view is returned detached and attached by the caller.
            rootView = inflater.inflate(R.layout.fragment_home_classify, null);
            binding = ButterKnife.bind(this, rootView);

            // initData must run first because the header sizing reads itemWidth and bindTags reads
            // categoryNames; initRecyclerView puts up the loading state before the request is
            // sent.
            initData();
            initRecyclerView(rootView);
            ServerApi.fetchCateList(context, this, "2");
        } else if (binding == null) {
            binding = ButterKnife.bind(this, rootView);
            // While binding is null, showState only records the state, so a result that arrived
            // after onDestroyView is applied here. For example, a load finishing in that gap
            // leaves currentState at 16, and the list appears now.
            showState(currentState);
        }

        // A reused rootView may still sit in the container it was returned to before; adding a
        // view that already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initData() {
        // Uses integer division: with a 1080 px wide screen and an 80 px cut dimension, itemWidth
        // is (1080 - 80) / 5 = 200, and the header shapes are sized as multiples of it.
        itemWidth = (App.getApplication().getResources().getDisplayMetrics().widthPixels
                - App.getApplication().getResources().getDimensionPixelSize(R.dimen.tingwan_classify_top_cut_size)) / 5;

        categoryNames = getResources().getStringArray(R.array.tingwan_home_classify_name);
    }

    /**
     * 初始化RecyclerView
     */
    @SuppressLint("InflateParams")
    private void initRecyclerView(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // A zero change duration makes notifyDataSetChanged redraw items without a cross-fade.
        mRecyclerView.getItemAnimator().setChangeDuration(0L);
        // The list is a fixed set of categories, so pull-to-refresh and load-more are both off.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);

        // The guard keeps a single adapter over tagInfos; bindTags later appends to that list and
        // calls notifyDataSetChanged on this adapter.
        if (adapter == null) {
            adapter = new HomeClassifyAdapter(tagInfos, getActivity());
            mRecyclerView.setAdapter(adapter);
        }

        mProgressBar.setIndeterminateDrawable(new LoadingDrawable(activity));

        // 加载中
        showState(17);

        // Only the failure text gets this listener; onClick uses it to retry the request.
        noDataTv.setOnClickListener(this);
    }

    private void initHeaderShapes() {
        // Used to shrink or widen the double-width shapes; with itemWidth 200 and cutSize 10, the
        // third-quadrant triangle is 2 * 200 - 10 = 390 px square.
        int cutSize = App.getApplication().getResources().getDimensionPixelSize(R.dimen.kaka_5_dip);

        //第一象限三角形，旋转
        setViewSize(headerViewHolder.sivFirstQuadrantRotate, itemWidth);
        headerViewHolder.sivFirstQuadrantRotate.setOnShapeImageClickListener(shapeClickListener);
        TriangleShape triangleShapeFirstRotate = new TriangleShape(activity.getApplicationContext());
        triangleShapeFirstRotate.setTriangleType(TriangleShape.TriangleType.TRIANGLE_TYPE_FIRST_QUADRANT);
        // Turned by 45 degrees; the second-quadrant shape below uses -45.
        triangleShapeFirstRotate.setRotate(true, 45);
        headerViewHolder.sivFirstQuadrantRotate.setShap(triangleShapeFirstRotate);

        //第三象限直角三角形
        setViewSize(headerViewHolder.sivThirdQuadrant, itemWidth * 2 - cutSize);
        headerViewHolder.sivThirdQuadrant.setOnShapeImageClickListener(shapeClickListener);
        TriangleShape triangleThirdQuadrantShape = new TriangleShape(activity.getApplicationContext());
        triangleThirdQuadrantShape.setTriangleType(TriangleShape.TriangleType.TRIANGLE_TYPE_THIRD_QUADRANT);
        headerViewHolder.sivThirdQuadrant.setShap(triangleThirdQuadrantShape);

        //正方形
        setViewSize(headerViewHolder.sivSquare, itemWidth);
        headerViewHolder.sivSquare.setOnShapeImageClickListener(shapeClickListener);
        ParallelogramShape parallelogramSquare = new ParallelogramShape(activity.getApplicationContext());
        // A skew of 0 makes the parallelogram shape a plain square.
        parallelogramSquare.setSkew(0.0f);
        headerViewHolder.sivSquare.setShap(parallelogramSquare);

        //平行四边形
        setViewSizeWxH(headerViewHolder.sivParallelogram, itemWidth * 2 + cutSize, itemWidth - cutSize);
        headerViewHolder.sivParallelogram.setOnShapeImageClickListener(shapeClickListener);
        ParallelogramShape parallelogramShape = new ParallelogramShape(activity.getApplicationContext());
        // The skew is minus height over width, so 410 by 190 gives -190/410, about -0.463; the
        // float cast keeps the division from truncating to 0.
        parallelogramShape.setSkew(-((float) (itemWidth - cutSize) / (itemWidth * 2 + cutSize)));
        headerViewHolder.sivParallelogram.setShap(parallelogramShape);

        //第二象限三角形，旋转
        setViewSize(headerViewHolder.sivSecondQuadrantRotate, itemWidth);
        headerViewHolder.sivSecondQuadrantRotate.setOnShapeImageClickListener(shapeClickListener);
        TriangleShape triangleShapeSecondRotate = new TriangleShape(activity.getApplicationContext());
        triangleShapeSecondRotate.setTriangleType(TriangleShape.TriangleType.TRIANGLE_TYPE_SECOND_QUADRANT);
        triangleShapeSecondRotate.setRotate(true, -45);
        headerViewHolder.sivSecondQuadrantRotate.setShap(triangleShapeSecondRotate);

        //第二、三象限三角形
        setViewSize(headerViewHolder.sivSecondThirdQuadrant, itemWidth * 2);
        headerViewHolder.sivSecondThirdQuadrant.setOnShapeImageClickListener(shapeClickListener);
        TriangleShape triangleSecondThirdQuadrantShape = new TriangleShape(activity.getApplicationContext());
        triangleSecondThirdQuadrantShape.setTriangleType(TriangleShape.TriangleType.TRIANGLE_TYPE_SECOND_THIRD_QUADRANT);
        headerViewHolder.sivSecondThirdQuadrant.setShap(triangleSecondThirdQuadrantShape);

        //第二象限直角三角形
        setViewSize(headerViewHolder.sivSecondQuadrant, itemWidth * 2 - cutSize);
        headerViewHolder.sivSecondQuadrant.setOnShapeImageClickListener(shapeClickListener);
        TriangleShape triangleSecondQuadrantShape = new TriangleShape(activity.getApplicationContext());
        triangleSecondQuadrantShape.setTriangleType(TriangleShape.TriangleType.TRIANGLE_TYPE_SECOND_QUADRANT);
        headerViewHolder.sivSecondQuadrant.setShap(triangleSecondQuadrantShape);

        //第四象限直角三角形
        setViewSize(headerViewHolder.sivFourthQuadrant, itemWidth * 2 - cutSize);
        headerViewHolder.sivFourthQuadrant.setOnShapeImageClickListener(shapeClickListener);
        TriangleShape triangleFourthQuadrantShape = new TriangleShape(activity.getApplicationContext());
        triangleFourthQuadrantShape.setTriangleType(TriangleShape.TriangleType.TRIANGLE_TYPE_FOURTH_QUADRANT);
        headerViewHolder.sivFourthQuadrant.setShap(triangleFourthQuadrantShape);
    }

    private void setViewSize(ShapeImageView view, int size) {
        setViewSizeWxH(view, size, size);
    }


    private void setViewSizeWxH(ShapeImageView view, int width, int height) {
        // Casts to RelativeLayout params, so each shape view must sit directly in a RelativeLayout
        // and already have params, or this throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // Setting the params again requests a new layout with the changed size.
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume; the class name serves as the page name in the
        // analytics report.
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    //页面加载状态：16成功，17加载中，19加载失败
    private void showState(int state) {
        // Recorded before the binding check so a state set while the view is unbound is not lost.
        currentState = state;
        if (binding == null) {
            return;
        }
        switch (state) {
            case 16:
                mRecyclerView.setVisibility(View.VISIBLE);
                // In the loaded state only loadView is hidden; noDataTv and the progress bar keep
                // whatever visibility they had.
                loadView.setVisibility(View.GONE);
                break;
            case 17:
                mRecyclerView.setVisibility(View.GONE);
                noDataTv.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                loadView.setVisibility(View.VISIBLE);
                break;
            case 19:
                mRecyclerView.setVisibility(View.GONE);
                noDataTv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                loadView.setVisibility(View.VISIBLE);
                break;
            // Other values only update currentState.
            default:
                break;

        }
    }


    @Override
    public void onDataLoaded(int what, Object obj) {
        switch (what) {
            // Only this request code is handled; a null obj leaves the current state unchanged.
            case 35:
                if (obj != null) {
                    String json = (String) obj;
                    HomeClassifyInfo info = null;
                    // Empty JSON is treated like a parse failure: info stays null and the failed
                    // state is shown.
                    if (!TextUtils.isEmpty(json)) {
                        info = JsonUtils.parseObject(json, HomeClassifyInfo.class);
                    }
                    if (info != null) {
                        // A parsed object with no list still shows state 16; bindTags then adds
                        // nothing.
                        bindTags(info.getLists());
                        showState(16);
                    } else {
                        showState(19);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void bindTags(List<HomeClassifyInfo.ListsBean> lists) {
        // Null or empty input returns without touching tagInfos or the adapter.
        if (lists != null && lists.size() > 0) {
            Map<String,String[]> stringStringMap = new HashMap<>();
            for (HomeClassifyInfo.ListsBean bean : lists) {
                if(!TextUtils.isEmpty(bean.getCategoryname()) && !TextUtils.isEmpty(bean.getTagname())) {
                    // Maps each category name to its tags; for example, tagname "a,b" gives
                    // {"a","b"} and "a" gives {"a"}. Entries missing either field are skipped, and
                    // a repeated category name keeps the last entry's tags.
                    stringStringMap.put(bean.getCategoryname(), bean.getTagname().contains(",") ? bean.getTagname().split(",") : new String[]{bean.getTagname()});
                }
            }

            // Builds one entry per local category name in resource order, so the list's order
            // comes from the resources rather than the server; the style arrays are read at the
            // same index i.
            for (int i = 0; i < categoryNames.length; i++) {
                HomeClassifyTagInfo classifyTagInfo = new HomeClassifyTagInfo();
                classifyTagInfo.setImageResource(icons[i]);
                classifyTagInfo.setTextColor(textColors[i]);
                classifyTagInfo.setBackgroundColor(selectorBackgrounds[i]);
                classifyTagInfo.setFirstBackgroundColor(selectedBackgrounds[i]);
                classifyTagInfo.setName(categoryNames[i]);

                // A category the server did not return gets no tag array.
                if(stringStringMap.containsKey(categoryNames[i])){
                    classifyTagInfo.setTag(stringStringMap.get(categoryNames[i]));
                }
                // Entries are appended rather than replaced, so each successful bindTags adds a
                // full set of entries to tagInfos.
                tagInfos.add(classifyTagInfo);
            }

            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onLoadError(int what, int errorCode) {
        // Any error code shows the failure view, whose text retries on click.
        showState(19);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, then binding is set to null so showState stops touching views
        // and onCreateView binds again; rootView and the adapter stay alive.
        binding.unbind();
        binding = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_data:
                // 重新加载
                showState(17);
                // Sends the same request as the first load; loading is shown first, so the failure
                // text is hidden while it runs.
                ServerApi.fetchCateList(context, this, "2");
                break;

        }

    }
}
