package cn.wellabex.mobilegames.mixed.data;

/**
 * A package's new status (label: the package name, index: the status).
 */
public class PackageStatusEvent {

    public PackageStatusEvent(String label, int index) {
        this.index = index;
        this.label = label;
    }

    public int index = -1;
    public String label;
}
