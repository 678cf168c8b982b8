package com.evletix.fwatch.socket;

import android.content.Context;
import android.content.Intent;

import com.evletix.fwatch.utils.Domain;

import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.serialization.ClassResolvers;
import io.netty.util.concurrent.ScheduledFuture;

/**
 * The chat connection ("ZPTT" frames, MessageEncoder/MessageDecoder). It reports its state as
 * the package-scoped broadcasts CONNECT_SUCCESS, CONNECT_FAIL, CAUGHT_EXCEPTION, DISCONNECT and
 * SEND_SUCCESS, which SocketMessageReceiver turns into sign-in, change-server and reconnects;
 * decoded frames reach it as MSG_RECEVICE from WatchNetParsePackageUtil. While connected a
 * heartbeat (2000) goes out every HEART_INTERVAL seconds.
 */
public class SocketConnectManger {

    public static SocketConnectManger manager;

    private static final int HEART_INTERVAL = 30;

    private final Context mContext;
    private final NioEventLoopGroup mGroup = new NioEventLoopGroup(1);
    private final Bootstrap mBootstrap;
    /**
     * The connection whose events are reported; a replaced or dropped one is closed silently.
     */
    private volatile Channel mChannel;
    private volatile boolean mDisconnectByUser;

    public static synchronized SocketConnectManger getManager(Context context) {
        if (manager == null) {
            manager = new SocketConnectManger(context.getApplicationContext());
        }
        return manager;
    }

    private SocketConnectManger(Context context) {
        mContext = context;
        mBootstrap = new Bootstrap().group(mGroup).channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new MessageEncoder(),
                                new MessageDecoder(ClassResolvers.cacheDisabled(null)),
                                new StateHandler());
                    }
                });
    }

    public void connectToSignInServer() {
        connect(Domain.TALK_HOST, Domain.TALK_PORT);
    }

    /**
     * Replaces the current connection with one to ip:port. Ignored while a connect is pending.
     */
    public synchronized void connect(String ip, int port) {
        Channel old = mChannel;
        if (old != null && old.isOpen() && !old.isActive()) {
            return;
        }
        ChannelFuture future = mBootstrap.connect(ip, port);
        mChannel = future.channel();
        if (old != null) {
            old.close();
        }
        future.addListener((ChannelFutureListener) f -> {
            if (f.channel() != mChannel) {
                return;
            }
            if (f.isSuccess()) {
                ScheduledFuture<?> heart = f.channel().eventLoop().scheduleAtFixedRate(
                        SendPackageManager::sendHeartPackage, HEART_INTERVAL, HEART_INTERVAL, TimeUnit.SECONDS);
                f.channel().closeFuture().addListener(c -> heart.cancel(false));
                broadcast("CONNECT_SUCCESS");
            } else {
                mChannel = null;
                broadcast("CONNECT_FAIL");
            }
        });
    }

    public void send(WatchChatNetBaseStruct.BasePackage bp) {
        Channel ch = mChannel;
        if (ch != null && ch.isActive()) {
            ch.writeAndFlush(bp).addListener((ChannelFutureListener) f -> {
                if (f.isSuccess()) {
                    broadcast("SEND_SUCCESS");
                }
            });
        }
    }

    public boolean isConnected() {
        Channel ch = mChannel;
        return ch != null && ch.isActive();
    }

    /**
     * Closes the connection. A close by the user is reported as DISCONNECT; any other close (one
     * made to reconnect) is not.
     */
    public synchronized void closeSession() {
        Channel ch = mChannel;
        if (ch != null) {
            if (!mDisconnectByUser) {
                mChannel = null;
            }
            ch.close();
        }
    }

    public void destroy() {
        synchronized (SocketConnectManger.class) {
            if (manager == this) {
                manager = null;
            }
        }
        Channel ch = mChannel;
        mChannel = null;
        if (ch != null) {
            ch.close();
        }
        mGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS);
    }

    public boolean isDisconnectByUser() {
        return mDisconnectByUser;
    }

    public void setDisconnectByUser(boolean disconnectByUser) {
        mDisconnectByUser = disconnectByUser;
    }

    private void broadcast(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    private class StateHandler extends ChannelInboundHandlerAdapter {

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            if (ctx.channel() == mChannel) {
                mChannel = null;
                broadcast("DISCONNECT");
            }
            super.channelInactive(ctx);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            if (ctx.channel() == mChannel) {
                mChannel = null;
                broadcast("CAUGHT_EXCEPTION");
            }
            ctx.close();
        }
    }
}
