/*
 * Handles clicks in a search header: tapping the search title area opens SearchActivity, and
 * tapping the download icon opens DownloadListActivity.
 */
package cn.wellabex.mobilegames.mixed.share;

import android.app.Activity;
import android.view.View;

import cn.wellabex.mobilegames.mixed.activity.SearchActivity;
import cn.wellabex.mobilegames.mixed.download.ui.DownloadListActivity;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

import com.tingwan.android.R;

public class SearchBarClickListener implements View.OnClickListener {
    private Activity activity;

   /**
    * The passed view must contain both iv_download and search_title_container, and one listener
    * instance serves both.
    */
   public SearchBarClickListener(View view, Activity activity){
        this.activity = activity;

       view.findViewById(R.id.iv_download).setOnClickListener(this);
       view.findViewById(R.id.search_title_container).setOnClickListener(this);
   }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id fall through and do nothing.
        switch (v.getId()){
            case R.id.search_title_container:
                AppUtils.startActivity(activity,SearchActivity.class);
                break;

            case R.id.iv_download:
                AppUtils.startActivity(activity, DownloadListActivity.class);
                break;
        }
    }
}
