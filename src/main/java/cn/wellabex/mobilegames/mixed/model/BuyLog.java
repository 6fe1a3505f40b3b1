/*
 * One purchase record holding a game id and package name, which it writes into ContentValues under
 * p_id and p_package_name.
 */
package cn.wellabex.mobilegames.mixed.model;

import android.content.ContentValues;

/**
 * 购买纪录条目 <br />
 * <strong>p_id</strong> 游戏的ID <br />
 * <strong>p_package_name</strong> string 游戏的包名
 */
public class BuyLog {

	public String pId, packageName;


	@Override
	public String toString() {
		return pId + " " + packageName;
	}

	public void onAddToDatabase(ContentValues values) {
		values.put("p_id", pId);
		values.put("p_package_name", packageName);
	}



}
