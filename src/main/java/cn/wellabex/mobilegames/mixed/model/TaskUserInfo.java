/*
 * Holds today_coins, coins and invitation_code as Strings through plain getters and setters; the
 * coin values stay text, so arithmetic on them needs parsing first, for example with
 * AppUtils.parseLong.
 */
package cn.wellabex.mobilegames.mixed.model;

public class TaskUserInfo {
    private String today_coins;
    private String coins;
    private String invitation_code;

    public String getToday_coins() {
        return today_coins;
    }

    public void setToday_coins(String today_coins) {
        this.today_coins = today_coins;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }
}
