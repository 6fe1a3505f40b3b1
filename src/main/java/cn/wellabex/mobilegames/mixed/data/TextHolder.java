package cn.wellabex.mobilegames.mixed.data;

/**
 * Holds one string value, which stays publicly mutable after construction.
 */
public class TextHolder {

    public TextHolder(String value) {
        this.value = value;
    }

    public String value;
}
