package com.evletix.fwatch.data.api;

import com.evletix.fwatch.data.HealthTask;

import java.util.ArrayList;

public class GetHealthTaskRsp extends BaseRsp {
    private ArrayList<HealthTask> task_list;

    public ArrayList<HealthTask> getTask_list() {
        return task_list;
    }
}
