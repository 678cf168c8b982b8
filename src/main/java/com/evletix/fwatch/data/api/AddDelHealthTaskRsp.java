package com.evletix.fwatch.data.api;

public class AddDelHealthTaskRsp extends BaseRsp {
    private int task_id;

    public int getTask_id() {
        return task_id;
    }
}
