/*
 * Converts lists between models: null input gives null, and otherwise a new ArrayList holds the
 * same elements.
 */
package cn.wellabex.mobilegames.mixed.util;

import cn.wellabex.mobilegames.mixed.model.AdApps;
import cn.wellabex.mobilegames.mixed.model.MobileGameSiftInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表转换.
 */
public class ListUtils {

    private ListUtils() {
    }

    /** 手游精选的轮播图即广告位. */
    public static List<AdApps> toAdAppsList(List<MobileGameSiftInfo.SlideBean> slides) {
        // The copy needs each SlideBean to be an AdApps.
        return slides == null ? null : new ArrayList<AdApps>(slides);
    }
}
