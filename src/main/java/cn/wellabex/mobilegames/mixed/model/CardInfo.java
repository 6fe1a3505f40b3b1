/*
 * Plain holder for one card payment: number, password, amount and channel.
 */
package cn.wellabex.mobilegames.mixed.model;

public class CardInfo {
	/**
	 * 序列卡号
	 */
	public String cardAccount; 

	/**
	 * 密码
	 */
	public String cardPassword;
	/**
	 * 金额
	 */
	public int cardCredit;
	/**
	 * 渠道标示
	 */
	public String payType;

}
