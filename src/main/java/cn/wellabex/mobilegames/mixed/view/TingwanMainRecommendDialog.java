/*
 * A full-screen translucent dialog that shows a grid of recommended games and starts the action
 * for the ones the user selects. showGames shows the dialog only for a non-empty list. It calls
 * show() before touching the grid, because onCreate, which the first show triggers, is what
 * inflates the layout and binds gvHotGame. The close icon only dismisses. The download icon passes
 * each item the adapter reports as selected to GameDownloadHelper, then dismisses.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.adapter.HomeHotDialogGridViewAdapter;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.util.GameDownloadHelper;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TingwanMainRecommendDialog extends Dialog implements View.OnClickListener {
    /**
     * This context must be an Activity, because showGames casts it when building the adapter.
     */
    private Context context;
    private UserSession settings;
    private HomeHotDialogGridViewAdapter adapter;
    private ArrayList<HashMap<String, Object>> games;
    private int layoutId;

    @BindView(R.id.gv_hot_game)
    GridView gvHotGame;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_down)
    ImageView ivDown;

    public TingwanMainRecommendDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        // The session is fetched once; its download manager and download infos are read at click
        // time.
        this.settings = UserSession.getInstance(context);
        this.layoutId = R.layout.tingwan_main_recommend_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        ButterKnife.bind(this);
        ivClose.setOnClickListener(this);
        ivDown.setOnClickListener(this);
    }

    public void showGames(ArrayList<HashMap<String, Object>> games) {
        this.games = games;
        // A null or empty list leaves the dialog hidden and keeps any earlier adapter.
        if (this.games != null && this.games.size() > 0) {
            show();
            adapter = new HomeHotDialogGridViewAdapter((Activity) context, games, R.layout.tingwan_main_hot_dialog_gv_item);
            gvHotGame.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_down:
                // Start the action for every selected game
                if (adapter != null && adapter.getSelectedItems() != null && adapter.getSelectedItems().size() > 0) {
                    for (HashMap<String, Object> selectedItem : adapter.getSelectedItems()) {
                        // Each selected game is handled with the download source and extra taken
                        // from the session.
                        GameDownloadHelper.handleProductAction(selectedItem, context, settings.getDownloadManager(), null, settings.getDownloadInfos());
                    }
                }
                // Dismisses whether or not anything was selected.
                dismiss();

                break;
            default:
                break;
        }
    }
}
