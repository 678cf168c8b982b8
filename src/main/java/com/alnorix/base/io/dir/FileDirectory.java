/*
 * Exposes a filesystem tree under a root path as a Directory that can be copied from or into. A
 * stack of wrapped Files drives a children-first walk that ends when the root is popped. mCurEntry
 * is shared by reading and writing: getNextEntry and putNextEntry set it after closing the
 * previous streams. readEntry or writeEntry then lazily opens one stream on it, which stays open
 * until close, resetEntrys or the next entry call.
 */
package com.alnorix.base.io.dir;

import com.alnorix.base.trace.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Stack;

/**
 * File类型目录
 */
public class FileDirectory extends AbstractDirectory{
	
	/**
	 * File类型包装实体
	 */
	private class WrapperEntry implements Entry{
		public File mEntry;
		/**
		 * 是否已经读该目录
		 */
		public boolean mIsReaded;
		public boolean mIsRoot;
		
		public WrapperEntry(File entry, boolean isRoot){
			mEntry = entry;
			mIsReaded = false;
			mIsRoot = isRoot;
		}
		
		public WrapperEntry(File entry){
			mEntry = entry;
			mIsReaded = false;
			mIsRoot = false;
		}
		
		@Override
		public boolean isDirectory() {
			return mEntry.isDirectory();
		}

		@Override
		public long getSize() {
			return mEntry.length();
		}

		@Override
		public String getName() {
			// Names are relative to the root, with a trailing separator for directories. With root
			// /data, /data/a/b.txt gives "a/b.txt" and /data/a gives "a/".
			String path = mRootDir.getAbsolutePath() + File.separator;
			String name = mEntry.getAbsolutePath();
			if(mEntry.isDirectory()){
				name += File.separator;
			}
			name = name.startsWith(path) ? name.substring(path.length()) : name;
			return name;
		}
		
	}
	/**
	 * 保存递归迭代的实体
	 */
	private Stack<WrapperEntry> mEntrys;
	private WrapperEntry mCurEntry;
	
	private FileInputStream mCurIn;
	private FileOutputStream mCurOut;
	
	public FileDirectory(String path){
		mRootDir = new File(path);
		mEntrys = new Stack<WrapperEntry>();
		mEntrys.add(new WrapperEntry(mRootDir, true));
		mCurEntry = null;
	}
	
	/**
	 * 获取下一个实体(目录首次弹出时展开其子项并返回null)
	 * @return
	 */
	private WrapperEntry getNextWrapperEntry(){
		// Example with root R holding directory D with file f. Pop R: push R and D, return null.
		// Pop D: push D and f, return null. Pop f: return f. The next pops return D, then R.
		WrapperEntry entry = mEntrys.pop();
		if(!entry.isDirectory()){
			return entry;
		}
		
		if(entry.mIsReaded){
			return entry;
		}
		
		File[] list = entry.mEntry.listFiles();
		entry.mIsReaded = true;
		mEntrys.push(entry);
		// If listFiles returns null, the directory is later returned with no children.
		if(list == null){
			return null;
		}
		for(File e: list){
			mEntrys.push(new WrapperEntry(e));
		}
		
		return null;
	}
	
	/**
	 * 关闭当前实体(关闭输入输出流)
	 */
	private void closeCurEntry(){
		try {
			if(mCurIn != null){
				mCurIn.close();
				mCurIn = null;
			}
			if(mCurOut != null){
				mCurOut.close();
				mCurOut = null;
			}
		} catch (IOException e) {
			//Nothing.
		}
	}
	
	@Override
	public void close() {
		closeCurEntry();
		mCurEntry = null;
		mEntrys.clear();
	}

	@Override
	protected Entry getNextEntry() {
		closeCurEntry();
		if(mEntrys.isEmpty()){
			return null;
		}
		
		WrapperEntry entry = null;
		// A null means a directory was just expanded. That directory was pushed back, so the stack
		// cannot empty inside this loop.
		do{
			entry = getNextWrapperEntry();
		}while(entry == null);
		
		// Popping the root ends the walk with the stack empty, so later calls also return null.
		if(entry.mIsRoot){
			return null;
		}
		
		mCurEntry = entry;
		return entry;
	}

	@Override
	protected void closeEntry() {
	}

	@Override
	protected void delEntry(Entry entry) {
		WrapperEntry fe = (WrapperEntry)entry;
		fe.mEntry.delete();
	}

	@Override
	protected int readEntry(byte[] buf) {
		if(mCurEntry == null){
			return -1;
		}
		
		try{
			if(mCurIn == null){
				mCurIn = new FileInputStream(mCurEntry.mEntry);
			}
			int count = mCurIn.read(buf);
			return count;
		}catch(FileNotFoundException e){
			Logger.printStackTrace(e);
			return -1;
		}catch(IOException e){
			Logger.printStackTrace(e);
			return -1;
		}
	}

	@Override
	protected Entry newEntry(String name, boolean isDirectory, long size) {
		WrapperEntry entry = new WrapperEntry(resolveEntryFile(name));
		return entry;
	}
	
	/**
	 * 根据实体名获取根目录下的文件(实体必须位于根目录内)
	 * @param name
	 * @return
	 */
	private File resolveEntryFile(String name){
		File file = new File(mRootDir, name);
		try {
			// Canonical paths resolve ".." before comparing. With root /out and name "../etc/x",
			// the target is /etc/x, which lacks the prefix "/out/" and is rejected.
			String base = mRootDir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator keeps a sibling such as /out2 from matching /out.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			if(!target.equals(base) && !target.startsWith(prefix)){
				throw new DirectoryException("Entry is outside of the target directory: " + name);
			}
		} catch (IOException e) {
			throw new DirectoryException(e);
		}
		return file;
	}

	@Override
	protected void putNextEntry(Entry entry, boolean isDirectory) {
		closeCurEntry();
		WrapperEntry fe = (WrapperEntry)entry;
		
		if(isDirectory){
			//创建目录
			fe.mEntry.mkdirs();
			return;
		}
		
		try {
			// An existing file is deleted and recreated empty, so the copy replaces it rather than
			// appending. A failed createNewFile is only logged.
			if(fe.mEntry.exists()){
				fe.mEntry.delete();
			}
			fe.mEntry.getParentFile().mkdirs();
			fe.mEntry.createNewFile();
		} catch (IOException e) {
			Logger.printStackTrace(e);
		}
		
		mCurEntry = fe;
	}

	@Override
	protected void writeEntry(byte[] data, int offset, int len) {
		if(mCurEntry == null){
			return;
		}
		try{
			if(mCurOut == null){
				mCurOut = new FileOutputStream(mCurEntry.mEntry);
			}
			mCurOut.write(data, offset, len);
		}catch(FileNotFoundException e){
			Logger.printStackTrace(e);
			throw new RuntimeException(e);
		}catch(IOException e){
			Logger.printStackTrace(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void resetEntrys() {
		closeCurEntry();
		mCurEntry = null;
		mEntrys.clear();
		mEntrys.add(new WrapperEntry(mRootDir, true));
	}

}
