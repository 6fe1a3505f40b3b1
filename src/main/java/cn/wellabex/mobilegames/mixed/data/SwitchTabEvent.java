package cn.wellabex.mobilegames.mixed.data;

/**
 * Asks the main screen to switch to the tab at count.
 */
public class SwitchTabEvent {

    /**
     * 需要记录的内容
     */
    public int count;

    public SwitchTabEvent(int count) {
        this.count = count;
    }
}
