package com.alnorix.base.io;

import java.io.File;

public final class FilenameUtils {
	private FilenameUtils() {
	}

	/**
	 * 取文件名（含扩展名）
	 * 
	 * @param path
	 * @return 文件名
	 */
	public static String baseName(String path) {
		File file = new File(path);
		return file.getName();
	}

	/**
	 * 取文件名（去掉扩展名）
	 * 
	 * @param path
	 * @return 文件名
	 */
	public static String baseNameNotSuffix(String path) {
		String fileName = baseName(path);
		// 去掉文件名的扩展名
		int indexOf = fileName.indexOf(".");
		if (indexOf != -1) {
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
		}
		return fileName;
	}
}
