/*
 * Presents a gzip-compressed tar as a Directory. Each constructor sets up either a TarInputStream
 * for reading entries or a TarOutputStream for writing them, and methods for the absent side do
 * nothing or return null or -1. resetEntrys is empty, so entries are read in one forward pass, and
 * after one full walk later walks see no entries. Constructor errors are only logged, leaving the
 * instance empty.
 */
package com.alnorix.base.io.dir;

import com.alnorix.base.trace.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.apache.tools.tar.TarOutputStream;

/**
 * Tar.gz类型目录
 */
public class TarGzipDirectory extends AbstractDirectory{

	/**
	 * TarEntry封装
	 */
	private class WrapperEntry implements Entry{
		
		public TarEntry mEntry;
		
		public WrapperEntry(TarEntry entry){
			mEntry = entry;
		}
		
		@Override
		public boolean isDirectory() {
			return mEntry.isDirectory();
		}

		@Override
		public long getSize() {
			return mEntry.getSize();
		}

		@Override
		public String getName() {
			return mEntry.getName();
		}
		
	}
	
	private TarInputStream mIn;
	private TarOutputStream mOut;
	
	public TarGzipDirectory(InputStream in){
		mIn = null;
		mOut = null;
		try {
			mIn = new TarInputStream(new GZIPInputStream(in));
		} catch (FileNotFoundException e) {
			Logger.printStackTrace(e);
		} catch (IOException e) {
			Logger.printStackTrace(e);
		}
	}
	
	public TarGzipDirectory(OutputStream out){
		mIn = null;
		mOut = null;
		try {
			mOut = new TarOutputStream(new GZIPOutputStream(out));
			// GNU long-file mode lets entry names exceed the 100-byte name field of a tar header.
			mOut.setLongFileMode(TarOutputStream.LONGFILE_GNU);
		} catch (FileNotFoundException e) {
			Logger.printStackTrace(e);
		} catch (IOException e) {
			Logger.printStackTrace(e);
		}
	}
	
	public TarGzipDirectory(String path, boolean isOutput){
		mRootDir = new File(path);
		
		mIn = null;
		mOut = null;
		try {
			if(isOutput){
				mOut = new TarOutputStream(new GZIPOutputStream(new FileOutputStream(mRootDir)));
				mOut.setLongFileMode(TarOutputStream.LONGFILE_GNU);
			}else{
				FileInputStream fileIn = new FileInputStream(mRootDir);
				try {
					// GZIPInputStream reads the header here. If that fails, the file stream just
					// opened is closed before the error is logged.
					mIn = new TarInputStream(new GZIPInputStream(fileIn));
				} catch (IOException e) {
					fileIn.close();
					throw e;
				}
			}
		} catch (FileNotFoundException e) {
			Logger.printStackTrace(e);
		} catch (IOException e) {
			Logger.printStackTrace(e);
		}
	}
	
	public TarGzipDirectory(String path){
		this(path, false);
	}
	
	@Override
	public void close() {
		try {
			if(mIn != null){
				mIn.close();
			}
			if(mOut != null){
				// Closing the tar stream writes its end-of-archive records and closes the gzip
				// stream, which writes the gzip trailer. A writer needs this call to produce a
				// complete archive.
				mOut.close();
			}
		}catch (IOException e) {
			Logger.printStackTrace(e);
		}
	}

	@Override
	protected Entry getNextEntry() {
		try {
			if(mIn == null){
				return null;
			}
			TarEntry entry = mIn.getNextEntry();
			if(entry == null){
				return null;
			}
			WrapperEntry we = new WrapperEntry(entry);
			return we;
		} catch (IOException e) {
			// A read error ends the walk the same way the end of the archive does.
			Logger.printStackTrace(e);
		}
		return null;
	}
	
	@Override
	protected void resetEntrys() {}

	@Override
	protected void closeEntry() {
		try {
			if(mOut == null){
				return;
			}
			mOut.closeEntry();
		}catch (IOException e) {
			Logger.printStackTrace(e);
		}
	}

	@Override
	protected void delEntry(Entry entry) {}

	@Override
	protected int readEntry(byte[] buf) {
		if(mIn == null){
			return -1;
		}
		int count;
		try {
			// TarInputStream returns -1 at the end of the current entry's data.
			count = mIn.read(buf);
			return count;
		}catch (IOException e) {
			Logger.printStackTrace(e);
			count = -1;
		}
		
		return count;
	}

	@Override
	protected Entry newEntry(String name, boolean isDirectory, long size) {
		TarEntry entry = new TarEntry(name);
		// TarEntry records a directory only when the name ends in "/", which normalName in copyTo
		// ensures. The size goes into the header, so the bytes written must match it before
		// closeEntry.
		if(!isDirectory){
			entry.setSize(size);
		}
		
		return new WrapperEntry(entry);
	}

	@Override
	protected void putNextEntry(Entry entry, boolean isDirectory) {
		if(mOut == null){
			return;
		}
		
		try {
			mOut.putNextEntry(((WrapperEntry)entry).mEntry);		
		}catch (IOException e) {
			Logger.printStackTrace(e);
		}
	}

	@Override
	protected void writeEntry(byte[] data, int offset, int len) {
		if(mOut == null){
			return;
		}
		
		try {
			mOut.write(data, offset, len);
		}catch (IOException e) {
			Logger.printStackTrace(e);
			throw new RuntimeException(e);
		}
	}
	
}
