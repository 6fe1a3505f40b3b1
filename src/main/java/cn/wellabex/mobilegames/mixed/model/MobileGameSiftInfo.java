package cn.wellabex.mobilegames.mixed.model;

import java.util.List;

public class MobileGameSiftInfo extends BaseInfo {
	private List<SoftList> jingxuan;
	private List<ZhungtiBean> zhungti;
	private List<SlideBean> slide;
	private List<MoreinfoBean> moreinfo;

	public List<SoftList> getJingxuan() {
		return jingxuan;
	}
	public void setJingxuan(List<SoftList> jingxuan) {
		this.jingxuan = jingxuan;
	}
	public List<ZhungtiBean> getZhungti() {
		return zhungti;
	}
	public void setZhungti(List<ZhungtiBean> zhungti) {
		this.zhungti = zhungti;
	}
	public List<SlideBean> getSlide() {
		return slide;
	}
	public void setSlide(List<SlideBean> slide) {
		this.slide = slide;
	}
	public List<MoreinfoBean> getMoreinfo() {
		return moreinfo;
	}
	public void setMoreinfo(List<MoreinfoBean> moreinfo) {
		this.moreinfo = moreinfo;
	}

	/**
	 * A subject, the same record as the subject list's rows.
	 */
	public static class ZhungtiBean extends HomeSubjectInfo.ListBean {
	}

	/**
	 * A banner picture: the same record as AdApps.
	 */
	public static class SlideBean extends AdApps {
	}

	/**
	 * A home module with the advertised game shown in it.
	 */
	public static class MoreinfoBean extends HomeModule {
		private AdvBean advBean;

		public AdvBean getAdvBean() {
			return advBean;
		}
		public void setAdvBean(AdvBean advBean) {
			this.advBean = advBean;
		}
	}
}
