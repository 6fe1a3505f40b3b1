/*
 * Shows a single article: the title and HTML body come from the intent extras "title" and
 * "content", the left navigation button closes the screen through AppUtils, the right one is
 * hidden, and pause/resume are reported to MobclickAgent.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.HtmlImageGetter;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 新闻活动界面
 */
public class ArticleActivity extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initContent, because that method looks up every view by
        // id.
        setContentView(R.layout.activity_article);
        initContent();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
    	super.onResume();
        MobclickAgent.onResume(this);
    }
    /**
     * 初始化
     */
    private void initContent() {
    	String content   = getIntent().getStringExtra("content");
        String textTitle   = getIntent().getStringExtra("title");
        ImageView naviRight = (ImageView) findViewById(R.id.nav_right_btn);
        
        findViewById(R.id.nav_left_btn).setOnClickListener(this);
        TextView  title  = (TextView) findViewById(R.id.title);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        title.setText(textTitle);
        // A missing or empty "content" extra leaves the body view as laid out.
        if(!TextUtils.isEmpty(content)) {
        	// The image getter is handed tvContent as well as this activity, and the parsed
        	// Spanned goes through AppUtils.formatSpanned before it is shown.
        	Spanned sp = Html.fromHtml(content, new HtmlImageGetter(this, tvContent), null);
        	tvContent.setText(AppUtils.formatSpanned(sp));
        }
        
        naviRight.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.nav_left_btn:
            AppUtils.finishActivity(this);
            break;
        }
    }

}
