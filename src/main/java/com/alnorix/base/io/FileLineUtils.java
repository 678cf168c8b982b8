/*
 * Reads or writes a text file one line at a time, in a single mode fixed at construction. Callers
 * set the append flag with cfgWriteAppend, then call open, then the read or write methods that
 * match the mode, then close. Before a successful open, read methods return null or an empty list
 * and write methods do nothing. getNum is a standalone static helper that counts lines without
 * using any instance state.
 */
package com.alnorix.base.io;

import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.base.util.StringUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * 文件逐行读写工具类 
 */
public class FileLineUtils {
	/**
	 * 读模式
	 */
	public static final int MODE_READ = 1;

	/**
	 * 写模式
	 */
	public static final int MODE_WRITE = 2;

	/**
	 * 配置：在追加还是新创建,默认在后面追加
	 */
	private boolean mIsAppend = true;

	/**
	 * Assigned only by open in read mode, so it stays null in write mode.
	 */
	private LineNumberReader mReader;

	private PrintWriter mWriter;

	/**
	 * Only MODE_READ and MODE_WRITE are handled; any other value makes open return false.
	 */
	private final int mMode;

	public FileLineUtils(int a_mode) {
		mMode = a_mode;
	}

	/**
	 * 配置:是追加还是覆盖写模式，默认追加
	 * 
	 * @param a_isAppend
	 */
	public void cfgWriteAppend(boolean a_isAppend) {
		// Applies only to a later open, because the FileWriter reads the flag when it is created
		// there.
		mIsAppend = a_isAppend;
	}

	/**
	 * 取得文件的行数
	 * 
	 * @return 文件行数
	 */
	public static int getNum(String a_path) {
		// Example: a file containing "a\nb" gives 2, since a last line without a terminator still
		// counts; an empty file, a missing file and a read error all give 0.
		int v_num = 0;

		LineNumberReader v_reader = null;

		try {
			v_reader = new LineNumberReader(new FileReader(a_path));

			while (v_reader.readLine() != null) {
				v_num++;
			}
		} catch (IOException e) {
			Logger.printStackTrace(e);
			return 0;
		} finally {
			IOUtils.closeQuietly(v_reader);
		}

		return v_num;
	}

	/**
	 * 打开
	 * 
	 * @return
	 */
	public boolean open(String a_path) {
		try {
			if (mMode == MODE_READ) {// 读
				mReader = new LineNumberReader(new FileReader(a_path));
				return true;
			}

			else if (mMode == MODE_WRITE) { // 写
				// The parent directories and an empty file are created before the writer is
				// opened.
				File v_f = new File(a_path);
				if (!v_f.exists()) {
					if (v_f.getParentFile() != null) {
						v_f.getParentFile().mkdirs();
					}
					v_f.createNewFile();
				}

				// With append off, FileWriter truncates any existing content.
				mWriter = new PrintWriter(new FileWriter(a_path, mIsAppend));
				return true;
			}

			else { // 未实现
				return false;
			}
		} catch (IOException e) {
			Logger.printStackTrace(e);
			return false;
		}
	}

	/**
	 * 关闭
	 */
	public void close() {
		IOUtils.closeQuietly(mReader);
		IOUtils.closeQuietly(mWriter);
	}

	/**
	 * 读一行文件
	 * 
	 * @return 一行文件的内容,可能是空串
	 */
	public String read() {
		if (mReader == null) {
			return null;
		}

		try {
			// Returns null at end of file, and "" for a blank line.
			String v_line = mReader.readLine();
			return v_line;
		} catch (IOException e) {
			Logger.printStackTrace(e);
			return null;
		}
	}

	/**
	 * 读整个文件所有行
	 * 
	 * @return 读出来的文件行字符串集合列表(过滤空行，不一定是用户要的)
	 */
	public Collection<String> readAll() {
		if (mReader == null) {
			return Collections.emptyList();
		}

		try {
			String v_line;

			Collection<String> v_list = new ArrayList<String>();

			// Reading starts at the reader's current position, so lines already taken by read()
			// are not included.
			while ((v_line = mReader.readLine()) != null) {
				// Lines that StringUtils.isEmpty reports as empty are dropped, so the result can
				// hold fewer lines than getNum counts.
				if (StringUtils.isEmpty(v_line)) {
					continue;
				}

				v_list.add(v_line);
			}

			return v_list;
		}

		catch (IOException e) {
			Logger.printStackTrace(e);
			return Collections.emptyList();
		}
	}

	/**
	 * 写入文件一行
	 * 
	 * @param a_src
	 */
	public void write(String a_src) {
		if (mWriter == null) {
			return;
		}

		mWriter.println(a_src);
		// Flushing after each line puts it in the file without waiting for close.
		mWriter.flush();
	}

	/**
	 * 写入文件多行
	 * 
	 * @param a_collection
	 */
	public void writeAll(Collection<String> a_collection) {
		if (mWriter == null) {
			return;
		}

		if (CollectionUtils.isEmpty(a_collection)) {
			return;
		}

		for (String v_wline : a_collection) {
			mWriter.println(v_wline);
		}

		// Flushed once, after all lines are written, instead of once per line as in write.
		mWriter.flush();
	}
}
