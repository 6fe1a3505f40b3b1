/*
 * Describes one task, with text fields for its titles, reward, type and description, and a numeric
 * status derived lazily from the string status. The first successful read of getTaskStatus turns
 * "ok" into 1 and "no" into 0, and the result is kept after that; setTaskStatus overrides the
 * number directly. task_mark drives the isNew and isHot checks.
 */
package cn.wellabex.mobilegames.mixed.model;

import android.text.TextUtils;

/**
 * taskStatus starts at -1, meaning not yet resolved; getTaskStatus replaces it only while it is
 * still -1.
 */
public class TaskInfo {

    //任务状态
    private int taskStatus = -1;
    private String type;
    private String status;
    //任务id
    private String id;
    //任务按钮字段
    private String button_title;
    //任务类型字段
    private String type_title;
    //请求类型
    private String request_type;
    private String task_mark;
    private String title;
    private String reward_coin;
    private boolean isOpen;
    private String description;

    /**
     * These public flags are set by callers; nothing in this class reads them.
     */
    public boolean isDownloadGame;
    public boolean isWxAuth;

    /**
     * Uses an exact, case-sensitive match; a null task_mark gives false because the literal is the
     * receiver of equals.
     */
    public boolean isNew() {
        return "new".equals(task_mark);
    }

    public boolean isHot() {
        return "hot".equals(task_mark);
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReward_coin() {
        return reward_coin;
    }

    public void setReward_coin(String reward_coin) {
        this.reward_coin = reward_coin;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTask_mark() {
        return task_mark;
    }

    public void setTask_mark(String task_mark) {
        this.task_mark = task_mark;
    }

    /**
     * Resolves only while taskStatus is -1 and status is non-empty: "ok" gives 1, "no" gives 0,
     * and any other text leaves -1 so a later call tries again. Once resolved, later changes to
     * status are ignored; for example, status "ok" yields 1, and after setStatus("no") it still
     * yields 1 unless setTaskStatus(-1) is called first.
     */
    public int getTaskStatus() {
        if (!TextUtils.isEmpty(status) && taskStatus == -1){
            if (status.equals("ok")) {
                taskStatus = 1;
            } else if (status.equals("no")) {
                taskStatus = 0;
            }
        }
        return taskStatus;
    }

    /**
     * Setting -1 lets the next getTaskStatus derive the value from status again.
     */
    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getButton_title() {
        return button_title;
    }

    public void setButton_title(String button_title) {
        this.button_title = button_title;
    }

    public String getRequest_type() {
        return request_type;
    }

    public void setRequest_type(String request_type) {
        this.request_type = request_type;
    }

    public String getType_title() {
        return type_title;
    }

    public void setType_title(String type_title) {
        this.type_title = type_title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
