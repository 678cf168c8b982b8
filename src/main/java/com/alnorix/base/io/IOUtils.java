/*
 * Static helpers for stream and file I/O. Writes chain as writeBytes to writeStream to
 * appendStream and writeText to appendText; the write forms delete any existing file first, so
 * appending then yields fresh content. Reads chain as readFileToStr to readFileToBytes to
 * readStreamToBytes, with chunk and line callbacks as alternatives. Failures return false or null:
 * write errors go to SafeUtil and read errors to Logger, and closeQuietly closes resources without
 * letting errors escape. The listener interfaces let callers follow write progress, stop a write,
 * or take data chunk by chunk or line by line.
 */
package com.alnorix.base.io;

import com.alnorix.base.safe.SafeUtil;
import com.alnorix.base.trace.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;

public final class IOUtils {
	
	private IOUtils() {
	}

	/** 系统组件 */
	private static final String COMP = "base";

	/** 系统模块 */
	private static final String MOD = "io-utils";

	/**
	 * Called by appendStream after each chunk with the running total; returning false stops the
	 * copy and makes appendStream return false, while the bytes already written stay in the file.
	 */
	public static interface IWriteListener {
		/**
		 * 
		 * @param writedLen
		 *            已经写入的长度
		 * @return 是否继续写
		 */
		boolean onWrited(long writedLen);
	}

	/**
	 * 写字节数组到文件
	 * 
	 * @param path
	 * @param data
	 * @return 是否写入成功
	 */
	public static boolean writeBytes(String path, byte[] data) {
		// Null data returns false before the file is touched.
		if (data == null)
			return false;
		InputStream is = new ByteArrayInputStream(data);
		boolean result = writeStream(path, is);
		// appendStream closes only its output, so the stream created here is closed here.
		closeQuietly(is);
		return result;
	}

	/**
	 * The caller keeps ownership of is; it is read to the end but not closed.
	 */
	public static boolean writeStream(String path, InputStream is) {
		if (path == null)
			return false;
		// 先删除文件再写入流，防止追加
		File file = new File(path);
		if (file.exists())
			file.delete();
		return appendStream(path, is);
	}

	public static boolean writeText(String path, String text, String charset) {
		if (path == null)
			return false;
		// 先删除文件再写入字符串，防止追加
		File file = new File(path);
		if (file.exists())
			file.delete();
		return appendText(path, text, charset);
	}

	/** 一次读的默认长度 */
	private static final int READ_LEN = 30 * 1024;

	/**
	 * 追加流到文件尾部
	 * 
	 * @param path
	 * @param is
	 * @return 是否追加成功
	 */
	public static boolean appendStream(String path, InputStream is) {
		return appendStream(path, is, -1, null);
	}

	/**
	 * 
	 * @param path
	 * @param is
	 * @param readLen
	 *            一次读取的长度
	 * @param listener
	 *            向文件写的监听
	 * @return 是否追加成功
	 */
	public static boolean appendStream(String path, InputStream is,
			int readLen, IWriteListener listener) {
		if (path == null)
			return false;
		// A non-positive length, such as the -1 passed by the two-argument overload, falls back to
		// 30 KB.
		if (readLen <= 0)
			readLen = READ_LEN;
		BufferedOutputStream out = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				if (file.getParentFile() != null)
					file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// Opened in append mode, so new bytes follow any existing content.
			out = new BufferedOutputStream(new FileOutputStream(file, true));
			byte[] bytes = new byte[readLen];
			int len;
			long hasWriteLen = 0;
			while ((len = is.read(bytes)) != -1) {
				out.write(bytes, 0, len);
				// Flushing each chunk means the total given to the listener has reached the file,
				// not just the buffer.
				out.flush();
				// Example: a 71680-byte stream read with the 30720-byte default, each read filling
				// the buffer, reports 30720, 61440 and 71680.
				hasWriteLen += len;
				if (listener == null)
					continue;
				// 不再写
				if (!listener.onWrited(hasWriteLen))
					return false;
			}
			return true;
		} catch (IOException e) {
			SafeUtil.reportException(e);
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * 追加文本到文件尾部
	 * 
	 * @param path
	 * @param text
	 * @param charset
	 * @return 是否追加成功
	 */
	public static boolean appendText(String path, String text, String charset) {
		if (path == null)
			return false;
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				if (file.getParentFile() != null)
					file.getParentFile().mkdirs();
				file.createNewFile();
			}
			out = new FileOutputStream(file, true);
			// An unknown charset throws UnsupportedEncodingException, an IOException, so the
			// method returns false; the whole text is encoded and written in one call.
			out.write(text.getBytes(charset));
			out.flush();
			return true;
		} catch (IOException e) {
			SafeUtil.reportException(e);
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * @param path
	 * @param charset
	 * @return 字符串，若失败，则为null
	 */
	public static String readFileToStr(String path, String charset) {
		byte[] data = readFileToBytes(path);
		if (data == null)
			return null;
		String result = null;
		try {
			// An unknown charset is logged and null is returned, the same result as a failed read.
			result = new String(data, charset);
		} catch (UnsupportedEncodingException e) {
			Logger.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 读取流，组装成字符串
	 * 
	 * @param is
	 * @param charset
	 *            不能为空否则会异常
	 * @return
	 */
	public static String readStreamToStr(InputStream is, String charset) {
		byte[] data = readStreamToBytes(is);
		if (data == null)
			return null;
		String result = null;
		try {
			result = new String(data, charset);
		} catch (UnsupportedEncodingException e) {
			Logger.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Reads until end of stream but does not close is; closing a ByteArrayOutputStream has no
	 * effect. An empty stream gives an empty array, and an IOException discards what was read and
	 * gives null.
	 */
	public static byte[] readStreamToBytes(InputStream is) {
		ByteArrayOutputStream bout = null;
		try {
			byte[] buffer = new byte[4096];
			int readLen = 0;
			bout = new ByteArrayOutputStream();
			while ((readLen = is.read(buffer, 0, buffer.length)) != -1) {
				bout.write(buffer, 0, readLen);
			}
			byte[] data = bout.toByteArray();
			return data;
		} catch (IOException e) {
			Logger.printStackTrace(e);
			return null;
		} finally {
			closeQuietly(bout);
		}
	}

	/**
	 * 读取文件内容
	 * 
	 * @param path
	 * @return 字节数组，若失败，则为null
	 */
	public static byte[] readFileToBytes(String path) {
		// A missing path returns null without logging; for a directory, FileInputStream throws
		// FileNotFoundException, which is logged and also gives null.
		if (!new File(path).exists())
			return null;
		byte[] data = null;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(new File(path));
			data = readStreamToBytes(fin);
		} catch (FileNotFoundException e) {
			Logger.printStackTrace(e);
			data = null;
		} finally {
			closeQuietly(fin);
		}
		return data;
	}

	/**
	 * 读取文件内容，按块回调
	 * 
	 * @param path
	 * @param listener
	 * @return 是否读取成功
	 */
	public static boolean readFileByBlock(String path, IReadListener listener) {
		File file = new File(path);
		if (!file.exists())
			return false;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(file);
			// The 2 KB buffer is reused on every call, so a listener must copy the data before
			// returning and use only the first dataLen bytes; the last chunk may be shorter.
			byte[] buffer = new byte[2048];
			int readLen = 0;
			while ((readLen = fin.read(buffer)) != -1) {
				listener.deal(buffer, readLen);
			}
			return true;
		} catch (IOException e) {
			Logger.printStackTrace(e);
			return false;
		} finally {
			closeQuietly(fin);
		}
	}

	/**
	 * Receives each line without its line terminator.
	 */
	public static interface ILineListener {
		void deal(String line);
	}

	/**
	 * 
	 * @param path
	 * @param listener
	 * @return
	 */
	public static boolean readFileByLine(String path, ILineListener listener) {
		LineNumberReader reader = null;
		try {
			// FileReader decodes with the platform default charset.
			reader = new LineNumberReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				listener.deal(line);
			}
			return true;
		} catch (FileNotFoundException e) {
			Logger.printStackTrace(e);
			return false;
		} catch (IOException e) {
			Logger.printStackTrace(e);
			return false;
		} finally {
			closeQuietly(reader);
		}
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable == null)
			return;
		try {
			closeable.close();
		} catch (Throwable e) {
			Logger.printStackTrace(e);
		}
	}

	public static interface IReadListener {
		void deal(byte[] data, int dataLen);
	}

}
