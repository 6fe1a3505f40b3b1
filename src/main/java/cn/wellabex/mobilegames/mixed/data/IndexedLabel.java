package cn.wellabex.mobilegames.mixed.data;

/**
 * The constructor always overwrites the default index of -1.
 */
public class IndexedLabel {

    public IndexedLabel(String label, int index) {
        this.index = index;
        this.label = label;
    }

    public int index = -1;
    public String label;
}
