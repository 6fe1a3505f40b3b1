/*
 * Base screen with a shared title bar. onCreate sets the common layout, binds the views with
 * ButterKnife, lets the subclass fill layoutContent through setupContent, and then wires the bar
 * buttons. The left button calls onBackClick, which finishes by default. The right button opens
 * DownloadListActivity when titleType is TITLE_TYPE_DOWANMANAGER and SearchActivity otherwise.
 * Public setters change the icons, title and visibility, and resume and pause are reported to
 * MobclickAgent.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import com.tingwan.android.R;

public abstract class TitleActivity extends BaseActivity {


    @BindView(R.id.nav_left_btn)
    ImageView navLeftBtn;
    @BindView(R.id.nav_right_btn)
    ImageView navRightBtn;
    @BindView(R.id.layout_content)
    LinearLayout layoutContent;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back_nav_view)
    LinearLayout backNavView;
    private TitleType titleType = TitleType.TITLE_TYPE_SEARCH;
    @BindView(R.id.v_placeholder)
    View vPlaceholder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_title);
        // Must follow setContentView, since the views are looked up in that content; setupContent
        // receives layoutContent only after binding fills it.
        ButterKnife.bind(this);
        setupContent(layoutContent);
        // Runs after setupContent, so a right-button listener set by setRightClickListener inside
        // setupContent is replaced here.
        initListeners();
    }

    private void initListeners() {
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });

        navRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // titleType is read at click time, so a later setRightIconAndType call changes
                // where the next click goes.
                switch (titleType) {
                    case TITLE_TYPE_DOWANMANAGER:
                        AppUtils.startActivity(activity, DownloadListActivity.class);
                        break;
                    default:
                        AppUtils.startActivity(activity, SearchActivity.class);
                        break;
                }
            }
        });

    }

    /**
     * Subclasses can override this to change the back action; by default it finishes.
     */
    protected void onBackClick(View v) {
        finish();
    }

    public void hideNavBar() {
        // vPlaceholder is hidden together with the bar, and only when backNavView is bound.
        if (backNavView != null) {
            backNavView.setVisibility(View.GONE);
            vPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the default listener, including its titleType dispatch.
     */
    public void setRightClickListener(View.OnClickListener listener) {
        navRightBtn.setOnClickListener(listener);
    }

    public void setLeftIcon(int resId) {
        navLeftBtn.setImageResource(resId);
    }

    /**
     * INVISIBLE keeps the button's space in the bar, unlike GONE.
     */
    public void hideRightButton() {
        navRightBtn.setVisibility(View.INVISIBLE);
    }

    protected abstract void setupContent(ViewGroup mContentView);

    public void hideTitleBackground() {
        vPlaceholder.setVisibility(View.GONE);
        // Only the background of ll_title_view, found under backNavView, is made transparent.
        backNavView.findViewById(R.id.ll_title_view).setBackgroundColor(Color.TRANSPARENT);
    }

    public void setRightIcon(int resId) {
        navRightBtn.setImageResource(resId);
    }

    public void setRightIconAndType(int resId, TitleType titleType) {
        navRightBtn.setImageResource(resId);
        this.titleType = titleType;
    }

    public void setTitleText(String str) {
        // A null or empty string keeps the current title.
        if (!TextUtils.isEmpty(str)) {
            title.setText(str);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Picks the right button's destination; new screens start with TITLE_TYPE_SEARCH.
     */
    public enum TitleType {
        TITLE_TYPE_SEARCH,
        TITLE_TYPE_DOWANMANAGER
    }


}
