package com.evletix.fwatch.proxy;

import com.evletix.fwatch.data.api.AddDelHealthTaskRsp;
import com.evletix.fwatch.data.api.GetHealthDataRsp;
import com.evletix.fwatch.data.api.GetHealthTaskRsp;
import com.evletix.fwatch.data.api.GetTemperatureListReq;
import com.evletix.fwatch.data.api.HealthTaskReq;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Domain;

/**
 * 健康数据与健康任务/日程接口
 */
public class HealthProxy {

    /** 某天（yyyy-MM-dd）的体温、心率、血氧、血压数据 */
    public static void getTemperatureParam(Integer watchUserId, String date, BaseCallBack<GetHealthDataRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_GET_HEALTH_DATA, watchUserId, new GetTemperatureListReq(user.getMobile(),
                user.getUserId(), user.getToken(), watchUserId, date), callback);
    }

    /** taskId 0 新增，否则修改；type 0 健康任务，1 日程 */
    public static void addHealthTask(Integer watchUserId, String name, String content, String time, int taskId,
                                     int taskSwitch, int type, BaseCallBack<AddDelHealthTaskRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_ADD_HEALTH_TASK, watchUserId, new HealthTaskReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, taskId, name, content, time, taskSwitch, type), callback);
    }

    /** The watch's health tasks and calendar events. */
    public static void getHealthTask(Integer watchUserId, BaseCallBack<GetHealthTaskRsp> callback) {
        SessionCall.post(Domain.URL_GET_HEALTH_TASK, watchUserId, SessionCall.watchReq(watchUserId), callback);
    }

    public static void delHealthTask(Integer watchUserId, int taskId, BaseCallBack<AddDelHealthTaskRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_DEL_HEALTH_TASK, watchUserId, new HealthTaskReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, taskId), callback);
    }
}
