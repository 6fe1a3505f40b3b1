/*
 * Lists EmuGameInfo games with a logo, a title, a one-line text, keyword tags and a download
 * progress bar. Each game's state is kept current from two sources: UserSession download progress
 * through update, and PackageStatusEvent events received on the main thread through an EventBus
 * subscription. Both find the game by its getApp_dizhi value with updateGameStatus and write the
 * new status and progress into the game object. They then call notifyItemChanged, so bindHolder
 * repaints the bar from that object. holders maps the same value to the holder bound last for it,
 * and the bar-tap listener reads that holder.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.data.PackageStatusEvent;
import cn.wellabex.mobilegames.mixed.model.DownloadInfo;
import cn.wellabex.mobilegames.mixed.model.EmuGameInfo;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.GameDownloadHelper;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.view.FlowTagView;
import cn.wellabex.mobilegames.mixed.view.ItemProgress;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecycleViewClassifyAdapter extends RecyclerView.Adapter implements Observer {
    /**
     * Public and read directly by callers. getItemCount does not check it for null, so it must be
     * set.
     */
    public ArrayList<EmuGameInfo> games = null;
    private RecyclerView recyclerView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int position) {
        return createHolder(group, position);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    private Context context;

    /**
     * 下载进度
     */
    private HashMap<String, DownloadInfo> downloadInfos;

    /**
     * Game key (getApp_dizhi) to the holder bound most recently for it. It is filled in
     * bindHolder.
     */
    private Map<String, ViewHolder> holders = new HashMap<>();

    public RecycleViewClassifyAdapter(ArrayList<EmuGameInfo> gameslist, Context context) {
        games = gameslist;
        this.context = context;
        // The adapter starts observing the session as soon as it is built.
        UserSession.getInstance(context).addObserver(this);
    }

    private OnPositionChangeListener listener;

    public void setListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only games that have been bound get their status updated. The index handed to
        // notifyItemChanged is the games index plus one, the same offset used in onEvent.
        if (arg instanceof HashMap) {
            // The newest progress map replaces the stored one on each notification.
            downloadInfos = (HashMap<String, DownloadInfo>) arg;

            Set<Map.Entry<String, DownloadInfo>> sets = downloadInfos.entrySet();
            for (Map.Entry<String, DownloadInfo> entry : sets) {
                String key = entry.getKey();
                if (holders.containsKey(key)) {
                    DownloadInfo downloadInfo = entry.getValue();
                    float percent = GameDownloadHelper.calcPercent(downloadInfo.mTotalSize, downloadInfo.mCurrentSize);
                    int position = updateGameStatus(key, downloadInfo.mProgressLevel, percent);
                    if (position >= 0) {
                        notifyItemChanged(position + 1);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PackageStatusEvent indexedLabel) {
        // The event label is treated as the game key and its index as the new status, and progress
        // is reset to 0.
        if (holders.containsKey(indexedLabel.label)) {
            int position = updateGameStatus(indexedLabel.label, indexedLabel.index, 0);
            if (position >= 0) {
                notifyItemChanged(position + 1);
            }
        }
    }

    /**
     * Finds the first game whose getApp_dizhi equals the key and returns its index, or -1 if there
     * is none. Status 11 is kept: a game already at 11 is not overwritten. For example, a game at
     * 11 that receives 5 stays at 11. When the incoming status is 11, the session's download state
     * is applied to the game again. For example, a game at 3 that receives 11 is set to 11 and
     * then refreshed from the session.
     */
    private int updateGameStatus(String let, int status, float progress) {
        Logger.info( "getPosition=" + let);
        for (EmuGameInfo game : games) {
            if (AppUtils.asString(game.getApp_dizhi()).equals(let)) {
                Logger.info( "getPosition=" + games.indexOf(game));
                if (game.getStatus() != 11) {
                    game.setStatus(status);
                    game.setProgress(progress);
                }
                if (status == 11) {
                    GameDownloadHelper.applyDownloadState(game, UserSession.getInstance(context).getDownloadInfos());
                }
                return games.indexOf(game);
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView nameView;
        TextView subtitleView;
        TextView bottomLeftText;
        TextView extraView;
        ItemProgress progressBar;
        FlowTagView tagView;
        LinearLayout itemLayout;

        public ViewHolder(final View itemView) {
            super(itemView);
            // Views are looked up once here and reused on each bind.
            logo = (ImageView) itemView.findViewById(R.id.soft_logo);
            nameView = (TextView) itemView.findViewById(R.id.soft_name);
            bottomLeftText = (TextView) itemView.findViewById(R.id.bottom_left);
            tagView = (FlowTagView) itemView.findViewById(R.id.tagView);
            progressBar = (ItemProgress) itemView.findViewById(R.id.rank_ip_bar);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.soft_item_layout);
        }
    }

    // 下载点击
    private class InstallClickListener implements View.OnClickListener {
        private EmuGameInfo game;

        public InstallClickListener(EmuGameInfo game) {
            this.game = game;
        }

        @Override
        public void onClick(View v) {
            // Checks the emulator with the game's emulator package and version before the emulator
            // flow runs.
            String moniqibaoming = game.getMoniqibaoming();
            AppUtils.checkEmulator(context, moniqibaoming, game, AppUtils.toInt(game.getMoniqibanbenhao()));

            if (!GameDownloadHelper.handleEmuClick(game, context)) {
                // When handleEmuClick returns false, the bar is repainted from the game's status,
                // using the holder stored under its key.
                GameDownloadHelper.updateProgressView(game.getStatus(), game.getProgress(), holders.get(game.getApp_dizhi()).progressBar);
            }
        }
    }

    public ViewHolder createHolder(ViewGroup group, int position) {
        // Inflates with the parent's context and does not attach to the parent, so RecyclerView
        // can attach the view itself.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_emu_game_view, group, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    public void bindHolder(ViewHolder holder, final int position) {
        final EmuGameInfo game = games.get(position);
        // Replaces any earlier holder for this game, so updates and taps reach the view that shows
        // it now.
        holders.put(game.getApp_dizhi(), holder);
        ImageLoader.loadImage(context, AppUtils.toImageUrl(game.getThumb()), R.drawable.icon_default, R.drawable.icon_default, holder.logo);

        holder.nameView.setText(game.getTitle());
        String keywords = AppUtils.asString(game.getKeywords());
        holder.bottomLeftText.setText(game.getYijuhua());
        // A keyword string with no comma becomes a single tag; otherwise it is split on commas.
        // For example, "RPG,Action" gives two tags.
        holder.tagView.setTags(keywords.indexOf(",") == -1 ? new String[]{keywords} : keywords.split(",")).setAppSize(game.getFilesize()).show();

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("appid", game.getId());
                bundle.putString("appname", game.getTitle());
                Intent intent = new Intent(context, SoftDetailActivity.class).putExtras(bundle);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.progressBar.setOnClickListener(new InstallClickListener(game));
        // Draws the bar from the status and progress stored in the game, which updateGameStatus
        // keeps current.
        GameDownloadHelper.updateProgressView(game.getStatus(), game.getProgress(), holder.progressBar);
    }


    public interface OnPositionChangeListener {
        public void onPositionChange(int position);
    }
}
