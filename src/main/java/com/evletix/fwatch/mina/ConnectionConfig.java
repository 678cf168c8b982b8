/*
 * Holds the host, port, read buffer size, connect timeout and Context that ConnectionManager uses
 * to open its socket. Builder takes only a Context, starts every other field from ConnectionConst,
 * and copies all of them into a new config in builder(). Host and port can be changed later
 * through the setters, which ConnectionManager.setAddress does.
 */
package com.evletix.fwatch.mina;

import android.content.Context;

public class ConnectionConfig {
    private String host;
    private int port;
    private int readBufferSize;
    private long connectionTimeout;
    private Context context;

    public Context getContext() {
        return context;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getReadBufferSize() {
        return readBufferSize;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static class Builder {
        /**
         * Field initializers read ConnectionConst when each Builder is constructed, so a later
         * change to those static fields affects only Builders created after it.
         */
        private String host = ConnectionConst.HOST;
        private int port = ConnectionConst.PORT;
        private int readBufferSize = ConnectionConst.READ_BUFFER_SIZE;
        private long connectionTimeout = ConnectionConst.CONNECTION_TIMEOUT;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        private void applyConfig(ConnectionConfig config) {
            config.context = this.context;
            config.host = this.host;
            config.port = this.port;
            config.readBufferSize = this.readBufferSize;
            config.connectionTimeout = this.connectionTimeout;
        }

        public ConnectionConfig builder() {
            ConnectionConfig config = new ConnectionConfig();
            applyConfig(config);
            return config;
        }
    }
}
