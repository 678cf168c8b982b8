/*
 * Unpacks a tar.gz archive from a path, a byte array or a stream and passes each entry to an
 * UncompressListener, returning whether the walk finished. The path and byte-array overloads only
 * wrap their input and delegate to the stream overload, which closes the stream it is given. An
 * archive with no entries, a bad GZIP header or any IO error gives false. The listener's chkFile
 * is not consulted here.
 */
package com.alnorix.base.io.compress;

import com.alnorix.base.trace.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

/**
 * Tar+Gzip文件解压工具
 * 
 */
public class TarGzipUncompress {

	/**
	 * 解压Tar+Gzip文件
	 * 
	 * @param path
	 *            文件路径(请确保存在压缩文件)
	 * @param listener
	 *            解压监听者(请赋予监听者功能)
	 * @return 解压结果(返回false，说明文件解压失败，否则成功)
	 */
	public static boolean uncompress(String path, UncompressListener listener) {

		if (path == null || listener == null) {
			return false;
		}
		
		BufferedInputStream in;
		try {
			in = new BufferedInputStream(new FileInputStream(path));
		} catch (FileNotFoundException e) {
			Logger.printStackTrace(e);
			return false;
		}
		
		return uncompress(in, listener);
	}

	/**
	 * 解压Tar+Gzip文件
	 * 
	 * @param in
	 *            Tar+Gzip文件数据
	 * @param listener
	 *            解压监听者(请赋予监听者功能)
	 * @return 解压结果(返回false，说明文件解压失败，否则成功)
	 */
	public static boolean uncompress(byte[] in, UncompressListener listener) {

		if (in == null || listener == null) {
			return false;
		}

		ByteArrayInputStream iI = new ByteArrayInputStream(in);

		return uncompress(iI, listener);
	}

	/**
	 * 解压Tar+Gzip文件
	 * 
	 * @param in
	 *            Tar+Gzip文件数据输入流(比如文件URL中的输入流)
	 * @param listener
	 *            解压监听者(请赋予监听者功能)
	 * @return 解压结果(返回false，说明文件解压失败，否则成功)
	 */
	public static boolean uncompress(InputStream in,
			UncompressListener listener) {

		if (in == null ||listener == null) {
			return false;
		}

		TarInputStream iIn;
		try {
			// The GZIPInputStream constructor reads the GZIP header, so non-GZIP input fails here.
			// The caller's stream is closed before false is returned.
			iIn = new TarInputStream(new GZIPInputStream(in));
		} catch (IOException e) {
			Logger.printStackTrace(e);
			try {
				in.close();
			} catch (IOException ignored) {
				//Nothing
			}
			return false;
		}
		
		try {
			TarEntry entry = iIn.getNextEntry();
			// An archive with zero entries is reported as a failure, though the finally block
			// still closes the stream.
			if(entry == null){
				return false;
			}

			while (entry != null) {
				
				if(entry.isDirectory()){
					listener.directory(entry.getName());
				}else{
					// The buffer is sized from available(), which TarInputStream reports for the
					// current entry.
					byte[] data = new byte[iIn.available()];
					iIn.read(data);
					listener.file(entry.getName(), data);
				}
				
				entry = iIn.getNextEntry();
			}
			return true;
		} catch (IOException e) {
			Logger.printStackTrace(e);
			return false;
		} finally {
			try {
				iIn.close();
			} catch (IOException e) {
				//Nothing
			}
		}
	}

}
