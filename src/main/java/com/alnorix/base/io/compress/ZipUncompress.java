/*
 * Unpacks a zip archive from a path, a byte array or a stream, reporting directories and file
 * contents to an UncompressListener. File entries go through the listener's chkFile first, and
 * rejected ones are never read: getNextEntry skips past their data. The stream overload does the
 * work and closes the stream it is given, including the file stream that the path overload opens.
 */
package com.alnorix.base.io.compress;

import com.alnorix.base.trace.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip文件解压工具
 */
public class ZipUncompress {
	
	/**
	 * Reads only the current entry, because ZipInputStream returns -1 at the entry boundary rather
	 * than at the end of the archive.
	 */
	private static byte[] readDataFromZipStream(ZipInputStream zi) throws IOException{
		byte[] buf;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] temp = new byte[1024];
		for(int count;(count = zi.read(temp)) != -1;bo.write(temp,0,count));
		buf = bo.toByteArray();
		return buf;
	}
	
	/**
	 * 解压Zip文件
	 * 
	 * @param in
	 *            Zip文件数据输入流(比如文件URL中的输入流)
	 * @param listener
	 *            解压监听者(请赋予监听者功能)
	 * @return 解压结果(返回false，说明文件解压失败，否则成功)
	 */
	public static boolean uncompress(InputStream in,
			UncompressListener listener) {
		
		if(in==null || listener==null)
			return false;
		
		ZipInputStream zi = null;
		
		try{
			zi = new ZipInputStream(in);
			ZipEntry ze = zi.getNextEntry();
			
			// A stream with no entries returns false. This includes data whose first header is not
			// a zip local header.
			if(ze == null)
				return false;
			
			while (ze != null) {
				if(ze.isDirectory()){
					listener.directory(ze.getName());
				}else{
					if(listener.chkFile(ze.getName())){
						byte[] buf = readDataFromZipStream(zi);
						listener.file(ze.getName(), buf);
					}
				}
				ze = zi.getNextEntry();
			}	
		}catch(IOException e){
			Logger.printStackTrace(e);
			return false;
		}finally{
			// zi is null only if the constructor failed. Closing it also closes the underlying
			// stream.
			if(zi != null){
				try{
					zi.close();
				}catch(IOException e){
					//Nothing
				}
			}
		}
		
		return true;
	}
	
	/**
	 * 解压Zip文件
	 * @param path 文件路径(请确保存在压缩文件)
	 * @param listener 解压监听者(请赋予监听者功能)
	 */
	public static void uncompress(String path, UncompressListener listener){
		if (path == null || listener == null) {
			return;
		}
		BufferedInputStream in;
		try {
			in = new BufferedInputStream(new FileInputStream(path));
			uncompress(in, listener);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 解压Zip文件
	 * @param in Zip文件字节数组
	 * @param listener 解压监听者(请赋予监听者功能)
	 * @return 解压结果
	 */
	public static boolean uncompress(byte[] in, UncompressListener listener){
		if(in==null || listener==null)
			return false;
		
		ByteArrayInputStream iInput = new ByteArrayInputStream(in);
		return uncompress(iInput, listener);
	}

}
