/*
 * Abstract holder that builds its view once and keeps the last bound item; subclasses supply
 * createView for building and updateView for refreshing.
 */
package cn.wellabex.mobilegames.mixed.common;

import android.content.Context;
import android.view.View;

/**
 * 实现ViewHolder方式，需做实例
 */

public abstract class BaseViewHolder<HOLDERBEANTYPE> {
	public View itemView;
	public HOLDERBEANTYPE data;
	
	public BaseViewHolder(Context context) {
		// createView runs inside this super constructor, so subclass field initializers have not
		// run yet when it executes.
		itemView = createView(context);
		itemView.setTag(this);
	}

	public void bind(HOLDERBEANTYPE data) {
		this.data = data;
		updateView(data);
	}

	/**
	 * 找到viewHolder對應的View對象，进行相关初始化
	 */
	protected abstract View createView(Context context);
	/**
	 * 更新UI
	 */
	protected abstract void updateView(HOLDERBEANTYPE data);
}
