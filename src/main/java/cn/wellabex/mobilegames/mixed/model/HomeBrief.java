/*
 * Serializable home-page data: many sections kept as raw strings plus a list of HomeModule blocks.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeBrief implements Serializable {

    private static final long serialVersionUID = 4597030729893811369L;

    public String phbapps, hotapps, moreinfo, news, adapps, recomapps,
            danji, newapps, newsad, packinfos, wangyou,btyouxi;
    public List<HomeModule> homeModules;

    /**
     * Creates homeModules as an empty list so it stays non-null until reassigned.
     */
    public HomeBrief() {

        homeModules = new ArrayList<HomeModule>();
    }
}
