/*
 * Sends the user back to the login screen. The static relogin clears user data and then sends an
 * in-app broadcast. onReceive handles that broadcast: it finishes every activity, signs out, and
 * tears down chat and socket state. It then starts LoginActivity in a new task.
 */
package com.evletix.fwatch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.activity.LoginActivity;
import com.evletix.fwatch.socket.SendPackageManager;
import com.evletix.fwatch.socket.SocketConnectManger;
import com.evletix.fwatch.socket.SocketGlobal;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.AppManager;
import com.evletix.fwatch.utils.Global;

public class ReLoginReceiver extends BroadcastReceiver {
    public static final String ACTION_RELOGIN = "fwatch.ACTION_RELOGIN";

    public static void relogin(boolean isUnBind) {
        // User data is cleared before the broadcast goes out, so onReceive always runs after the
        // clear; isUnBind is passed on as the second clear flag.
        UserManager.instance().clear(false, isUnBind);
        Intent intent = new Intent(ACTION_RELOGIN);
        Context context = FWApplication.getContext();
        // Limiting the broadcast to this package keeps it inside the app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_RELOGIN)) {
            AppManager.instance().finishAllActivity();
            //先发送一个退出信息，然后退出
            SendPackageManager.sendSignOutPackage();
            Global.setChangeServerSuccess(false);
            //将正在发送的消息更改为发送失败状态
            ChatDbOperationManager.getInstance().updateSendingMsgToFail();
            //关闭数据库连接
            ChatDbOperationManager.getInstance().closeChatDb();
            // The socket manager, the chat database singleton and the socket globals are destroyed
            // only after the database is closed, so the next login builds fresh instances.
            SocketConnectManger.getManager(context).destroy();
            ChatDbOperationManager.destoryInstance();
            SocketGlobal.destroy();
            Intent login = new Intent(context, LoginActivity.class);
            // A new-task flag is needed because the activity is started from a receiver context
            // and every activity was finished above.
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(login);
        }
    }
}
