/*
 * Detail screen for a single subject. onCreate reads the subject's id, name, summary, logo URL and
 * dateline from intent extras, then sets the layout, subject id and title before the parent's
 * onCreate. loadData fixes list type 33, and onBeforeLoad adds a header with the logo, name,
 * summary and formatted date to the list before the parent's own pre-load step. Every other
 * override forwards to ProductListActivity.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.adapter.AppListAdapter;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.tingwan.android.R;

public class SubjectContentActivity extends ProductListActivity {

    private String appId;
    private String appName;
    private String summary;
    private String appLogo;
    private String dateline;
    private View headerView;

    @Override
    public boolean shouldInit(Bundle bundle) {
        return super.shouldInit(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // All setup here runs before super.onCreate, which comes last.
        setLayoutId(R.layout.activity_listview_new_subject);
        Intent intent = getIntent();
        // With no intent, the fields stay null and setSubjectId and setTitle are skipped.
        if (intent != null) {
            appId = intent.getStringExtra("appid");
            appName = intent.getStringExtra("appname");
            summary = intent.getStringExtra("summary");
            appLogo = intent.getStringExtra("applogo");
            dateline = intent.getStringExtra("dateline");
            setSubjectId(appId);
            setTitle(getResources().getString(R.string.subject_detail_text));
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        // List type 33 is set on every load, just before the parent loads.
        setListType(33);
        super.loadData();
    }

    @Override
    @SuppressLint("InflateParams")
    protected void onBeforeLoad() {
        // Inflated with a null parent, which is why the lint warning is suppressed; the root's
        // layout params from XML are therefore not applied.
        headerView = getLayoutInflater().inflate(R.layout.tingwan_subject_detail_header, null);

        headerHolder = new ViewHolder(headerView);
        // The logo URL goes into the advert image, with subject_head_bg passed for both drawable
        // arguments.
        ImageLoader.loadImage(this, appLogo, R.drawable.subject_head_bg, R.drawable.subject_head_bg, headerHolder.ivSubjectAdvert);
        headerHolder.subjectTitle.setText(appName);
        headerHolder.subBreifSummary.setText(summary);
        // A null or empty dateline leaves the date text as the layout has it; otherwise seconds
        // become milliseconds, e.g. "1500000000" gives 1500000000000L.
        if (!TextUtils.isEmpty(dateline)) {
            // dateline is in seconds
            headerHolder.subjectFocus.setText(AppUtils.formatDate(1000L * AppUtils.parseLong(dateline)));
        }
        // The header is added before super.onBeforeLoad, which runs last.
        listView.addHeaderView(headerView);
        super.onBeforeLoad();
    }

    @Override
    public AppListAdapter createAdapter() {
        return super.createAdapter();
    }

    @Override
    public void setPageSize(int pageSize) {
        super.setPageSize(pageSize);
    }

    @Override
    protected int getTotalCount() {
        return super.getTotalCount();
    }

    /**
     * Holds the header's four views. ButterKnife.bind fills them through the generated binding
     * class, which assigns these package-private fields directly.
     */
    public static class ViewHolder {
        @BindView(R.id.subject_title)
        TextView subjectTitle;
        @BindView(R.id.subject_focus)
        TextView subjectFocus;
        @BindView(R.id.iv_subject_advert)
        ImageView ivSubjectAdvert;
        @BindView(R.id.sub_breif_summary)
        TextView subBreifSummary;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Stays null until onBeforeLoad creates it.
     */
    private SubjectContentActivity.ViewHolder headerHolder;

    @Override
    public void onDataLoaded(int type, Object object) {
        super.onDataLoaded(type, object);
    }

    @Override
    public void onLoadError(int requestType, int errorCode) {
        super.onLoadError(requestType, errorCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
