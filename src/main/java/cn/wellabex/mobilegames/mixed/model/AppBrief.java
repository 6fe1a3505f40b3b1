/*
 * Serializable holder for an app's brief info: an int status, a message, and several related
 * sections each kept as a raw string.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.io.Serializable;

public class AppBrief implements Serializable {

	private static final long serialVersionUID = 4597030729893811369L;
	
	//app相关简介信息
	
	public int status;
	public String msg;
	
	public String changshang, gong, find;//厂商信息 攻略
	public String list,commentlist,packinfos,lovelist,activitys;//相关视频、相关评论、同款礼包、支持这款游戏的人、用户这款游戏的人气
}
