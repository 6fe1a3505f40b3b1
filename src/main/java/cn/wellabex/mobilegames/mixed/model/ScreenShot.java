package cn.wellabex.mobilegames.mixed.model;

/**
 * A screenshot of a game. The detail page keeps one field of this type; the pictures themselves
 * come from AppDetail.imgurl.
 */
public class ScreenShot {
}
