package com.evletix.fwatch.data.api;

/** A health task (type 0) or calendar entry (type 1) of a watch; fields as in HealthTask. */
public class HealthTaskReq extends WatchBaseReq {
    private int task_id;
    private String task_name;
    private String task_content;
    private String task_time;
    private Integer task_switch;
    private Integer type;

    /** Deletes the task. */
    public HealthTaskReq(String mobile, Integer userid, String token, Integer watchUserId, int taskId) {
        super(mobile, userid, token, watchUserId);
        this.task_id = taskId;
    }

    /** Adds (task id 0) or changes the task. */
    public HealthTaskReq(String mobile, Integer userid, String token, Integer watchUserId, int taskId, String taskName,
                         String taskContent, String taskTime, int taskSwitch, int type) {
        this(mobile, userid, token, watchUserId, taskId);
        this.task_name = taskName;
        this.task_content = taskContent;
        this.task_time = taskTime;
        this.task_switch = taskSwitch;
        this.type = type;
    }
}
