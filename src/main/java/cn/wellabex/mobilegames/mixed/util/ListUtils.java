package cn.wellabex.mobilegames.mixed.util;

import cn.wellabex.mobilegames.mixed.model.AdApps;
import cn.wellabex.mobilegames.mixed.model.MobileGameSiftInfo;

import java.util.List;

/**
 * 列表转换.
 */
public class ListUtils {

    private ListUtils() {
    }

    /** 手游精选的轮播图转成广告位, 与首页广告同样经 JSON 生成. */
    public static List<AdApps> toAdAppsList(List<MobileGameSiftInfo.SlideBean> slides) {
        return JsonUtils.parseArray(JsonUtils.toJsonString(slides), AdApps.class);
    }
}
