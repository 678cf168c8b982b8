/*
 * Bound service that holds the command socket to the server and sends watch commands over it.
 * onBind builds a ConnectionConfig from the stored host and port, creates the ConnectionManager
 * and starts connecting. reconnect switches the address afterwards. sendCmd packs a command into
 * an encrypted frame, writes it through the SessionManager singleton, and reports failures with an
 * in-package ACTION_CMD broadcast. Every frame is an 84-byte header from getPackageHead followed
 * by an AES-encrypted body. checkConnect acts only after setLogined has been called and a network
 * is available.
 */
package com.evletix.fwatch.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.evletix.fwatch.data.aes.AES;
import com.evletix.fwatch.mina.ConnectionConfig;
import com.evletix.fwatch.mina.ConnectionManager;
import com.evletix.fwatch.mina.SessionManager;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Domain;
import com.evletix.fwatch.utils.FormatTransfer;

import java.nio.ByteBuffer;

public class CmdSocketService extends Service {
    private static final String TAG = "NewCmd";
    public static final int BIND_WATCH = 16;// 绑定手表
    public static final int BIND_VERIFY = 1024;// 绑定手表是否需要验证码
    public static final int MANAGER = 2048;// 管理员
    public static final int FIREWALL_CMD = 8;// 学习状态
    public static final int ALARM = 768;// 闹钟
    public static final int TAKE_PHOTO = 512;// 拍照
    public static final int LISTEN_CMD = 1;// 监听
    public static final int LISTEN_CLOSE_CMD = 32;// 关闭监听

    public static final int PHOTO = 5120;// 摄像头拍照
    public static final int PHOTO_CANCEL = 5376;// 取消拍照
    public static final int PHOTO_COMPLETE = 5632;// 拍照完成
    public static final int HABIT_PRAISE_CMD = 128;
    public static final int POWER_SYNC = 4352;// 同步电量
    public static final int WIFI = 2304;// 同步wifi列表
    public static final int FIREWALL_CMD_OPEN = 2816;// 打开网络限制
    public static final int COURSE_CMD_NEW = 2560;// 同步课程
    public static final int FIREWALL_CMD_CLOSE = 3072;// 关闭网络限制
    public static final int CLOSE_LOCATION_CMD = 3584;// 关闭定位
    public static final int UPDATE_HABIT_CMD = 3328;// 同步好习惯的名字
    public static final int REFRESH_LOC_CMD = 6656;// 刷新地图
    public static final int VIDEO_TALK_CMD = 6400;// 视频通话的状态
    public static final int LOCATION_RATE = 7424;// 设置定位频率
    public static final int DRINK = 7168;// 设置喝水警告
    public static final int SWITCH_SMS = 14080;// 开启、关闭SMS消息
    public static final int SET_TEMPERATURE = 0x3000;// 设置温度提醒
    public static final int REFRESH_SOS = 6912;// SOS紧急求救电话

    public static final int START_QQ = 14592;// 开启QQ
    public static final int START_QQ_VIDEO = 14848;// 和QQ聊天视频
    public static final int STOP_QQ_VIDEO = 15104;// 关闭QQ视频
    public static final int WATCH_REFRESH = 15616;// 刷新手表
    public static final int FIND_WATCH = 15360;// 发送通知到watch上
    public static final int GET_TEMPERATURE = 0x2900;// 获取温度
    public static final int GET_WATCH_CONTACT = 0x2400;// 获取远程电话本contact_sync
    public static final int SET_WATCH_CONTACT = 0x2500;// 设置远程电话本contact_sync
    public static final int GET_WATCH_POWER_RANK = 0x2600;// 获取手表耗电排行
    public static final int SET_WATCH_POWER_APP = 0x2700;// 设置手表耗电应用

    public static final int SET_APP_FORBIDDEN = 0X2300; // 设置App禁用
    public static final int GET_APP_FORBIDDEN = 0X2200;// 获取App 禁用

    public static final int HEART_RATE = 8448;// 获取心率

    public static final int SET_CALENDAR = 13824;// 添加日历事件
    public static final int GET_WIFI = 13568;// 获取wifi

    /**
     * Static, overwritten by each checkNetworkAvailable call, so it holds the most recent result.
     */
    public static boolean isNetConnective = false;// 网络连接状态

    public static final int START_AGORA_VIDEO = 0x8100;// 开启Agora视频
    public static final int STOP_VIDEO = 0x8200;// 暂停播放视频
    public static final int START_SAMMBO_VIDEO = 0x8400;// 开启Sammbo视频

    public static final int ACCEPT_VIDEO = 0x8300;// 是否接通
    public static final int BR_VIDEO = 0x3F00;// 监听状态广播
    public static final int COURSE_CMD = 2;
    public static final int FORBIDDEN_CMD = 2;
    public static final int TIMEOUT_RESULT = 10;
    /**
     * Result code broadcast when a command cannot be sent because no session is connected or
     * packing or writing it failed.
     */
    private static final int CMD_RESULT = 1;

    public static final String ACTION_CMD = "fwatch.ACTION_CMD";

    private ServiceBinder binder = new ServiceBinder();
    /**
     * Null until the first onBind; disconnect and checkConnect check for null, so reconnect must
     * only be called after a bind.
     */
    private ConnectionManager mManager;

    /**
     * Host and port start from the Domain defaults, are replaced by reconnect, and are read by
     * onBind when it builds the config.
     */
    private String mIp = Domain.SOCKET_HOST;

    private Integer mPort = Domain.SOCKET_PORT;

    /**
     * Set only by setLogined and never cleared in this class; checkConnect does nothing until it
     * is true.
     */
    private volatile boolean mLogined = false;

    public CmdSocketService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "cmdservice onBind");
        // This instance is registered with UserManager before the connection is created.
        UserManager.instance().setCmdSocketService2(this);

        ConnectionConfig config = new ConnectionConfig.Builder(this.getApplicationContext()).builder();

        // A null host or port leaves the builder's own value in the config.
        if (mIp != null) {
            config.setHost(mIp);
        }
        if (mPort != null) {
            config.setPort(mPort);
        }

        // Each onBind replaces the manager reference with a new ConnectionManager and starts
        // connecting at once.
        mManager = new ConnectionManager(config);
        mManager.reconnect();
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d(TAG, "cmdservice onRebind");
        super.onRebind(intent);
    }

    public class ServiceBinder extends Binder {
        public CmdSocketService getService() {

            return CmdSocketService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    public void setLogined() {
        mLogined = true;

    }

    public void reconnect(String ip, int port) {
        Log.d(TAG, "cmdreconnect ip = " + ip + "port = " + port);
        mIp = ip;
        mPort = port;

        // The address is updated on the manager before reconnecting, so the new connection uses
        // the new host and port.
        mManager.setAddress(mIp, mPort);
        mManager.reconnect();
    }

    public void disconnect() {
        Log.d(TAG, "cmd ConnectionManager.disconnect()");
        if (mManager != null) {
            mManager.disconnect();
        }

    }

    /**
     * Sends only when a session exists and is connected; otherwise a failure with CMD_RESULT is
     * broadcast. An exception from packing or writing also broadcasts a failure with CMD_RESULT.
     */
    public void sendCmd(int cmd, int watch_userId, String json) {

        try {
            if (mManager != null && SessionManager.getInstance().getSession() != null
                    && SessionManager.getInstance().getSession().isConnected()) {
                Log.d(TAG, "cmd 发送指令" + cmd);
                SessionManager.getInstance().writeToServer(makeSendCmdPackage(watch_userId, cmd, json));
                // The command and watch id are recorded on the session only after writeToServer
                // returns without throwing.
                SessionManager.getInstance().setCmd(cmd, watch_userId);
            } else {
                sendCmdStatusBrodcast(false, cmd, false, watch_userId, CMD_RESULT);
            }
        } catch (Exception e) {
            Log.e(TAG, "cmd send failed " + cmd, e);
            sendCmdStatusBrodcast(false, cmd, false, watch_userId, CMD_RESULT);
        }

    }

    public void rePing() {
        // Writes the re-ping frame directly, without the session checks that sendCmd makes.
        SessionManager.getInstance().writeToServer(makeRePingServerPackage());
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    /**
     * Returns null when no user id or AES seed is stored; otherwise the body is the user id
     * converted by FormatTransfer.toLH and encrypted with the seed.
     */
    public static byte[] makeLoginCmdServerPackage() {
        Integer userId = UserManager.instance().getUserId();
        String aesKey = UserManager.instance().getAesSeed();

        if (userId != null && aesKey != null) {
            byte[] key = FormatTransfer.toLH(userId);
            byte[] encrypt = AES.encrypt_byte(aesKey, key);

            // The frame is the encrypted body plus the 84-byte header. The header's length field
            // is the total minus 8. Example: 16 encrypted bytes give a 100-byte frame whose length
            // field is 92.
            int totalLen = encrypt.length + 84;

            ByteBuffer bb = ByteBuffer.allocate(totalLen);

            int readLen = totalLen - 8;
            bb.put(getPackageHead(1009, readLen));

            bb.put(encrypt);
            return bb.array();
        }

        return null;

    }

    /**
     * Builds the same frame as the login package with service id 1038 instead of 1009, and also
     * returns null without a user id or seed.
     */
    public static byte[] makeRePingServerPackage() {
        Integer userId = UserManager.instance().getUserId();
        String aesKey = UserManager.instance().getAesSeed();

        if (userId != null && aesKey != null) {
            byte[] key = FormatTransfer.toLH(userId);
            byte[] encrypt = AES.encrypt_byte(aesKey, key);

            int totalLen = encrypt.length + 84;

            ByteBuffer bb = ByteBuffer.allocate(totalLen);

            int readLen = totalLen - 8;
            bb.put(getPackageHead(1038, readLen));

            bb.put(encrypt);
            return bb.array();
        }

        return null;

    }

    private static byte[] getPackageHead(int serviceId, int msgLenth) {
        // Fields are written in order: magic text, length, service id, version text, user id. Any
        // bytes left after them stay zero because allocate zero-fills the buffer, and array
        // returns all 84 bytes.
        ByteBuffer bb = ByteBuffer.allocate(84);
        bb.put("ZFWL".getBytes());
        bb.put(FormatTransfer.toLH(msgLenth));
        bb.put(FormatTransfer.toLH(serviceId));
        bb.put("5.00".getBytes());
        bb.put(FormatTransfer.toLH(UserManager.instance().getUserId()));
        return bb.array();
    }

    /**
     * Receivers read the extras under the keys successed, cmd, isBack, watch_userid and result;
     * the overload below adds json.
     */
    public void sendCmdStatusBrodcast(boolean successed, int cmd, boolean isBack, int watchUserId, int result) {
        Intent intent = new Intent();
        intent.putExtra("successed", successed);
        intent.putExtra("cmd", cmd);
        intent.putExtra("isBack", isBack);
        intent.putExtra("watch_userid", watchUserId);
        intent.putExtra("result", result);
        intent.setPackage(getPackageName());
        intent.setAction(ACTION_CMD);
        sendBroadcast(intent);
    }

    public void sendCmdStatusBrodcast(boolean successed, int cmd, boolean isBack, int watchUserId, int result, String json) {
        Intent intent = new Intent();
        intent.putExtra("successed", successed);
        intent.putExtra("cmd", cmd);
        intent.putExtra("isBack", isBack);
        intent.putExtra("watch_userid", watchUserId);
        intent.putExtra("result", result);
        intent.putExtra("json", json);

        intent.setPackage(getPackageName());
        intent.setAction(ACTION_CMD);
        sendBroadcast(intent);
    }

    /**
     * The body is watch id, user id and command, followed by either the payload length and bytes,
     * or four zero bytes when json is null. The length counts bytes from the platform default
     * charset, not characters. Example: "{}" gives length 2.
     */
    private byte[] makeSendCmdPackage(int watchUserId, int cmd, String json) throws Exception {
        ByteBuffer bb;
        if (json != null) {
            byte[] watch_userId = FormatTransfer.toLH(watchUserId);
            byte[] user_id = FormatTransfer.toLH(UserManager.instance().getUserId());
            byte[] req_cmd = FormatTransfer.toLH(cmd);
            byte[] req_cmd_data_len = FormatTransfer.toLH(json.getBytes().length);
            byte[] req_cmd_datas = json.getBytes();
            bb = ByteBuffer.allocate(watch_userId.length + user_id.length + req_cmd.length
                    + req_cmd_data_len.length + json.getBytes().length);
            bb.put(watch_userId);
            bb.put(user_id);
            bb.put(req_cmd);
            bb.put(req_cmd_data_len);
            bb.put(req_cmd_datas);

        } else {

            byte[] watch_userId = FormatTransfer.toLH(watchUserId);
            byte[] user_id = FormatTransfer.toLH(UserManager.instance().getUserId());
            byte[] req_cmd = FormatTransfer.toLH(cmd);
            byte[] empty = new byte[4];
            bb = ByteBuffer.allocate(watch_userId.length + user_id.length + req_cmd.length + empty.length);
            bb.put(watch_userId);
            bb.put(user_id);
            bb.put(req_cmd);
            bb.put(empty);

        }

        // The whole body is encrypted with the stored AES seed and then framed under service id
        // 1011.
        byte[] encrypt = AES.encrypt_byte(UserManager.instance().getAesSeed(), bb.array());

        int totalLen = encrypt.length + 84;

        ByteBuffer bb1 = ByteBuffer.allocate(totalLen);

        int readLen = totalLen - 8;
        bb1.put(getPackageHead(1011, readLen));
        bb1.put(encrypt);

        return bb1.array();

    }

    public void checkConnect() {
        if (mManager == null) {
            return;
        }
        // Three conditions must hold: a manager exists, a network is available, and setLogined has
        // been called.
        if (checkNetworkAvailable(this) && mLogined) {
            mManager.checkConnect();
        }
    }

    /**
     * Besides returning the result, this updates the static isNetConnective flag.
     */
    public static boolean checkNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            isNetConnective = true;
        } else {
            isNetConnective = false;
        }
        return isNetConnective;
    }
}
