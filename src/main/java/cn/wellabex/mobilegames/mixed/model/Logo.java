/*
 * Serializable holder for a single logo string.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.io.Serializable;

public class Logo implements Serializable{
	

	private static final long serialVersionUID = -3457081191496734895L;
	public String logo;
}
