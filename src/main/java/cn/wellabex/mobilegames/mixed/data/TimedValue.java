package cn.wellabex.mobilegames.mixed.data;

/**
 * Holds a text value together with the time it was recorded.
 */
public class TimedValue {

    /**
     * 记录时间
     */
    public long timestamp;

    /**
     * 需要记录的内容
     */
    public String text;

    public TimedValue(long timestamp, String text) {
        this.timestamp = timestamp;
        this.text = text;
    }

}
