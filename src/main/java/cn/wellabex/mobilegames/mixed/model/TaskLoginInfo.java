/*
 * Holds one token string, set and read through a plain getter and setter.
 */
package cn.wellabex.mobilegames.mixed.model;

public class TaskLoginInfo {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
