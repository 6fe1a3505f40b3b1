package cn.wellabex.mobilegames.mixed.data;

/**
 * Tells the task page that a reward was claimed, so it fetches the coin balance again.
 */
public class CoinsChangedEvent {
}
