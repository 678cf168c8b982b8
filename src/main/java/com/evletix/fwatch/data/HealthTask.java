package com.evletix.fwatch.data;

import java.io.Serializable;

public class HealthTask implements Serializable {
    private int task_switch;
    private int task_id;
    private String task_name;
    private String task_content;
    private String task_time;
    /** 0 voice health task, 1 calendar event */
    private int type;

    public HealthTask(int task_switch, int task_id, String task_name, String task_content, String task_time) {
        this.task_switch = task_switch;
        this.task_id = task_id;
        this.task_name = task_name;
        this.task_content = task_content;
        this.task_time = task_time;
    }

    public int getTask_switch() {
        return task_switch;
    }

    public int getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_content() {
        return task_content;
    }

    public void setTask_content(String task_content) {
        this.task_content = task_content;
    }

    public String getTask_time() {
        return task_time;
    }

    public void setTask_time(String task_time) {
        this.task_time = task_time;
    }

    public int getType() {
        return type;
    }
}
