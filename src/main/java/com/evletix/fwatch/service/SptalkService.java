/*
 * Polls a server for offline message counts for the logged-in user and raises a status-bar
 * notification when it finds any. Each start command sends one HTTP POST through OkGo. The
 * callback turns the reply into a message type and posts it to the main-thread handler, which
 * shows the notification or, for a stop message, stops the service. After a failed query, or a
 * successful reply without app-user messages, the next delay is chosen from how long ago onCreate
 * ran and passed to ServiceUtil.invokeTimerSptalkService. onCreate sets mStartDate and
 * notificationManager, so both exist before any query or notification runs.
 */
package com.evletix.fwatch.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.activity.SplashActivity;
import com.evletix.fwatch.mina.ServiceUtil;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Domain;
import com.evletix.fwatch.utils.ZmLog;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.elnolin.forwatch.R;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 查询app离线消息服务
 */
@SuppressWarnings("deprecation")
public class SptalkService extends Service
{

    private static final String TAG = SptalkService.class.getSimpleName();// 记录日志用
    private static final String TIME_SPTALK_URL = Domain.URL_TALK;// 查询离线消息url

    /**
     * Message codes shared by the query callback and the handler. Values 1 and 2 also index
     * mTickerTextId and set the notification id (type + 1000).
     */
    private static final int MSG_NOT_HAS = 0;
    private static final int MSG_APP_USER_HAS_MESSAGE = 1;
    private static final int MSG_WATCH_USER_HAS_MESSAGE = 2;

    private static final int MSG_STOP = 3;

    /**
     * Indexed by message type. Slot 0 is a placeholder, because showNotify is only reached with
     * types 1 and 2.
     */
    private final static int[] mTickerTextId = new int[]{
            0,
            R.string.app_has_new_msg,
            R.string.watch_has_new_msg};
    /**
     * Set once in onCreate. setNextQueryTimer measures elapsed time from here to lengthen the
     * polling interval.
     */
    private Date mStartDate;
    private NotificationManager notificationManager;

    /**
     * 判断服务是否在运行
     */
    public static boolean isRunning(Context context) {
        // Scans every running service the system reports and matches this class's fully qualified
        // name. A null or empty list means not running.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            ActivityManager.RunningServiceInfo rsi = serviceList.get(i);
            if (rsi.service.getClassName().equals(SptalkService.class.getName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 停止服务
     */
    public static void stopService(Context context) {
        // The check makes this a no-op when the service is not running.
        if (isRunning(context)) {
            Intent intent = new Intent(context, SptalkService.class);
            context.stopService(intent);
        }
    }

    /**
     * 处理通知及服务关闭事件
     */
    private Handler handler = new Handler()
    {
        // The no-argument Handler constructor binds this to the Looper of the thread that built
        // the service. Codes other than 1, 2 and 3, including MSG_NOT_HAS, fall through the switch
        // and are ignored.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_APP_USER_HAS_MESSAGE:// app有离线消息
                    showNotify(MSG_APP_USER_HAS_MESSAGE);
                    break;
                case MSG_WATCH_USER_HAS_MESSAGE:// 绑定的手表有离线消息
                    showNotify(MSG_WATCH_USER_HAS_MESSAGE);
                    break;
                case MSG_STOP:// 关闭服务
                    SptalkService.this.stopSelf();
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Must be fetched before any query can complete, since showNotify uses it.
        notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        mStartDate = new Date(System.currentTimeMillis());
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 开始查询离线消息
        ZmLog.i(TAG, "查询离线消息");
        // Each onStartCommand call runs exactly one query.
        talkAskRecv();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Drops queued notification messages so none appears after destruction. A pending MSG_STOP
        // is not removed.
        handler.removeMessages(MSG_APP_USER_HAS_MESSAGE);// 清空所有消息
        handler.removeMessages(MSG_WATCH_USER_HAS_MESSAGE);// 清空所有消息
        super.onDestroy();
    }

    /**
     * 显示离线消息通知条
     */
    private void showNotify(int type) {
        // type must be 1 or 2: it indexes mTickerTextId and gives notification id 1001 or 1002, so
        // a later notice of the same type replaces the earlier one while the two types can show
        // side by side.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.notify_offline_message);
        view.setImageViewResource(R.id.iv_icon, R.drawable.notification_lbs_small);
        view.setTextViewText(R.id.tv_message, this.getString(mTickerTextId[type]));

        Intent i = new Intent(this, SplashActivity.class);// 实际使用中由该地址的Activity进行接收
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes both notification types share one
        // PendingIntent, refreshed with this intent each time.
        PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);// 设置默认的消息提示声音

        builder.setContent(view).setContentIntent(pi)
                .setWhen(System.currentTimeMillis())
                .setTicker(getText(mTickerTextId[type]))
                .setOngoing(false).setAutoCancel(true)
                .setSound(uri, AudioManager.STREAM_MUSIC)// 设置提示声音
                .setDefaults(Notification.DEFAULT_ALL);// 设置多种属性一起作用
        Notification notify = builder.build();
        // Set on the public field after build(); the builder itself is given no small icon.
        notify.icon = R.drawable.notification_lbs_small;// 设置状态通知栏小图标
        notificationManager.notify(type + 1000, notify);
    }

    /**
     * 查询服务器的离线消息（一个方法，包含查询app的离线消息和查询手表的离线消息）
     */
    public void talkAskRecv() {

        ZmLog.i(TAG, "talkAskRecv()");

        // Without a user id no request is sent and no next query is scheduled, so polling ends
        // until the service is started again.
        Integer userId = UserManager.instance().getUserId();
        if (userId != null) {

            // Gson uses TalkAskRecvParam's field names as keys; for user 42 this gives
            // {"userid":-1,"appuser":42}.
            String params = new Gson().toJson(new TalkAskRecvParam(-1, userId)).toString();
            // 1.创建RequestBody，用于封装请求RequestBody
            RequestBody body = RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), params);

            // 2.创建Request
            OkGo.<TalkAskRecv>post(TIME_SPTALK_URL)
                    .cacheKey(TIME_SPTALK_URL + userId)
                    .upRequestBody(body)
                    .execute(new AbsCallback<TalkAskRecv>()
                    {
                        @Override
                        public TalkAskRecv convertResponse(okhttp3.Response response) throws Throwable {
                            // Any status but 200 throws, so OkGo treats the request as failed and
                            // onError schedules the next query.
                            if (response.code() != 200) {
                                throw new IllegalStateException(response.message());
                            }
                            // A missing body yields a null result. onSuccess then does nothing,
                            // not even schedule another query.
                            if (response.body() == null) {
                                return null;
                            }
                            return new Gson().fromJson(response.body().string().trim(), TalkAskRecv.class);
                        }

                        @Override
                        public void onSuccess(Response<TalkAskRecv> response) {
                            // App-user messages outrank bound-watch messages: appselfret 2 with
                            // appsonret 5 gives type 1, while 0 with 5 gives type 2. The userret
                            // count is only logged.
                            int whatType = MSG_NOT_HAS;//类型
                            TalkAskRecv result = response.body();
                            if (result != null) {

                                if (result.getAppSelfRet() > 0) {
                                    ZmLog.i(TAG, "forwatch有消息");
                                    whatType = MSG_APP_USER_HAS_MESSAGE;
                                }
                                if (result.getAppSonRet() > 0) {
                                    ZmLog.i(TAG, "forwatch绑定的手表有消息");
                                    if (whatType == MSG_NOT_HAS) {
                                        whatType = MSG_WATCH_USER_HAS_MESSAGE;
                                    }
                                }
                                if (result.getUserRet() > 0) {
                                    ZmLog.i(TAG, "手表有消息");
                                }
                                // MSG_NOT_HAS is also sent; the handler ignores it.
                                handler.sendEmptyMessage(whatType);
                                // When app-user messages were found, polling stops here; in every
                                // other case the next query is scheduled.
                                if (MSG_APP_USER_HAS_MESSAGE != whatType) {
                                    // 设置下次查询
                                    setNextQueryTimer();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<TalkAskRecv> response) {
                            // Scheduling errors are swallowed so super.onError still runs.
                            try {
                                // 设置下次查询
                                setNextQueryTimer();
                            } catch (Exception e) {
                            }
                            super.onError(response);
                        }
                    });
            return;
        }
        ZmLog.i(TAG, "userid为空！");
    }

    /**
     * 设置下次查询
     */
    private void setNextQueryTimer() {
        // Polling slows as the service ages. Up to and including 30 minutes after onCreate the
        // delay is 1 minute, past 30 minutes it is 5, and past an hour it is 60. For example, 45
        // minutes elapsed gives 5 * 60 * 1000 = 300000 ms.
        long nextOccurTime = 0L;
        Date nextDate = new Date(System.currentTimeMillis()); // 当前时间
        long diffTime = nextDate.getTime() - mStartDate.getTime();
        if (diffTime > 60 * 60 * 1000) {
            nextOccurTime = 60 * 60 * 1000;// 大于一个小时查询一次
        } else if (diffTime > 30 * 60 * 1000) {
            nextOccurTime = 5 * 60 * 1000;
        } else {
            nextOccurTime = 1 * 60 * 1000;
        }
        // The delay, in milliseconds, goes to ServiceUtil with this service as the context.
        ServiceUtil.invokeTimerSptalkService(SptalkService.this, nextOccurTime);
    }

    /**
     * Gson writes these field names as JSON keys, so renaming a field changes the request the
     * server receives.
     */
    private class TalkAskRecvParam implements Serializable
    {
        private Integer userid;
        private Integer appuser;

        public TalkAskRecvParam(Integer userid, Integer appuser) {
            this.userid = userid;
            this.appuser = appuser;
        }
    }


    /**
     * Gson fills these strings from the reply keys userret, appsonret and appselfret. Each getter
     * parses its field as a decimal int and returns 0 when ZmStringUtil.isEmpty reports it empty,
     * so a missing key counts as no messages.
     */
    private class TalkAskRecv implements Serializable
    {
        private String userret; // 手表离线消息数
        private String appsonret; // 绑定的手表离线消息数
        private String appselfret; // app离线消息数

        /**
         * 手表离线消息数
         */
        public int getUserRet() {
            if (!ZmStringUtil.isEmpty(userret)) {
                return Integer.valueOf(userret);
            }
            return 0;
        }

        public int getAppSonRet() {
            if (!ZmStringUtil.isEmpty(appsonret)) {
                return Integer.valueOf(appsonret);
            }
            return 0;
        }

        public int getAppSelfRet() {
            if (!ZmStringUtil.isEmpty(appselfret)) {
                return Integer.valueOf(appselfret);
            }
            return 0;
        }
    }
}
