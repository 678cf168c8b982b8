/*
 * Holds the server address and port for the socket connection in one lazily created shared
 * instance, which getInstance builds on first call and destroy drops.
 */
package com.evletix.fwatch.socket;

import android.text.TextUtils;

public class SocketGlobal {

	private String mSeverAddress = null;
	private int mPort = 0;

	private static SocketGlobal mIntance = null;

	private SocketGlobal() {

	}

	// 获取单例对象
	public static SocketGlobal getInstance() {

		if (mIntance == null) {
			mIntance = new SocketGlobal();
		}
		return mIntance;
	}

	// 销毁单例对象
	public static void destroy() {
		if (mIntance != null) {
			// Resetting before dropping means any caller still holding the old instance sees port
			// 0 and a null address, and isAddressEmpty returns true.
			mIntance.resetSeverAddress();
			mIntance = null;
		}
	}

	// 重置socket连接地址和端口信息
	public void resetSeverAddress() {
		setPort(0);
		setSeverAddress(null);
	}

	public int getPort() {
		return mPort;
	}

	public void setPort(int port) {
		this.mPort = port;
	}

	public String getSeverAddress() {
		return mSeverAddress;
	}

	public void setSeverAddress(String severaddress) {
		this.mSeverAddress = severaddress;
	}
	
	public boolean isAddressEmpty () {
		return TextUtils.isEmpty(mSeverAddress);
	}

}
