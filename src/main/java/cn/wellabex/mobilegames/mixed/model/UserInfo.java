/*
 * Values are public String fields with getters only, so whatever fills an instance writes the
 * fields directly; access_key and session_id sit beside the profile fields uid, username,
 * nickname, email and logo.
 */
package cn.wellabex.mobilegames.mixed.model;

/**
 * The account that the server returns on login and register.
 */
public class UserInfo {
    public String uid, username, nickname, email, logo, access_key, session_id;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getLogo() {
        return logo;
    }

    public String getAccess_key() {
        return access_key;
    }

    public String getSession_id() {
        return session_id;
    }
}
