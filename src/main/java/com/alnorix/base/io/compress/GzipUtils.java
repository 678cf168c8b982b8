/*
 * Compresses a byte array to GZIP and expands GZIP bytes back, both in memory. Any IOException
 * makes either method return null rather than throw.
 */
package com.alnorix.base.io.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP压缩/解压工具
 */
public class GzipUtils {
	
	/**
	 * 压缩字节数组
	 * @param src 压缩数据源(字节数组)
	 * @return 压缩结果(失败返回null)
	 */
	public static byte[] gzipByteArray(byte[] src){
		GZIPOutputStream gzip;
		ByteArrayOutputStream byteA = new ByteArrayOutputStream();
		byte[] result = null;
		try{
			gzip = new GZIPOutputStream(byteA);
			// A null src throws NullPointerException, which this handler does not catch.
			gzip.write(src);
			// Closing writes the GZIP trailer into byteA, so the bytes must be read after this
			// call or they would be incomplete.
			gzip.close();
			byteA.close();
			result = byteA.toByteArray();
		}catch(IOException e){
			// 压缩失败时返回null
		}
		return result;
	}
	
	/**
	 * 解压GZIP字节数组
	 * @param src 解压缩数据源(GZIP压缩格式)
	 * @return 解压缩结果(失败返回null)
	 */
	public static byte[] unzipByteArray(byte[] src){
		// A null src throws NullPointerException here, outside the try.
		ByteArrayInputStream byteA = new ByteArrayInputStream(src);
		ByteArrayOutputStream dest;
		GZIPInputStream unzip;
		byte[] result = null;
		
		try {
			unzip = new GZIPInputStream(byteA);
			dest = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			
			// Copies 1024-byte chunks until read returns -1. Malformed input throws IOException,
			// so the method returns null.
			for(int toread = 0; (toread = unzip.read(buffer)) > 0; ){
				dest.write(buffer,0,toread);
			}
			
			unzip.close();
			dest.close();
			result = dest.toByteArray();
		} catch (IOException e) {
			// 解压失败时返回null
		}
		
		return result;
	}

}
