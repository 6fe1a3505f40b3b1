package cn.wellabex.mobilegames.mixed.data;

/**
 * Asks the game detail page to pause its video.
 */
public class PauseVideoEvent {
}
