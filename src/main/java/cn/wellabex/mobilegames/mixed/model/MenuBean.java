package cn.wellabex.mobilegames.mixed.model;

/**
 * A menu entry: its name and its icon.
 */
public class MenuBean {
    public String name;
    public int imgRes;
}
