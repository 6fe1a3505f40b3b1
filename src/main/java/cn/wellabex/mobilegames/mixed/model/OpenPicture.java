/*
 * Serializable pair of a list string and a long date.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.io.Serializable;

public class OpenPicture implements Serializable{
    private static final long serialVersionUID = 1L;
    public String list;
    public long date;
}
