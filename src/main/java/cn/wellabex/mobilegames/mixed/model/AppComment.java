package cn.wellabex.mobilegames.mixed.model;

import java.io.Serializable;

public class AppComment implements Serializable{
	
	/**
	 * Changing this value makes AppComment instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 4597030729893811369L;
	
/* Fields  

评论 ID	
评论子 ID	
用户 ID	
用户 Logo	
用户名	
标题	
评论内容	
评论时间	
用户 IP 段	*/	
	
	public String id,pid,uid,userlogo,username,title,message,dateline,ipaddress,ip,isverify,appid,subtype;
	/**
	 * Comments default to status true, so a comment whose status is never set counts as true.
	 */
	public boolean status=true;
	/**
	 * zannum defaults to 0 when never set.
	 */
	public int zannum;
}
