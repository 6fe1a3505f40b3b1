/*
 * Describes one card type's rules: its name, the number and password lengths, supported amounts
 * and pay type, and copies them into ContentValues.
 */
package cn.wellabex.mobilegames.mixed.model;

import android.content.ContentValues;

public class CardsVerification {

	public String name;// 卡名
	public int accountNum;// 序列卡号 位数
	public int passwordNum;// 密码位数
	public String credit;// 支持的金额
	public String pay_type;// 支付标示 标识

	/**
	 * Column keys differ from the field names; for example, pay_type goes to card_pay_type.
	 */
	public void onAddToDatabase(ContentValues values) {
		values.put("card_name", name);
		values.put("card_pay_type", pay_type);
		values.put("card_account_num", accountNum);
		values.put("card_password_num", passwordNum);
		values.put("card_credit", credit);

	}

}
