/*
 * Keeps one TCP client connection open with Apache MINA and reconnects whenever its session is
 * destroyed. reconnect rebuilds the connector through init and passes a ConnTask to the
 * ReconnectAsyncTask thread. That thread connects, retries every ten seconds on failure, and posts
 * each result through a Handler. onProgressUpdate then stores the session in SessionManager and
 * writes the login command. The thread starts in the constructor; disconnect stops it and disposes
 * the connector, after which reconnect returns at once because the thread field is null.
 */
package com.evletix.fwatch.mina;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evletix.fwatch.service.CmdSocketService;

import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoService;
import org.apache.mina.core.service.IoServiceListener;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class ConnectionManager {
    private static final String TAG = "NewCmd";

    private Context mContext;
    private ConnectionConfig mConfig;

    /**
     * 此连接器需要为具体的connector, 如NioSocketConnector、NioDatagramConnector分别对应TCP、UDP
     */
    private NioSocketConnector mConnector;
    private IoSession mSession;
    /**
     * Created and started together with the manager; disconnect sets it to null, and reconnect
     * checks for that.
     */
    private ReconnectAsyncTask mReconnectAsyncTask = new ReconnectAsyncTask();

    /**
     * 输出连接状态日志
     *
     * @param str
     */
    private void sendToUI(String str) {
        Log.d(TAG, str);
    }

    /**
     * sessionDestroyed calls reconnect, so any session that ends, whatever the cause, restarts the
     * connect cycle; disconnect removes this listener before disposing so that its own shutdown
     * does not do so.
     */
    private IoServiceListener MyIoServiceListener = new IoServiceListener() {
        @Override
        public void sessionCreated(IoSession ioSession) throws Exception {
            Log.d(TAG, "sessionCreated, ioSession=" + ioSession);
        }

        @Override
        public void sessionDestroyed(IoSession ioSession) throws Exception {
            Log.d(TAG, "sessionDestroyed, ioSession=" + ioSession);
            reconnect();
        }

        @Override
        public void serviceActivated(IoService ioService) throws Exception {
        }

        @Override
        public void serviceDeactivated(IoService ioservice) throws Exception {
        }

        @Override
        public void sessionClosed(IoSession ioSession) throws Exception {
            Log.d(TAG, "sessionClosed, ioSession=" + ioSession);
        }

        @Override
        public void serviceIdle(IoService ioservice, IdleStatus idleStatus) throws Exception {
        }
    };


    public ConnectionManager(ConnectionConfig config) {
        Log.d(TAG, "ConnectionManager 构造");
        mContext = config.getContext();
        mConfig = config;

        // The thread starts idle and nothing connects until reconnect or checkConnect queues a
        // task.
        mReconnectAsyncTask.start();
    }


    /**
     * Disposes a still-live earlier connector before building a new one, so each reconnect uses a
     * fresh connector with handler, codec and keep-alive filters.
     */
    private void init() {
        if (mConnector != null) {
            if (!mConnector.isDisposed()) {
                mConnector.removeListener(MyIoServiceListener);
                mConnector.dispose();
                mConnector = null;
            }
        }
        Log.d(TAG, "init() ip = " + mConfig.getHost() + " port = " + mConfig.getPort());

        mConnector = new NioSocketConnector();
        mConnector.getSessionConfig().setReadBufferSize(mConfig.getReadBufferSize());

        //设置空闲检测时间（秒）
        mConnector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 60);
        mConnector.setConnectTimeoutMillis(mConfig.getConnectionTimeout());
        mConnector.setHandler(new MyClientHandler(mContext));
        mConnector.addListener(MyIoServiceListener);

        try {
            mConnector.getFilterChain().addLast("logging", new LoggingFilter());
            mConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MyCodecFactory()));
            // Heartbeats come from MyHeartFactory on writer idle; setForwardEvent(true) also
            // passes idle events on to the handler, which sessionIdle relies on.
            KeepAliveFilter heartFilter = new KeepAliveFilter(new MyHeartFactory(), IdleStatus.WRITER_IDLE);
            heartFilter.setForwardEvent(true);
            heartFilter.setRequestTimeoutHandler(KeepAliveRequestTimeoutHandler.LOG);
            heartFilter.setRequestInterval(ConnectionConst.KEEP_ALIVE_INTERVAL);//设置心跳包的发送间隔（秒）
            if (!mConnector.getFilterChain().contains("keepAlive")) {
                mConnector.getFilterChain().addLast("keepAlive", heartFilter);
                mConnector.getSessionConfig().setKeepAlive(true);
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Takes effect on the next attempt, because run reads host and port from mConfig for each
     * task; a null port throws when it is unboxed.
     */
    public synchronized void setAddress(String host, Integer port) {
        mConfig.setHost(host);
        mConfig.setPort(port);
    }


    /**
     * Acts only when a connector exists and is not active, so it does nothing before the first
     * reconnect.
     */
    public void checkConnect() {
        if (mConnector != null && !mConnector.isActive()) {
            reconnect();
        }
    }

    /**
     * Each call replaces any queued task, so repeated calls collapse into one pending attempt on
     * the newest connector.
     */
    public synchronized void reconnect() {
        if (null == mReconnectAsyncTask) {
            return;
        } else {
            init();
        }
        ConnTask task = new ConnTask(mConnector);
        mReconnectAsyncTask.setTask(task);
    }

    /**
     * Terminates the thread and joins it before disposing, so no connect attempt runs against a
     * disposed connector; the SessionManager session is closed and removed before the connector
     * goes.
     */
    public synchronized void disconnect() {
        sendToUI("断开连接：ConnectionManager=" + this.hashCode());
        mReconnectAsyncTask.terminate();
        try {
            mReconnectAsyncTask.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mReconnectAsyncTask = null;

        if (mConnector != null) {
            mConnector.removeListener(MyIoServiceListener);
        }
        SessionManager.getInstance().closeSession();
        SessionManager.getInstance().removeSession();
        //关闭 tcp 通道
        if (null != mConnector) {
            mConnector.dispose();
        }
        mConnector = null;
        mSession = null;
        mContext = null;
    }


    /**
     * Carries the connector into the worker thread and brings the outcome, session and connected
     * flag, back through the Handler.
     */
    private class ConnTask {
        private NioSocketConnector connector;
        private IoSession session;
        private boolean connected;
        private String message;

        public ConnTask(NioSocketConnector connector) {
            super();
            this.connector = connector;
        }

        public NioSocketConnector getConnector() {
            return connector;
        }

        public IoSession getSession() {
            return session;
        }

        public void setSession(IoSession session) {
            this.session = session;
        }

        public boolean isConnected() {
            return connected;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    private class ReconnectAsyncTask extends Thread {
        private LinkedBlockingQueue<ConnTask> linkedBlockingQueue = new LinkedBlockingQueue<ConnTask>();
        private volatile boolean isRunning = true;
        /**
         * Built without a Looper while ConnectionManager is being constructed, so results are
         * handled on the thread that created the manager, which must have a Looper.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onProgressUpdate(msg);
            }
        };

        /**
         * interrupt wakes the poll or the ten-second sleep so the loop can see that isRunning is
         * false.
         */
        public void terminate() {
            isRunning = false;
            interrupt();
        }

        public void setTask(ConnTask task) {
            linkedBlockingQueue.clear();
            try {
                linkedBlockingQueue.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Blocks until the attempt ends; a failed attempt makes getSession throw, which the catch
         * turns into false.
         */
        private boolean connect(ConnTask task) {
            try {
                ConnectFuture future = task.getConnector().connect();
                future.awaitUninterruptibly();
                task.setSession(future.getSession());
                return true;
            } catch (Exception ioe) {
                Log.e(TAG, "connect error = " + ioe.toString());
                ioe.printStackTrace();
            }
            return false;
        }

        @Override
        public void run() {
            while (isRunning) {
                try {
                    // The 10-second poll timeout lets the loop check isRunning again even when no
                    // work arrives.
                    ConnTask task = linkedBlockingQueue.poll(10L, TimeUnit.SECONDS);
                    if (null == task) {
                        continue;
                    } else {
                        // The address is taken from mConfig at attempt time, so setAddress applies
                        // to the next try.
                        task.connector.setDefaultRemoteAddress(new InetSocketAddress(mConfig.getHost(), mConfig.getPort()));
                        if (connect(task)) {
                            task.setConnected(true);
                            // A success drops any task queued meanwhile.
                            linkedBlockingQueue.clear();
                        } else {
                            task.setConnected(false);
                            // A failure queues the same task again unless a newer one has arrived,
                            // then waits 10 seconds; a server that stays down is retried about
                            // every ten seconds until it answers or terminate is called.
                            if (linkedBlockingQueue.isEmpty()) {
                                setTask(task);
                            }
                            Thread.sleep(10000L);
                        }
                        publishProgress(task);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            Log.w(TAG, "退出长连接守护!");
        }

        private void publishProgress(ConnTask connTask) {
            Message message = new Message();
            message.obj = connTask;
            handler.sendMessage(message);
        }

        /**
         * Runs on the Handler's thread; a session without a remote address counts as failed and
         * triggers another reconnect, while a good one gets the login command at once.
         */
        private void onProgressUpdate(Message msg) {
            ConnTask task = (ConnTask) msg.obj;
            if (task.isConnected()) {
                mSession = task.getSession();
                InetSocketAddress socketAddr = (InetSocketAddress) mSession.getRemoteAddress();
                if (socketAddr == null) {
                    sendToUI("连接失败：sessionID=" + mSession.getId());
                    reconnect();
                } else {
                    sendToUI("连接[sessionID="
                            + mSession.getId() + ","
                            + socketAddr.getAddress().getHostAddress() + ":"
                            + socketAddr.getPort() + "]成功");

                    SessionManager.getInstance().setSession(mSession);
                    SessionManager.getInstance().writeToServer(CmdSocketService.makeLoginCmdServerPackage());
                }
            } else {
                sendToUI("连接失败：ConnectionManager=" + ConnectionManager.this.hashCode());
            }
        }
    }
}
