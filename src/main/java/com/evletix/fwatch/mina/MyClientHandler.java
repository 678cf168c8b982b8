/*
 * Receives MINA session events for the connector that ConnectionManager builds, and logs each one.
 * Its only logic is in sessionIdle: when the session has been idle both ways, a command still
 * pending in SessionManager counts as timed out unless it is a heart rate or temperature request.
 * Such a command is cleared and reported through CmdSocketService's status broadcast. Received
 * messages are only logged.
 */
package com.evletix.fwatch.mina;

import android.content.Context;
import android.util.Log;

import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class MyClientHandler extends IoHandlerAdapter {
    private static final String TAG = "NewCmd";
    private Context mContext;

    public MyClientHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        Log.e(TAG, "sessionCreated() sessionID=" + session.getId());
        super.sessionCreated(session);
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        Log.e(TAG, "sessionOpened() sessionID=" + session.getId());
        super.sessionOpened(session);
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        Log.e(TAG, "sessionClosed() sessionID=" + session.getId());
        super.sessionClosed(session);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        Log.e(TAG, "sessionIdle() sessionID=" + session.getId() + ", status=" + status);

        // A value of 0 means nothing is pending; with ConnectionManager's 60-second BOTH_IDLE
        // setting, an unanswered command times out after a minute with no traffic either way.
        int cmd = SessionManager.getInstance().getCmd();

        if (status == IdleStatus.BOTH_IDLE) {
            //判断是否有未收到服务器回复的指令
            if (0 != cmd && CmdSocketService.HEART_RATE != cmd && CmdSocketService.GET_TEMPERATURE != cmd) {
                //指令超时
                Log.i(TAG, "指令" + SessionManager.getInstance().getCmd() + "超时");
                // Cleared before the broadcast so the next idle event does not report the same
                // command again.
                SessionManager.getInstance().setCmd(0, 0);
                //没有回复的指令做前台通知--指令超时
                UserManager.instance().getCmdSocketService2().sendCmdStatusBrodcast(false, cmd, true, SessionManager.getInstance().getWatchUserid(), 4);
            }
        }
        super.sessionIdle(session, status);
    }

    @Override
    public void inputClosed(IoSession session) throws Exception {
        Log.e(TAG, "inputClosed() sessionID=" + session.getId());
        super.inputClosed(session);
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        Log.e(TAG, "exceptionCaught() sessionID=" + session.getId() + ", cause:" + cause.toString());
        super.exceptionCaught(session, cause);
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        Log.e(TAG, "messageSent() sessionID=" + session.getId());
        Log.e(TAG, "发送给服务器端消息：" + message.toString());

        super.messageSent(session, message);
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        Log.e(TAG, "messageReceived() sessionID=" + session.getId());

        // 接受服务器的消息
        Log.e(TAG, "接收到服务器端消息：" + message.toString());

    }
}
