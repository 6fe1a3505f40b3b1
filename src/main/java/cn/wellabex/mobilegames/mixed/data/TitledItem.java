/*
 * Holds a name and a level, which stays 2 unless the two-argument constructor sets it.
 */
package cn.wellabex.mobilegames.mixed.data;

public class TitledItem {

    public TitledItem(String name) {
        this.name = name;
    }

    public TitledItem(String name, int level) {
        this.name = name;
        this.level = level;
    }


    public String name;
    public int level = 2;
}
