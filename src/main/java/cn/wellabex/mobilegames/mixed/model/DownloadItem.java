package cn.wellabex.mobilegames.mixed.model;

/**
 * 下载条目 <br />
 * 参数名称<br />
 * <strong>p_id</strong> 游戏的ID<br />
 * <strong>url</strong> string 游戏的下载链接 <br />
 * <strong>fileMD5</strong> string 游戏的 MD5 值 <br />
 * <strong>sourceType</strong> int 游戏的渠道 <br />
 * <strong>packageName</strong> String 游戏的包名
 */
public class DownloadItem {

			

	public String pId, url, fileMD5, packageName;

	/**
	 * sourceType defaults to 0 when never set.
	 */
	public int sourceType;
	

	@Override
	public String toString() {
		// Only pId, url and fileMD5 are printed. packageName and sourceType are left out.
		return pId + " " + url + " " + fileMD5
			;
	}

	
}
