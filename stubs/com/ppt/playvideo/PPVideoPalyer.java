/*
 * Stand-in for the video player library's base view (not served by any registry). A video player
 * is a renderer, so this is a plain stand-in: it keeps the video set up on it, shows a dark panel
 * with a play mark, and counts as playing from a tap until paused or stopped, telling its
 * OnChangeListener each time. No video is decoded or shown.
 */
package com.ppt.playvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

public class PPVideoPalyer extends FrameLayout {

    public interface OnChangeListener {
        /** Playback started (true) or ended (false). */
        void onChange(boolean playing);
    }

    public boolean isPlaying;
    protected String videoUrl;
    protected String title;
    protected String coverUrl;
    private final TextView playMark;
    private OnChangeListener changeListener;

    public PPVideoPalyer(Context context) {
        this(context, null);
    }

    public PPVideoPalyer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        playMark = new TextView(context);
        playMark.setTextColor(Color.WHITE);
        playMark.setTextSize(18);
        playMark.setText("▶ 播放视频");
        addView(playMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    pausePlayback();
                } else if (videoUrl != null) {
                    changePlaying(true);
                }
            }
        });
    }

    public void setMainHandler(Handler handler) {
    }

    public void setActivity(Activity activity) {
    }

    /** The view that full-screen playback would cover. */
    public void setRootView(ViewGroup rootView) {
    }

    /** The container that holds this player inline. */
    public void setParentView(FrameLayout parentView) {
    }

    public void setUp(String videoUrl, Map<String, String> headers, String title, String coverUrl) {
        stopPlayback();
        this.videoUrl = videoUrl;
        this.title = title;
        this.coverUrl = coverUrl;
        playMark.setText(title == null || title.isEmpty() ? "▶ 播放视频" : "▶ " + title);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        changeListener = listener;
    }

    public void pausePlayback() {
        changePlaying(false);
    }

    public void stopPlayback() {
        changePlaying(false);
    }

    private void changePlaying(boolean playing) {
        if (isPlaying == playing) {
            return;
        }
        isPlaying = playing;
        playMark.setVisibility(playing ? View.GONE : View.VISIBLE);
        if (changeListener != null) {
            changeListener.onChange(playing);
        }
    }
}
