/*
 * Serializable search suggestion: a word plus a string font size and color; only word has a
 * getter.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.io.Serializable;

public class SearchRecom implements Serializable{
    private static final long serialVersionUID = 2702457591962459296L;
    public String word;
    public String fontsize;
    public String color;

    public String getWord() {
        return word;
    }
}
