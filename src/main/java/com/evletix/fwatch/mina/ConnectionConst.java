/*
 * Mutable static defaults for the socket client: buffer sizes, keep-alive interval in seconds,
 * server host and port, retry count, and timeouts in milliseconds. ConnectionConfig.Builder reads
 * the host, port, read buffer size and timeout, and ConnectionManager reads the keep-alive
 * interval.
 */
package com.evletix.fwatch.mina;

public class ConnectionConst {
    /**
     * 读取缓冲区
     */
    public static int READ_BUFFER_SIZE = 2048;

    /**
     * 发送数据缓冲区大小
     */
    public static int SEND_BUFFER_SIZE = 2048;
    /**
     * 接受数据的缓冲大小
     */
    public static int RECV_BUFFER_SIZE = 2048;

    /**
     * 设置IDLE检测 时间
     */
    public static int KEEP_ALIVE_INTERVAL = 90;


    /**
     * 连接server的地址
     */
    public static String HOST = "203.0.113.10";
    public static int PORT = 9800;


    /**
     * 连接中断，重新连接次数
     */
    public static int CONNECT_RETRY_TIMES = 3;
    /**
     * 连接超时时间 30s
     */
    public static int CONNECTION_TIMEOUT = 30 * 1000;

    /**
     * 连接服务器的连接间隔 3s
     */
    public static int CONNECT_INTERVAL = 3 * 1000;

}
