/*
 * Holds process-wide MINA connection state: the current IoSession, plus the last sent command and
 * its target watch, which the decoder resets to 0 after a result. Writes go through the stored
 * session and are dropped silently when there is none.
 */
package com.evletix.fwatch.mina;

import android.util.Log;

import org.apache.mina.core.session.IoSession;

public class SessionManager {
    private static volatile SessionManager mInstance;

    private IoSession mSession;

    private int cmd;

    private int watchUserid;

    private final static String TAG = "NewCmd";

    /**
     * Lazy singleton using double-checked locking; the volatile field keeps a half-built instance
     * from being seen by other threads.
     */
    public static SessionManager getInstance(){
        if (mInstance == null){
            synchronized (SessionManager.class){
                if (mInstance == null){
                    mInstance = new SessionManager();
                }
            }
        }
        return mInstance;
    }

    private SessionManager(){

    }

    public void setSession(IoSession session){
        Log.e(TAG, "setSession: sessionID=" + session.getId());
        mSession = session;
        // count goes up on each setSession, and goes down in removeSession only when a session was
        // actually held.
        count ++;
    }

    public IoSession getSession(){
        return mSession;
    }

    public int getCmd() {
        return cmd;
    }

    public int getWatchUserid() {
        return watchUserid;
    }

    /**
     * 设置发送的指令和目标手表ID
     */
    public void setCmd(int cmd, int watchUserid) {
        this.cmd = cmd;
        this.watchUserid = watchUserid;
    }

    public void writeToServer(Object message){
        if( mSession != null && message != null){
            Log.e(TAG, "writeToServer: sessionID=" + mSession.getId());
            mSession.write(message);
        }
    }

    public void closeSession(){
        if (mSession != null){
            Log.e(TAG, "closeSession: sessionID=" + mSession.getId());
            // closeOnFlush sends queued writes before closing, but it leaves mSession set;
            // removeSession must be called to clear it.
            mSession.closeOnFlush();
        }
    }

    private Integer count = 0;
    public void removeSession(){
        Log.e(TAG, "removeSession: count=" + count);
        if(mSession != null){
            mSession = null;
            count --;
        }
    }

}
