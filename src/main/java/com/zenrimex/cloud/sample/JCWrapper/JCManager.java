/*
 * Owns one shared set of cloud SDK objects (client, media device, call and push) and turns their
 * callbacks into EventBus events, toasts and reports to DevManageProxy. initialize must run first:
 * it creates the objects in dependency order and seeds default preferences. It then reads the
 * display name, the maximum call count and the conference mode back from the default
 * SharedPreferences. A successful login registers push templates, and adding or removing a call
 * posts UI events and reports the call. The last login user id and password are kept in
 * preferences so loginIfLastLogined can log in again, and onLogout clears them.
 */
package com.zenrimex.cloud.sample.JCWrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallCallback;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCClientCallback;
import com.zenrimex.cloud.JCMediaDevice;
import com.zenrimex.cloud.JCMediaDeviceCallback;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.zenrimex.cloud.JCPush;
import com.zenrimex.cloud.JCPushTemplate;
import com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCCallMessageEvent;
import com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCEvent;
import com.zenrimex.cloud.sample.JCWrapper.JCEvent.JCLoginEvent;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.data.api.BaseRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.DevManageProxy;
import com.evletix.fwatch.user.UserManager;
import com.elnolin.forwatch.R;

import org.greenrobot.eventbus.EventBus;

public class JCManager implements JCClientCallback, JCCallCallback, JCMediaDeviceCallback {

    // 注意请使用自己的 APP_KEY
    private static final String APP_KEY = "YOUR_APP_KEY";

    // XiaoMi push
    private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";


    public JCClient client;

    public JCCall call;

    public JCPush push;

    public JCMediaDevice mediaDevice;

    private Context mContext;

    //Whether to use HMS push
    private boolean mIsHMSPush = false;

    /**
     * Holder idiom: INSTANCE is built the first time getInstance loads this class, and the JVM's
     * class initialization makes that happen once, even across threads.
     */
    private static final class JCManagerHolder {
        private static final JCManager INSTANCE = new JCManager();
    }

    public static JCManager getInstance() {
        return JCManagerHolder.INSTANCE;
    }

    /**
     * Must run before any other method, because those methods use mContext and the SDK objects set
     * here; it returns true in every path.
     */
    public boolean initialize(Context context) {
        mContext = context;

        client = JCClient.create(context, APP_KEY, this, null);
        // Creation order matters: the media device needs the client, and the call needs both.
        mediaDevice = JCMediaDevice.create(client, this);
        call = JCCall.create(client, mediaDevice, this);
        push = JCPush.create(client);

        client.setConfig("config_key_server_address", "http:cn" + ".router.justalkcloud.com:8080");
        // Runs after setConfig so the default server preference copies that address, and before
        // the reads below so the max-call key is already filled.
        generateDefaultConfig(context);
        client.displayName = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.cloud_setting_key_display_name), "");

        // Integer.valueOf throws on an empty string, but generateDefaultConfig has just stored
        // String.valueOf(call.maxCallNum) whenever the key was empty, so the first run reads back
        // the SDK default.
        call.maxCallNum = Integer.valueOf(PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.cloud_setting_key_call_max_num), ""));


        call.setConference(PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.cloud_setting_key_call_audio_conference), false));

        mediaDevice.autoRotate = false;

        return true;
    }

    public void uninitialize() {
        // The null check turns a second call into a no-op; objects are destroyed in reverse order
        // of creation.
        if (client != null) {
            JCPush.destroy();
            JCCall.destroy();
            JCMediaDevice.destroy();
            JCClient.destroy();
            push = null;
            call = null;
            mediaDevice = null;
            client = null;
        }

    }

    @Override
    public void onLogin(boolean successed, int cause) {
        EventBus.getDefault().post(new JCLoginEvent(successed, cause));

        // Templates are registered only after a successful login, because they use the logged-in
        // user id.
        if (successed) {

            // One template object is initialized and passed to addPushInfo three times: first with
            // the package name, then for calls, then for text.
            JCPushTemplate pushTemplate = new JCPushTemplate();
            //注意请务必使用未被使用的全局唯一标识
            pushTemplate.initWithMiPush(FWApplication.getContext().getPackageName()
                    , "111111");
            getInstance().push.addPushInfo(pushTemplate);
            pushTemplate.initWithCall(0, getInstance().client.getUserId(), "呼叫", "0", "");
            getInstance().push.addPushInfo(pushTemplate);

            //单个推送文本
            pushTemplate
                    .initWithText(0, getInstance().client.getUserId(), "Text", "消息", "0", "");
            getInstance().push.addPushInfo(pushTemplate);
            mediaDevice.setVideoMode(2, null);
        }
    }

    @Override
    public void onLogout(int cause) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.LOGOUT));
        // Storing empty strings makes loginIfLastLogined return false until saveLastLogined is
        // called with real values.
        saveLastLogined("", "");
    }

    @Override
    public void onClientStateChange(int oldState, int newState) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CLIENT_STATE_CHANGE));
    }

    @Override
    public void onCallItemAdd(JCCallItem callItem) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_ADD));
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UI));

        // For direction 0, the call's extra parameter becomes the order number in UserManager.
        if (callItem.getDirection() == 0) {
            UserManager.instance().setmOrderno(callItem.getExtraParam());
        }
        // A leading "dw" is stripped before parsing, so "dw123" reports 123 and "456" reports 456;
        // any other non-numeric id makes parseInt throw. The second argument is 1 here, for a call
        // being added.
        DevManageProxy.ReportVideoStart(callItem.getUserId().startsWith("dw") ?
                        Integer.parseInt(callItem.getUserId().substring(2)) :
                        Integer.parseInt(callItem.getUserId())
                , 1, callItem.getDirection() == 0 ? 0 : 1, 0, new BaseCallBack<BaseRsp>(BaseRsp.class) {
                    @Override
                    public void onSuccess(Response<BaseRsp> response) {

                    }
                });
    }

    @Override
    public void onCallItemRemove(JCCallItem callItem, int cause, String desc) {
        // Reason 0 shows a toast only when talking had begun; reasons without a case, such as 3, 5
        // and 6, show nothing.
        switch (callItem.getReason()) {
            case 0:
                if (callItem.getTalkingBeginTime() > 0) {
                    Toast.makeText(mContext, R.string.reason_decline, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                Toast.makeText(mContext, R.string.reason_not_login, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(mContext, R.string.reason_call_function_error, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(mContext, R.string.reason_network, Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Toast.makeText(mContext, R.string.reason_answer_fail, Toast.LENGTH_SHORT).show();
                break;
            case 8:
                Toast.makeText(mContext, R.string.reason_busy, Toast.LENGTH_SHORT).show();
                break;
            case 9:
                Toast.makeText(mContext, R.string.reason_refuse, Toast.LENGTH_SHORT).show();
                break;
            case 10:
                Toast.makeText(mContext, R.string.reason_user_offline, Toast.LENGTH_SHORT).show();
                break;
            case 11:
                Toast.makeText(mContext, R.string.reason_not_found, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_REMOVE));
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UI));

        // Same id parsing as onCallItemAdd, with 0 as the second argument; the fourth argument is
        // 1 only when talking began, so a call that ended while ringing reports 0.
        DevManageProxy.ReportVideoStart(callItem.getUserId().startsWith("dw") ?
                        Integer.parseInt(callItem.getUserId().substring(2)) :
                        Integer.parseInt(callItem.getUserId())
                , 0, callItem.getDirection() == 0 ? 0 : 1
                , callItem.getTalkingBeginTime() > 0 ? 1 : 0, new BaseCallBack<BaseRsp>(BaseRsp.class) {
                    @Override
                    public void onSuccess(Response<BaseRsp> response) {

                    }
                });
    }

    @Override
    public void onCallItemUpdate(JCCallItem callItem) {
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UPDATE));
        EventBus.getDefault().post(new JCEvent(JCEvent.EventType.CALL_UI));
    }

    @Override
    public void onMessageReceive(String userId, String message, JCCallItem callItem) {
        EventBus.getDefault().post(new JCCallMessageEvent(userId, message, callItem));
    }

    @Override
    public void onMissedCallItem(JCCallItem callItem) {
    }

    @Override
    public void onAudioOutputTypeChange(boolean auto) {
    }

    @Override
    public void onCameraUpdate() {
    }

    @Override
    public void onRenderReceived(JCMediaDeviceVideoCanvas videoCanvas) {
    }

    @Override
    public void onRenderStart(JCMediaDeviceVideoCanvas videoCanvas) {
    }

    public boolean loginIfLastLogined() {
        // Returns false without calling the client when no id was saved or onLogout cleared it;
        // otherwise it returns whatever client.login returns.
        String userId = PreferenceManager.getDefaultSharedPreferences(mContext).getString(mContext.getString(R.string.cloud_setting_last_login_user_id), null);
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        String password = PreferenceManager.getDefaultSharedPreferences(mContext).getString(mContext.getString(R.string.cloud_setting_last_login_password), null);
        return client.login(userId, password);
    }

    public void saveLastLogined(String userId, String password) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following read already sees the new values.
        PreferenceManager.getDefaultSharedPreferences(mContext)
                .edit()
                .putString(mContext.getString(R.string.cloud_setting_last_login_user_id), userId)
                .putString(mContext.getString(R.string.cloud_setting_last_login_password), password)
                .apply();
    }

    /**
     * Writes only keys that are empty, so values the user set survive; the display name is stored
     * as an empty string, which makes the key present without changing what reads return.
     */
    private void generateDefaultConfig(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        if (TextUtils.isEmpty(sp.getString(context.getString(R.string.cloud_setting_key_display_name), ""))) {
            editor.putString(context.getString(R.string.cloud_setting_key_display_name), "");
        }
        if (TextUtils.isEmpty(sp.getString(context.getString(R.string.cloud_setting_key_server), ""))) {
            editor.putString(context.getString(R.string.cloud_setting_key_server), client.getConfig("config_key_server_address"));

        }
        if (TextUtils.isEmpty(sp.getString(context.getString(R.string.cloud_setting_key_call_max_num), ""))) {
            editor.putString(context.getString(R.string.cloud_setting_key_call_max_num), String.valueOf(call.maxCallNum));

        }
        editor.apply();
    }

}
