/*
 * Turns a Throwable into its printed stack trace text, then into a hex SHA-1 digest of that text.
 * Exceptions with identical traces therefore share one ID, which lets the store merge their
 * occurrences.
 */
package com.alnorix.reader.base.dbg.utils;

import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.FormatUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ExceptionHelper {
	private static final String COMP = "dbgmgr";
	private static final String MOD = "excep-helper";

	public static String toID(String excepData) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// getBytes uses the platform default charset, so the same text gives the same ID only
			// on the same platform encoding.
			md.update(excepData.getBytes());

			byte[] digest = md.digest();
			return FormatUtils.byteToHexStr(digest);

		} catch (NoSuchAlgorithmException ex) {
			//  获取算法失败，直接返回原始字符串，防止为NULL
			Logger.logW(COMP, MOD, "build exception id fail, no algorithm of SHA-1");
			Logger.printStackTrace(ex);
			// Falling back to the raw text keeps the ID non-null and still equal for equal traces,
			// only longer.
			return excepData;
		}
	}

	/**
	 * Prints the full trace, including causes, into memory. The result is null only if the
	 * IOException branch runs.
	 */
	public static String toStr(Throwable t) {
		String excepData = null;

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			t.printStackTrace(new PrintStream(baos));
			excepData = baos.toString();
			baos.close();

		} catch (IOException ex) {
			Logger.printStackTrace(ex);
		}

		return excepData;
	}

	public static String toID(Throwable t) {
		String str = toStr(t);
		return toID(str);
	}
}
