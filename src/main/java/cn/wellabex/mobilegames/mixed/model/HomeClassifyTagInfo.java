/*
 * Holds what one tile needs to draw: a name, its tags as an array, an image resource id and three
 * colour ints, each set on its own.
 */
package cn.wellabex.mobilegames.mixed.model;

/**
 * One category tile of the classify page, built on the client.
 */
public class HomeClassifyTagInfo {
    private String name;
    /**
     * May be null until set; getTag returns the stored array itself, so a caller's edits to it
     * change this object.
     */
    private String[] tag;
    /**
     * A resource id that stays 0 when never set, and 0 is not a valid resource id.
     */
    private int imageResource;
    /**
     * Colours are stored as ARGB ints, so an unset colour reads 0, which is fully transparent.
     */
    private int textColor;
    private int backgroundColor;
    /**
     * Held apart from backgroundColor; neither value is derived from the other.
     */
    private int firstBackgroundColor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getTag() {
        return tag;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getFirstBackgroundColor() {
        return firstBackgroundColor;
    }

    public void setFirstBackgroundColor(int firstBackgroundColor) {
        this.firstBackgroundColor = firstBackgroundColor;
    }
}
