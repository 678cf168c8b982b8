package com.evletix.fwatch.proxy;

import com.evletix.fwatch.data.Alarm;
import com.evletix.fwatch.data.Course;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.api.GetAlarmReq;
import com.evletix.fwatch.data.api.GetAlarmRsp;
import com.evletix.fwatch.data.api.GetCourseForbiddenNewRsp;
import com.evletix.fwatch.data.api.GetCourseForbiddenRsp;
import com.evletix.fwatch.data.api.GetCourseListRsp;
import com.evletix.fwatch.data.api.SetAlarmReq;
import com.evletix.fwatch.data.api.SetAlarmRsp;
import com.evletix.fwatch.data.api.SetCourseListReq;
import com.evletix.fwatch.data.api.SetForbiddenNewReq;
import com.evletix.fwatch.data.api.SetForbiddenReq;
import com.evletix.fwatch.data.api.WatchVersionReq;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Domain;

import java.util.ArrayList;

/**
 * 课程表、上课禁用时段、闹钟/喝水提醒接口
 */
public class CourseProxy {

    public static void getCourseList(String mobile, Integer appUserId, Integer watchUserId, String version,
                                     BaseCallBack<GetCourseListRsp> callback) {
        postVersion(Domain.URL_GET_COURSE_LIST, mobile, appUserId, watchUserId, version, callback);
    }

    public static void setCourseList(String mobile, Integer appUserId, Integer watchUserId, ArrayList<Course> courses,
                                     BaseCallBack<BaseRsp> callback) {
        String token = UserManager.instance().getToken();
        SessionCall.post(Domain.URL_SET_COURSE_LIST, watchUserId,
                new SetCourseListReq(mobile, appUserId, token, watchUserId, courses), callback);
    }

    public static void getForbidden(String mobile, Integer appUserId, Integer watchUserId, String version,
                                    BaseCallBack<GetCourseForbiddenRsp> callback) {
        postVersion(Domain.URL_GET_COURSE_FORBINDEN, mobile, appUserId, watchUserId, version, callback);
    }

    public static void setForbidden(String mobile, Integer appUserId, Integer watchUserId, String disable,
                                    GetCourseForbiddenRsp.ForbiddenTime forbiddenTime, BaseCallBack<BaseRsp> callback) {
        String token = UserManager.instance().getToken();
        SessionCall.post(Domain.URL_SET_COURSE_FORBINDEN, watchUserId,
                new SetForbiddenReq(mobile, appUserId, token, watchUserId, disable, forbiddenTime), callback);
    }

    public static void getForbiddenNew(String mobile, Integer appUserId, Integer watchUserId, String version,
                                       BaseCallBack<GetCourseForbiddenNewRsp> callback) {
        postVersion(Domain.URL_GET_COURSE_FORBINDEN_NEW, mobile, appUserId, watchUserId, version, callback);
    }

    public static void setForbiddenNew(String mobile, Integer appUserId, Integer watchUserId,
                                       ArrayList<GetCourseForbiddenNewRsp.ForbiddenTimeNew> forbidden,
                                       BaseCallBack<BaseRsp> callback) {
        String token = UserManager.instance().getToken();
        SessionCall.post(Domain.URL_SET_COURSE_FORBINDEN_NEW, watchUserId,
                new SetForbiddenNewReq(mobile, appUserId, token, watchUserId, forbidden), callback);
    }

    /** type 3 闹钟，4 喝水提醒 */
    public static void getAlarm(Integer watchUserId, int voiceVersion, int alarmVersion, int type,
                                BaseCallBack<GetAlarmRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_GET_ALARM, watchUserId, new GetAlarmReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, voiceVersion, alarmVersion, type), callback);
    }

    public static void setAlarm(Integer watchUserId, int action, Alarm alarm, int type, BaseCallBack<SetAlarmRsp> callback) {
        UserManager user = UserManager.instance();
        SessionCall.post(Domain.URL_SET_ALARM, watchUserId, new SetAlarmReq(user.getMobile(), user.getUserId(),
                user.getToken(), watchUserId, action, alarm, type), callback);
    }

    /** A watch's list, sent with the version the app holds. */
    private static <T> void postVersion(String url, String mobile, Integer appUserId, Integer watchUserId, String version,
                                        BaseCallBack<T> callback) {
        String token = UserManager.instance().getToken();
        SessionCall.post(url, watchUserId, new WatchVersionReq(mobile, appUserId, token, watchUserId, version), callback);
    }
}
