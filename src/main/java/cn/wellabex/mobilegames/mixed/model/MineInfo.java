package cn.wellabex.mobilegames.mixed.model;

/**
 * The answer to the user-centre request. Nothing reads a member of it.
 */
public class MineInfo {
}
