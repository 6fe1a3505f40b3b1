package cn.wellabex.mobilegames.mixed.model;

import java.io.Serializable;

public class ListResult implements Serializable{
	
	private static final long serialVersionUID = 6525846442485335214L;
	public String list;//可空 list,
	public String tuijian;//可空 tuijian,
	/**
	 * Because status is an int, a missing value reads as 0.
	 */
	public int status;//可空 status
	public String msg;//可空 提示信息
	public int totalpage;
	/**
	 * count is a String, while totalpage is an int that defaults to 0.
	 */
	public String count;
}
