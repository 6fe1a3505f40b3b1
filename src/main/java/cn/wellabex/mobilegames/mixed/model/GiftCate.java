/*
 * Serializable gift category made of a numeric tid plus typename and num strings.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.io.Serializable;

public class GiftCate implements Serializable {


	private static final long serialVersionUID = -9106328104411278937L;
	public int tid;
	public String typename,num;

}
