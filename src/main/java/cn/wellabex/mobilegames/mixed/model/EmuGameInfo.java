/*
 * Describes one emulator game. It builds on the emulator fields and isEmu check from BaseEmuInfo
 * and adds descriptive fields such as title, thumbnail, score and package name. It also keeps
 * local download state: the ROM path, a download id, progress and status. Most members are plain
 * accessors. getFilesize is the one that changes its value on the way out, turning a positive
 * numeric size into a formatted string and passing any other text through untouched.
 */
package cn.wellabex.mobilegames.mixed.model;

import android.text.TextUtils;

import cn.wellabex.mobilegames.mixed.util.AppUtils;

public class EmuGameInfo extends BaseEmuInfo   {
	/**
	 * 游戏ID
	 */
	private String id;
	/**
	 * 游戏名称
	 */	
    private String title;
    /**
     * 缩略图
     */
    private String thumb;
    /**
     * 文件大小
     */
    private String filesize;
    /**
     * 关键词
     */
    private String keywords;
    /**
     * 评分
     */
    private String pingfen;
    /**
     * 图片
     */
    private String pictire;
    /**
     * 一句话
     */
    private String yijuhua;
    /**
     * 模拟器
     */
    private String moniqi;
    /**
     * 模拟器地址
     */
    private String app_dizhi;
    /**
     * 模拟器视频
     */
    private String app_shipin;
    /**
     * 包名
     */
    private String baoming;
    /**
     * 介绍
     */
    private String appjieshao;
    /**
     * Rom路径
     */
    private String romPath;
    /**
     * down id
     */
    private long downId;
    /**
     * 下载进度
     */
    private float progress;
    /**
     * 模拟器游戏下载状态
     */
    private int status = 0;


	/**
	 * Parses the raw text and formats it only if the result is positive. Null, empty text, zero,
	 * negatives and anything AppUtils.parseDouble turns into a non-positive number fall through
	 * unchanged.
	 */
	public String getFilesize() {
		if (!TextUtils.isEmpty(filesize)) {
			double size = AppUtils.parseDouble(filesize);
			if (size > 0) {
				// The double is cast to long before formatting, so any fraction is dropped; for
				// example, 2048.7 is formatted as 2048.
				return String.valueOf(AppUtils.formatFileSize((long) size));
			}
		}
		// Reached for null, empty or non-positive sizes, so callers can get back the raw string or
		// null.
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}


	public String getYijuhua() {
		return yijuhua;
	}


	public void setYijuhua(String yijuhua) {
		this.yijuhua = yijuhua;
	}


	public String getRomPath() {
		return romPath;
	}

	public void setRomPath(String romPath) {
		this.romPath = romPath;
	}

	/**
	 * downId reads 0 and progress reads 0.0 until they are set.
	 */
	public long getDownId() {
		return downId;
	}

	public void setDownId(long downId) {
		this.downId = downId;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	/**
	 * Starts at 0 until setStatus is called; this class gives the number no meaning of its own.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}




	public String getKeywords() {
		return keywords;
	}


	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}


	public String getPingfen() {
		return pingfen;
	}


	public void setPingfen(String pingfen) {
		this.pingfen = pingfen;
	}


	public String getMoniqi() {
		return moniqi;
	}


	public void setMoniqi(String moniqi) {
		this.moniqi = moniqi;
	}


	public String getApp_dizhi() {
		return app_dizhi;
	}


	public void setApp_dizhi(String app_dizhi) {
		this.app_dizhi = app_dizhi;
	}


	public String getApp_shipin() {
		return app_shipin;
	}


	public void setApp_shipin(String app_shipin) {
		this.app_shipin = app_shipin;
	}


	public String getBaoming() {
		return baoming;
	}


	public void setBaoming(String baoming) {
		this.baoming = baoming;
	}


	public String getThumb() {
		return thumb;
	}


	public void setThumb(String thumb) {
		this.thumb = thumb;
	}


	public String getAppjieshao() {
		return appjieshao;
	}


	public void setAppjieshao(String appjieshao) {
		this.appjieshao = appjieshao;
	}


	public String getPictire() {
		return pictire;
	}


	public void setPictire(String pictire) {
		this.pictire = pictire;
	}



    
    
}
