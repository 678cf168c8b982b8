package com.alnorix.base.io.compress;

/**
 * Tar+Gzip解压监听者(需要重载相应的方法)
 */
public abstract class UncompressListener {
	
	/**
	 * 文件监听
	 * @param name 文件名
	 * @param data 内容
	 */
	public void file(String name, byte[] data) {}
	
	/**
	 * 目录监听
	 * @param name 目录名
	 */
	public void directory(String name) {}
	
	/**
	 * 检测文件(Zip文件)
	 * @param name 文件名
	 * @return 是否解压该文件
	 */
	public boolean chkFile(String name){
		// By default every Zip entry is extracted; the Tar+Gzip path never calls this check.
		return true;
	}

}
