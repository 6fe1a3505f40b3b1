/*
 * Receives visible frame size changes as new value, previous value and signed difference.
 */
package cn.wellabex.mobilegames.mixed.share;

public interface KeyboardListener<T> {
    void onWidthChanged(int width, int oldWidth, int differ, T view);
    void onHeightChanged(int height, int oldHeight, int differ, T view);
}
