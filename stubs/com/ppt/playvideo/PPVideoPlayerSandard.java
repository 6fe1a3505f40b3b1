/*
 * Stand-in for the video player library's standard player view (not served by any registry);
 * see PPVideoPalyer: a plain stand-in, no video is decoded or shown.
 */
package com.ppt.playvideo;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Map;

public class PPVideoPlayerSandard extends PPVideoPalyer {

    public PPVideoPlayerSandard(Context context) {
        super(context);
    }

    public PPVideoPlayerSandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** As setUp(videoUrl, headers, title, coverUrl); the flag makes no difference to this stand-in. */
    public void setUp(String videoUrl, Map<String, String> headers, String title, String coverUrl, boolean flag) {
        setUp(videoUrl, headers, title, coverUrl);
    }
}
