package com.alnorix.base.io.dir;

import java.util.List;

/**
 * 目录工具
 */
public interface Directory {
	
	/**
	 * 读目录监听者
	 */
	public static interface ReadListener{
		/**
		 * Called in walk order; file() receives the whole content of one entry at once.
		 */
		void directory(String name);
		void file(String name, byte[] data);
	}
	
	/**
	 * 获取当前目录下的所有文件列表
	 * 
	 * @return 如果方法失败，返回null
	 */
	public List<String> getAllFiles();
	
	/**
	 * 获取当前目录下的文件总数
	 * 
	 * @return 文件总数
	 */
	public int getFileNum();
	
	/**
	 * 获取当前目录下的文件总大小
	 * 
	 * @return 文件总大小
	 */
	public long getSize();
	
	/**
	 * 删除当前目录
	 */
	public void delete();
	
	/**
	 * 拷贝当前目录
	 * 
	 * @param dir 拷贝目的目录
	 */
	public void copyTo(Directory dir);
	
	/**
	 * 关闭当前目录
	 */
	public void close();
	
	/**
	 * 读当前目录
	 * 
	 * @param listener 读目录监听者
	 */
	public void read(ReadListener listener);
	
}
