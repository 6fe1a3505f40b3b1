/*
 * Holds an int code, a tid string and a msg string through plain getters and setters; code is the
 * only numeric field, so it needs no parsing.
 */
package cn.wellabex.mobilegames.mixed.model;

public class TaskCompleteInfo {
    private int code;
    private String tid;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
