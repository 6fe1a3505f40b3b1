package cn.wellabex.mobilegames.mixed.data;

import java.util.HashMap;
import java.util.List;

/**
 * Stores the given list of row maps as is, without copying.
 */
public class ListHolder {

    /**
     * 需要记录的内容
     */
    public List<HashMap<String, Object>> items;

    public ListHolder(List<HashMap<String, Object>> items) {
        this.items = items;
    }
}
