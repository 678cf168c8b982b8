/*
 * Implements every Directory operation except close as a walk over entries, built on abstract
 * primitives that subclasses map onto real storage. resetEntrys restarts the walk, getNextEntry
 * advances and returns null at the end, and readEntry reads the current entry's bytes. newEntry,
 * putNextEntry, writeEntry and closeEntry write entries to a destination. Each public walk starts
 * with resetEntrys, so whether a second call sees entries again depends on the subclass. copyTo
 * pairs this instance, read as the source, with another written as the destination.
 */
package com.alnorix.base.io.dir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Directory抽象父类
 */
abstract public class AbstractDirectory implements Directory{

	/**
	 * 根目录
	 */
	protected File mRootDir;

	public AbstractDirectory() {
		mRootDir = null;
	}
	
	@Override
	public List<String> getAllFiles(){
		// A FileDirectory whose root is a plain file has no listing; null is the failure value from
		// Directory. An archive's root is the archive file, and its entries are listed.
		if(mRootDir!=null && mRootDir.isFile() && this instanceof FileDirectory){
			return null;
		}
		
		List<String> list = new ArrayList<String>();
		resetEntrys();
		Entry entry = getNextEntry();
		while(entry != null){
			if(!entry.isDirectory()){
				list.add(entry.getName());
			}
			entry = getNextEntry();
		}
		return list;
	}
	
	@Override
	public int getFileNum(){
		// A FileDirectory over a single file counts that file once, since its walk yields no
		// entries.
		if(mRootDir!=null && mRootDir.isFile() && this instanceof FileDirectory){
			return 1;
		}
		
		int num = 0;
		resetEntrys();
		Entry entry = getNextEntry();
		while(entry != null){
			if(!entry.isDirectory()){
				++num;
			}
			entry = getNextEntry();
		}
		return num;
	}
	
	@Override
	public long getSize(){
		// In that same case the size is the file's own length.
		if(mRootDir!=null && mRootDir.isFile() && this instanceof FileDirectory){
			return mRootDir.length();
		}
		
		long s = 0;
		resetEntrys();
		Entry entry = getNextEntry();
		while(entry != null){
			if(!entry.isDirectory()){
				s += entry.getSize();
			}
			entry = getNextEntry();
		}
		return s;
	}
	
	@Override
	public void delete(){
		if(mRootDir == null){
			return;
		}
		
		if(!mRootDir.exists()){
			return;
		}
		
		// A root that is a plain file, including an archive file, is removed directly without
		// walking entries.
		if(mRootDir.isFile()){
			mRootDir.delete();
			return;
		}
		
		// delEntry gets each entry in walk order. FileDirectory's walk yields files before their
		// parent directory, so each directory is already empty when it is deleted.
		resetEntrys();
		Entry entry = getNextEntry();
		while(entry != null){
			delEntry(entry);
			entry = getNextEntry();
		}
		
		mRootDir.delete();
	}
	
	/**
	 * Directory names get a trailing "/": "docs" becomes "docs/", while "docs/" and file names are
	 * returned unchanged.
	 */
	private String normalName(String name, boolean directory){
		if(!directory){
			return name;
		}
		
		if(name.endsWith("/")){
			return name;
		}else{
			return name+"/";
		}
	}
	
	@Override
	public void copyTo(Directory dir){
		// dir must be an AbstractDirectory, or the cast throws ClassCastException.
		AbstractDirectory dest = (AbstractDirectory)dir;
		
		byte[] buf = new byte[2 * 1024];
		resetEntrys();
		Entry entry = getNextEntry();
		while(entry != null){
			boolean isDir = entry.isDirectory();
			long es = entry.getSize();
			String name = normalName(entry.getName(), isDir);
			// Each destination entry is opened with the source name, type and size, filled from
			// the source's current entry, then closed before the source advances.
			dest.putNextEntry(dest.newEntry(name, isDir, es), isDir);
			if(!isDir){
				int count;
				while((count = readEntry(buf)) != -1){
					dest.writeEntry(buf, 0, count);
				}
			}
			dest.closeEntry();
			entry = getNextEntry();			
		}
	}
	
	private byte[] readAllData(Entry entry){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		final int len = 1024;
		byte[] data = new byte[len];
		int count;
		while((count = readEntry(data)) != -1){
			out.write(data, 0, count);
		}
		
		return out.toByteArray();
	}
	
	@Override
	public void read(ReadListener listener){
		resetEntrys();
		Entry entry = getNextEntry();
		
		while(entry != null){
			if(entry.isDirectory()){
				listener.directory(entry.getName());
				entry = getNextEntry();
			}else{
				byte[] data = readAllData(entry);
				listener.file(entry.getName(), data);
				entry = getNextEntry();
			}
		}
	}
	
	/**
	 * 实体
	 */
	protected static interface Entry{
		boolean isDirectory();
		long getSize();
		String getName();
	}
	
	/**
	 * 获取下一个实体,注意：文件类型，在调用本方法前，应调用closeEntry()
	 * @return
	 */
	abstract protected Entry getNextEntry();
	
	/**
	 * 关闭该实体
	 */
	abstract protected void closeEntry();
	
	/**
	 * 删除实体(不调用closeEntry())
	 * @param entry
	 */
	abstract protected void delEntry(Entry entry);
	
	/**
	 * 读实体内容,注意：该方法必须在getNextEntry()之后，closeEntry()之前
	 * @param buf
	 */
	abstract protected int readEntry(byte[] buf);
	
	/**
	 * 创建实体
	 * @param name
	 * @param isDirectory
	 * @param size
	 * @return
	 */
	abstract protected Entry newEntry(String name, boolean isDirectory, long size);
	
	/**
	 * 放入下一个实体, 注意：必须在closeEntry()之后
	 * @param isDirectory
	 */
	abstract protected void putNextEntry(Entry entry, boolean isDirectory);
	
	/**
	 * 写实体数据
	 * @param data
	 * @param offset
	 * @param len
	 */
	abstract protected void writeEntry(byte[] data, int offset, int len);
	
	/**
	 * 初始化遍历实体
	 */
	abstract protected void resetEntrys();
	
}
