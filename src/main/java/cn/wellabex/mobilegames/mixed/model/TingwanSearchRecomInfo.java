package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

/**
 * The search page's suggestions: the hot games (remen) and the hot words (searc).
 */
public class TingwanSearchRecomInfo {
    private List<RemenBean> remen;
    private List<SearchRecom> searc;

    public List<RemenBean> getRemen() {
        return remen;
    }

    public void setRemen(List<RemenBean> remen) {
        this.remen = remen;
    }

    public List<SearchRecom> getSearc() {
        return searc;
    }

    public void setSearc(List<SearchRecom> searc) {
        this.searc = searc;
    }

    /**
     * A hot game: the same record as an advertised game.
     */
    public static class RemenBean extends BaseInfo.AdvBean {
    }
}
