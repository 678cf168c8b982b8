/*
 * Callback for receiving a decoded socket package together with a Context.
 */
package com.evletix.fwatch.socket;

import android.content.Context;

// socket消息接收器
public interface SocketMessageReceiverListener {
	
	public void onReceive (Context context, WatchChatNetBaseStruct.BasePackage recvPkg);

}
