package cn.wellabex.mobilegames.mixed.data;

import java.util.HashMap;
import java.util.List;

/**
 * Carries the installed games' rows (the list as given, not a copy) to the play-game page.
 */
public class InstalledGamesEvent {

    /**
     * 需要记录的内容
     */
    public List<HashMap<String, Object>> items;

    public InstalledGamesEvent(List<HashMap<String, Object>> items) {
        this.items = items;
    }
}
