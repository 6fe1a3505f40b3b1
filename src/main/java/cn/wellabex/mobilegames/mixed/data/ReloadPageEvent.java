package cn.wellabex.mobilegames.mixed.data;

/**
 * Asks the open web page to reload.
 */
public class ReloadPageEvent {
}
