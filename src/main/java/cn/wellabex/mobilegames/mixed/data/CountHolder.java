package cn.wellabex.mobilegames.mixed.data;

/**
 * Holds one int count, which stays publicly mutable after construction.
 */
public class CountHolder {

    /**
     * 需要记录的内容
     */
    public int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
