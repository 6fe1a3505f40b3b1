/*
 * Holds the emulator fields of an entry and decides from them whether the entry needs an emulator.
 * The type is read back upper-cased through its getter, while isEmu reads the raw field.
 */
package cn.wellabex.mobilegames.mixed.model;

import android.text.TextUtils;

import cn.wellabex.mobilegames.mixed.util.AppUtils;

public class BaseEmuInfo {
    public String moniqibanbenhao;
    public String moniqibaoming;
    public String moniqileixing;
    public String moniqiurl;

    /**
     * Unlike the four public fields, the size can be reached only through its getter and setter.
     */
    private String moniqifilesize;

    /**
     * True only when both the package name and type fields hold text; a version or url alone
     * doesn't count, and null in either makes it false.
     */
    public boolean isEmu() {
        return !TextUtils.isEmpty(moniqibaoming) && !TextUtils.isEmpty(moniqileixing);
    }

    public String getMoniqibanbenhao() {
        return moniqibanbenhao;
    }

    public void setMoniqibanbenhao(String moniqibanbenhao) {
        this.moniqibanbenhao = moniqibanbenhao;
    }

    public String getMoniqibaoming() {
        return moniqibaoming;
    }

    public void setMoniqibaoming(String moniqibaoming) {
        this.moniqibaoming = moniqibaoming;
    }

    /**
     * Passes the raw field through AppUtils.asString before toUpperCase, so values compared
     * against this getter must be upper-case.
     */
    public String getMoniqileixing() {
        return AppUtils.asString(moniqileixing).toUpperCase();
    }

    public void setMoniqileixing(String moniqileixing) {
        this.moniqileixing = moniqileixing;
    }

    public String getMoniqiurl() {
        return moniqiurl;
    }

    public void setMoniqiurl(String moniqiurl) {
        this.moniqiurl = moniqiurl;
    }

    public String getMoniqifilesize() {
        return moniqifilesize;
    }

    public void setMoniqifilesize(String moniqifilesize) {
        this.moniqifilesize = moniqifilesize;
    }
}
