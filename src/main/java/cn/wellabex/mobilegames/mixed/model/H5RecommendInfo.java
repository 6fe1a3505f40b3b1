/*
 * Extends BaseInfo with one h5adv list whose entries are SoftList items, not AdvBean.
 */
package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

public class H5RecommendInfo extends BaseInfo{
	private List<SoftList> h5adv;

	public List<SoftList> getH5adv() {
		return h5adv;
	}

	public void setH5adv(List<SoftList> h5adv) {
		this.h5adv = h5adv;
	}
}
