package com.alnorix.base.io;

import com.alnorix.base.trace.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

/**
 * 支持安全重命名写的属性文件类
 */
public class PropFile {
    private static final String SUFFIX_NEW = ".new";
    private static final String SUFFIX_OLD = ".old";
    private static final String ERR_INFO_RENAME_CUR_FAIL = "rename to cur fail";
    private static final String ERR_INFO_RENAME_OLD_FAIL = "rename to old fail";
    private File mPropFile = null;
    private Properties mProp = new Properties();
    /**
     * Last failure text from load, writeToFile or save; a later success does not clear it.
     */
    private String mErrInfo;

    public PropFile() {
    }

    public PropFile(String file) {
        mPropFile = new File(file);
    }

    public String getProperty(String kName, String dftValue) {
        return mProp.getProperty(kName, dftValue);
    }

    public int getProperty(String kName, int dftValue) {
        String value = mProp.getProperty(kName);
        if (value == null) {
            return dftValue;
        }

        // A value such as "12a" or "3000000000" fails parsing and yields dftValue.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // 转换错误，直接返回默认值
            return dftValue;
        }
    }

    public long getProperty(String kName, long dftValue) {
        String value = mProp.getProperty(kName);
        if (value == null) {
            return dftValue;
        }

        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            Logger.printStackTrace(e);
            return dftValue;
        }
    }

    public boolean getProperty(String kName, boolean dftValue) {
        String value = mProp.getProperty(kName);
        if (value == null) {
            return dftValue;
        }

        // Only a present key reaches here, so any text other than "true" in any letter case
        // returns false rather than dftValue.
        return Boolean.parseBoolean(value);
    }

    public float getProperty(String kName, float dftValue) {
        String value = mProp.getProperty(kName);
        if (value == null) {
            return dftValue;
        }

        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            Logger.printStackTrace(e);
            return dftValue;
        }
    }

    public void setProperty(String kName, String value) {
        mProp.setProperty(kName, value);
    }

    public void setProperty(String kName, int value) {
        mProp.setProperty(kName, String.valueOf(value));
    }

    public void setProperty(String kName, long value) {
        mProp.setProperty(kName, String.valueOf(value));
    }

    public void setProperty(String kName, boolean value) {
        mProp.setProperty(kName, String.valueOf(value));
    }

    public void setProperty(String kName, float value) {
        mProp.setProperty(kName, String.valueOf(value));
    }

    public void delProperty(String kName) {
        mProp.remove(kName);
    }

    public boolean haveProperty(String kName) {
        return mProp.containsKey(kName);
    }

    public Set<String> listPropertys() {
        return mProp.stringPropertyNames();
    }

    /**
     * Clears memory and removes the main file only; the .new and .old siblings are not touched.
     */
    public void delAll() {
        mProp.clear();
        if (mPropFile != null) {
            mPropFile.delete();
        }
    }

    /**
     * Merges entries from the stream into the current table without clearing it and without
     * closing the stream.
     */
    public boolean load(InputStream is) {
        try {
            mProp.load(is);
            return true;
        } catch (IOException e) {
            Logger.printStackTrace(e);
            return false;
        }
    }

    public boolean load() {
        if (mPropFile == null) {
            return false;
        }

        if (!mPropFile.exists()) {
            // 当前文件不存在，尝试从老文件中读取
            File oldFile = buildOldFile(mPropFile);
            if (!oldFile.exists()) {
                // 老文件也不存在，说明,都没有,无数据
                return false;
            } else {
                // 当前不存在，老文件存在,重命名为当前文件,
                oldFile.renameTo(mPropFile);
            }
        }
        // 当前文件存在,直接尝试读取
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(mPropFile);
            // Loaded keys overwrite same-named ones already in memory, and keys not in the file
            // remain, which is why reload clears the table first.
            mProp.load(fin);
        } catch (IOException e) {
            mErrInfo = e.toString();
            Logger.printStackTrace(e);
            return false;
        } finally {
            IOUtils.closeQuietly(fin);
        }

        return true;
    }

    public boolean reload() {
        mProp.clear();
        return load();
    }

    private boolean writeToFile(Properties prop, File fout) {
        FileOutputStream fos = null;
        try {
            // Files passed in are built from absolute paths, so the path always has a parent
            // directory part.
            File foutDir = fout.getParentFile();
            if (!foutDir.exists()) {
                foutDir.mkdirs();
            }

            if (!fout.exists()) {
                fout.createNewFile();
            }

            // false opens in truncate mode, so a leftover .new from an earlier failed save is
            // overwritten rather than appended to.
            fos = new FileOutputStream(fout, false);

            prop.store(fos, null);
            fos.flush();
            return true;
        } catch (IOException e) {
            mErrInfo = e.toString();
            Logger.printStackTrace(e);
            return false;
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    private File buildNewFile(File curFile) {
        return new File(curFile.getAbsolutePath() + SUFFIX_NEW);
    }

    private File buildOldFile(File curFile) {
        return new File(curFile.getAbsolutePath() + SUFFIX_OLD);
    }

    public boolean save() {
        if (mPropFile == null) {
            return false;
        }

        // Example for "a.prop": write a.prop.new, delete any a.prop.old, rename a.prop to
        // a.prop.old, rename a.prop.new to a.prop, then delete a.prop.old.
        File newFile = buildNewFile(mPropFile);
        if (!writeToFile(mProp, newFile)) {
            return false;
        }

        if (!mPropFile.exists()) {
            // 正式文件不存在，直接把写入成功的文件重命名为当前文件
            if (!newFile.renameTo(mPropFile)) {
                mErrInfo = ERR_INFO_RENAME_CUR_FAIL;
                return false;
            } else {
                return true;
            }
        } else {
            // 当前文件存在，需要在重命名为历史文件
            File oldFile = buildOldFile(mPropFile);
            // A stale .old is cleared first so the current file can be renamed onto that name.
            if (oldFile.exists()) {
                oldFile.delete();
            }

            // 重命名当前文件
            if (!mPropFile.renameTo(oldFile)) {
                // 重命名失败
                mErrInfo = ERR_INFO_RENAME_OLD_FAIL;
                return false;
            } else {
                // 重命名成功，再次把批量写入的文件改名为当前文件
                if (!newFile.renameTo(mPropFile)) {
                    mErrInfo = ERR_INFO_RENAME_CUR_FAIL;
                    return false;
                } else {
                    oldFile.delete(); // 删除旧文件
                    return true;
                }
            }
        }
    }

    public String getErrInfo() {
        return this.mErrInfo;
    }

    ////// 内部用
    public String getPropertyInter(String name) {
        return mProp.getProperty(name);
    }

    ////// 内部用
    public void setPropertyInter(String name, String value) {
        mProp.setProperty(name, value);
    }
}
