/*
 * Static filesystem helpers for joining paths, deleting, creating, copying, moving, renaming,
 * measuring and listing files, plus setting permissions through reflection. Most methods report
 * failure through their return value rather than an exception: a null path or a missing source
 * gives false, and IOExceptions are logged. moveFile is built from copyFile followed by
 * deleteFile. Listing comes in two forms: names in a list that is never null, or File objects
 * where null means either missing or empty.
 */
package com.alnorix.base.io;

import com.alnorix.base.reflect.Reflect;
import com.alnorix.base.trace.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {
	/**
	 * Copy buffer size: 30 KB per read.
	 */
	private static final int READ_LEN = 30 * 1024;

	private FileUtils() {
	}

	/**
	 * 拼接文件路径
	 */
	public static String joinPath(String... paths) {
		// Example: joinPath("a", "b") gives "a/b" with a '/' separator. The first element gets no
		// separator, and while the buffer is still empty no separator is added, so joinPath("",
		// "x") gives "x".
		StringBuffer buff = new StringBuffer();
		for(String one : paths) {
			if(buff.length() == 0)
				buff.append(one);
			else {
				buff.append(File.separator);
				buff.append(one);
			}
		}
		return buff.toString();
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 *            文件路径
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(String path) {
		if (path == null)
			return false;
		File file = new File(path);
		if (!file.exists())
			return false;
		// Directories are refused here; deleteDir handles them.
		if (!file.isFile())
			return false;
		return file.delete();
	}

	/**
	 * 删除文件夹(递归删除)
	 * 
	 * @param path
	 *            文件夹路径
	 * @return 是否删除成功
	 */
	public static boolean deleteDir(String path) {
		if (path == null)
			return false;
		File file = new File(path);
		if (!file.exists())
			return false;
		// Children are deleted depth-first because File.delete fails on a non-empty directory; at
		// the first child that cannot be deleted it returns false, leaving the remaining entries
		// in place.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// When listFiles returns null (the listing cannot be read) the directory itself is
			// still attempted.
			if (files == null || files.length == 0)
				return file.delete();
			for (File f : files) {
				if (!deleteDir(f.getAbsolutePath()))
					return false;
			}
			return file.delete();
		} else {
			return file.delete();
		}
	}

	/**
	 * 创建文件
	 * 
	 * @param path
	 *            文件路径
	 * @return 是否创建成功
	 */
	public static boolean createFile(String path) {
		if (path == null)
			return false;
		File file = new File(path);
		// An existing path returns true whether it is a file or a directory.
		if (file.exists()) {
			return true;
		}
		try {
			File parent = file.getParentFile();
			if (parent != null)
				parent.mkdirs();
			file.createNewFile();
			return true;
		} catch (IOException e) {
			Logger.printStackTrace(e);
			return false;
		}
	}

	/**
	 * 移动文件
	 * 
	 * @param src
	 *            拷贝前文件
	 * @param des
	 *            拷贝后文件
	 * @return 是否成功
	 */
	public static boolean moveFile(String src, String des) {
		if (src == null || des == null)
			return false;
		// The same-path case is handled before copying, because copy-then-delete would remove the
		// only copy; existence of the source becomes the result.
		if (new File(src).getAbsoluteFile().equals(new File(des).getAbsoluteFile()))
			return new File(src).exists();
		boolean success = copyFile(src, des);
		// The source is deleted only after a successful copy, and the result of that delete does
		// not change the returned value.
		if (success)
			deleteFile(src);
		return success;
	}

	/**
	 * 拷贝文件
	 * 
	 * @param src
	 *            拷贝前文件
	 * @param des
	 *            拷贝后文件
	 * @return 是否成功
	 */
	public static boolean copyFile(String src, String des) {
		if (src == null || des == null)
			return false;
		InputStream in = null;
		OutputStream out = null;
		try {
			File file = new File(src);
			if (!file.exists())
				return false;
			File desFile = new File(des);
			// Opening a FileOutputStream on the source would truncate it before it is read, so the
			// same path returns true without touching the file.
			if (file.getAbsoluteFile().equals(desFile.getAbsoluteFile()))
				return true;
			if (!desFile.exists()) {
				File desParent = desFile.getParentFile();
				if (desParent != null)
					desParent.mkdirs();
				desFile.createNewFile();
			}
			in = new FileInputStream(file);
			// An existing destination is truncated and overwritten.
			out = new FileOutputStream(desFile);
			byte[] buffer = new byte[READ_LEN];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			Logger.printStackTrace(e);
			return false;
		} finally {
			// Close errors are ignored, so a copy that has already returned true stays true.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 文件重新命名
	 * 
	 * @param src
	 *            修改前路径
	 * @param des
	 *            修改后路径
	 * @return 是否成功
	 */
	public static boolean renameFile(String src, String des) {
		// The comparison ignores case, so a rename that changes only letter case returns false.
		if (src.equalsIgnoreCase(des))
			return false;
		File file = new File(src);
		File desFile = new File(des);
		// An existing destination is never overwritten.
		if (desFile.exists())
			return false;
		return file.renameTo(desFile);
	}

	/**
	 * 文件大小
	 * 
	 * @param path
	 *            文件路径
	 * @return 大小(字节)
	 */
	public static long size(String path) {
		// File.length gives 0 for a missing path.
		return new File(path).length();
	}

	/**
	 * 文件是否存在
	 * 
	 * @param path
	 *            文件路径
	 * @return 是否存在
	 */
	public static boolean isExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 创建文件路径
	 * 
	 * @param path
	 *            文件路径
	 * @return 是否创建成功
	 */
	public static boolean mkdirs(String path) {
		File file = new File(path);
		if (file.exists())
			return true;
		return file.mkdirs();
	}

	/**
	 * 列出文件路径下的文件和文件夹名
	 * 
	 * @param path
	 *            路径
	 * @return 文件名
	 */
	public static List<String> listFileName(String path) {
		List<String> list = new ArrayList<String>();
		File file = new File(path);
		if (!(file.exists() && file.isDirectory())) {
			return list;
		}
		File[] fs = file.listFiles();
		if (fs == null || fs.length == 0)
			return list;
		for (File f : fs) {
			list.add(f.getName());
		}
		return list;
	}
	
	/**
	 * 列出文件路径下的文件和文件夹
	 * 
	 * @param file
	 * @return 为空时返回null
	 */
	public static File[] listFiles(File file) {
		// Null stands both for a missing path and for an empty directory, whereas listFileName
		// returns an empty list in these cases.
		if (file == null || !file.exists()) {
			return null;
		}
		
		File[] listFiles = file.listFiles();
		if (listFiles == null || listFiles.length <= 0) {
			return null;
		}
		
		return listFiles;
	}

	/**
	 * 通过反射调用 android.os.FileUtils.setPermissions 设置文件权限
	 * @return 调用结果
	 */
	public static int setPermissions(String file, int mode) {
		// Looks up android.os.FileUtils by name at runtime and calls its setPermissions with the
		// path, the mode and -1 for the two trailing arguments; the call's return value is unboxed
		// to int.
		Reflect reflect = Reflect.on("android.os.FileUtils").create();
		return (Integer) reflect.call("setPermissions", file, mode, -1, -1).get();
	}
}
