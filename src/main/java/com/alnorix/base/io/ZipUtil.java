/*
 * Walks every non-directory entry of a zip file and hands each one to a caller-supplied
 * FileOperator. readZipFile stores the open ZipFile, and then each entry in turn, in the operator
 * before calling operate. Inside operate, getInputStream opens that entry's stream on demand.
 */
package com.alnorix.base.io;

import com.alnorix.base.trace.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    public static abstract class FileOperator {
        /**
         * Zip file, lazily opened stream and current entry; readZipFile sets the file and entry,
         * and getInputStream sets the stream.
         */
        private ZipFile mZF;
        private InputStream mIn;
        private ZipEntry mZEntry;

        public FileOperator() {
            mIn = null;
        }

        void setZipFlie(ZipFile zf) {
            mZF = zf;
        }

        void setZipEntry(ZipEntry ze) {
            mZEntry = ze;
        }

        /**
         * @param filePath
         *            相对zip文件的相对路径
         */
        public abstract void operate(String filePath);

        /**
         * 获取文件输入流, 在该抽象函数内获取文件内容
         *
         */
        public InputStream getInputStream() {
            // The stream is cached in mIn and reopened only after closeInputStream resets it, so
            // operate should close it before returning or the next entry would get the previous
            // entry's stream.
            try {
                if (mIn == null) {
                    mIn = mZF.getInputStream(mZEntry);
                }
                return mIn;
            } catch (IOException e) {
                Logger.printStackTrace(e);
                return null;
            }
        }

        public void closeInputStream() {
            try {
                if (mIn != null) {
                    mIn.close();
                    mIn = null;
                }
            } catch (IOException e) {
                Logger.printStackTrace(e);
            }
        }
    }

    /**
     * 读取并操作zip文件, 所有文件需要使用FileOperator的operate()进行处理
     *
     * @param zipFile - zip文件路径
     * @param fo - 文件操作类, 在抽象函数中获取文件内容
     * @return 操作成功返回true, 否则返回false
     */
    public static boolean readZipFile(String zipFile, FileOperator fo) {
        // Returns false if opening or reading the archive throws IOException; the operator only
        // sees the entries reached before that point.
        try {
            ZipFile zf = new ZipFile(zipFile);
            fo.setZipFlie(zf);

            Enumeration<? extends ZipEntry> zippedFiles = zf.entries();

            while (zippedFiles.hasMoreElements()) {
                ZipEntry ze = zippedFiles.nextElement();
                // Directory entries carry no content, so operate is called for files only, with
                // names such as "dir/a.txt" relative to the archive root.
                if (ze.isDirectory()) {
                    continue;
                }
                String entryName = ze.getName();
                fo.setZipEntry(ze);
                fo.operate(entryName);
            }
            zf.close();
            return true;
        } catch (IOException e) {
            Logger.printStackTrace(e);
            return false;
        }
    }
}
