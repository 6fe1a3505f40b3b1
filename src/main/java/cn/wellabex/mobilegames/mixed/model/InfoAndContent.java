package cn.wellabex.mobilegames.mixed.model;

import java.io.Serializable;

/**
 * The server's answer to a single request: status and msg, with the payload kept as raw JSON
 * text in content, info, app or list.
 */
public class InfoAndContent implements Serializable {

	private static final long serialVersionUID = 4597030729893811369L;
	public int status;
	public String msg;
	public String content, info, app, list;

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "InfoAndContent{status=" + status + ", msg='" + msg + "', content=" + content
				+ ", info=" + info + ", app=" + app + ", list=" + list + "}";
	}
}
