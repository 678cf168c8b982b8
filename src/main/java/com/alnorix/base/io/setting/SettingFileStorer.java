/*
 * Key-value storage for settings over a file-backed PropFile or an in-memory PropMem, chosen once
 * in the constructor. With any other file type both backends stay null: reads return null and
 * writes return false. Every key, and every String or enum value, goes through the abstract
 * inStrHook before storage and outStrHook after loading. TYPE_PER_DAY items are stored as
 * "yyyy-MM-dd:value" and expire when the day changes. File-backed writes save on each change, and
 * in-memory writes always report success.
 */
package com.alnorix.base.io.setting;

import android.content.Context;

import com.alnorix.base.io.PropFile;
import com.alnorix.base.io.PropMem;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.WrapperUtils;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * 描述：类PropFile的简单存取
 */
public abstract class SettingFileStorer {
    private static final String MOD = "io-setting";
    private static final String COMP = "base";

    public static final int FILE_TYPE_PROP = 2;
    public static final int FILE_TYPE_MEM = 3;

    protected static final int DATA_TYPE_STRING = 1;
    protected static final int DATA_TYPE_INT = 2;
    protected static final int DATA_TYPE_LONG = 3;
    protected static final int DATA_TYPE_BOOL = 4;
    protected static final int DATA_TYPE_FLOAT = 5;
    protected static final int DATA_TYPE_ENUM = 6;

    public static final int TYPE_NORMAL = 1; //正常存储
    public static final int TYPE_PER_DAY = 2; //每天存储一份，过期自动删除。

    protected static final String ITEM_SEPARATOR = ":";

    /**
     * At most one backend is set. Every method checks mProp before mMem.
     */
    private PropFile mProp;
    private PropMem mMem;

    public SettingFileStorer(Context context, final String fileName, int fileType) {

        if (fileType == FILE_TYPE_PROP) {
            mProp = new PropFile(fileName);
            // Loads existing contents at construction so the first read sees them.
            mProp.load();
        } else if (fileType == FILE_TYPE_MEM) {
            mMem = new PropMem();
        } else {
            Logger.logE(COMP, MOD, "new SettingFile fail, fileType {} is not support", fileType);
        }
    }

    protected void reloadValues() {
        if (mProp != null) {
            mProp.reload();
        }
    }

    protected String getErrInfo() {
        if (mProp != null) {
            return mProp.getErrInfo();
        } else {
            return "";
        }
    }

    /**
     * Unlike getValue, a per-day item comes back as the whole stored "yyyy-MM-dd:value" string,
     * with no date check and no expiry.
     */
    protected String getRawValue(String name, int itemType, int dataType) {
        switch (itemType) {
            case TYPE_NORMAL:
                return getValueFromFile(name, dataType);

            case TYPE_PER_DAY:
                return getValueFromFile(name, DATA_TYPE_STRING); //每天的定义为String

            default:
                return null;
        }
    }

    /**
     * Stores the value exactly as given, so a raw per-day value needs its date prefix supplied by
     * the caller.
     */
    protected boolean setRawValue(String name, String value, int itemType, int dataType) {
        switch (itemType) {
            case TYPE_NORMAL:
                // For TYPE_NORMAL the raw and plain paths match: both go straight to
                // setValueToFile with the caller's data type.
                return setValueToFile(name, value, dataType);

            case TYPE_PER_DAY:
                return setValueToFile(name, value, DATA_TYPE_STRING); //每天的定义为String

            default:
                return false;
        }
    }

    protected String getValue(String name, int itemType, int dataType) {
        switch (itemType) {
            case TYPE_NORMAL:
                return getValueFromFile(name, dataType);

            case TYPE_PER_DAY:
                return getStringItemPerDay(name);

            default:
                return null;
        }
    }

    protected boolean setValue(String name, String value, int itemType, int dataType) {
        switch (itemType) {
            case TYPE_NORMAL:
                return setValueToFile(name, value, dataType);

            case TYPE_PER_DAY:
                // Prepends today's date through setStringItemPerDay. For example, writing "5"
                // stores "yyyy-MM-dd:5" for the current day.
                return setStringItemPerDay(name, value);

            default:
                return false;
        }
    }

    private boolean delValueByRawKey(String key) {

        if (mProp != null) {
            mProp.delProperty(key);
            // Each single delete saves the file at once. The list variant saves only once, after
            // all removals.
            return mProp.save();
        }else if(mMem != null) {
            mMem.delProperty(key);
            return true;
        }

        return false;
    }

    protected boolean delValue(String key) {
        // The key is encoded the same way as on write, so it matches the stored key.
        return delValueByRawKey(inStrHook(key));
    }

    private boolean delValueByRawKey(List<String> list) {
        if (mProp != null) {
            for (String key : list) {
                mProp.delProperty(key);
            }
            return mProp.save();
        }else if(mMem != null) {
            for (String key : list) {
                mMem.delProperty(key);
            }
            return true;
        }

        return false;
    }

    protected boolean delValue(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            // Encodes the caller's list in place. The list must accept set and holds encoded keys
            // afterwards.
            list.set(i, inStrHook(list.get(i)));
        }

        return delValueByRawKey(list);
    }

    protected void delAll() {
        if (mProp != null) {
            mProp.delAll();
        }else if(mMem != null) {
            mMem.delAll();
        }
    }

    //现默认将内容进行了加密的文件才进行解密调试的合法性检测
    protected Collection<String> listAll() {
        Collection<String> collection = null;

        if (mProp != null) {
            collection = mProp.listPropertys();
        } else  if(mMem != null) {
            collection = mMem.listPropertys();
        }else {
            return  null;
        }

        // With hooks off, the backend's keys are returned unchanged. Otherwise each key is
        // decoded, and any key that decodes to null is deleted as corrupt.
        if (!isStrDeal()) {
            return collection;
        } else { //只对需要解密的 做处理
            Collection<String> res = new HashSet<>();
            String value;
            for (String s : collection) {
                value = outStrHook(s);
                if (value == null) {
                    // Deletes by the raw key because s is already in stored form. delValue would
                    // encode it a second time and miss it.
                    delValueByRawKey(s);
                    Logger.logW(COMP, MOD, "listAll have err data: origin = {}, delete it", s);
                } else {
                    res.add(value);
                }
            }

            return res;
        }
    }

    protected abstract String outStrHook(String val); //读到内存之前，再做一次解密

    protected abstract String inStrHook(String val); //获取数据前对数据做一次加密

    protected abstract boolean isStrDeal(); //是否对String型数据进行加解密操作(目前只对这部做处理)

    private String getCurDay() {
        // Uses the default time zone. Per-day expiry is an exact string comparison against this
        // yyyy-MM-dd text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(WrapperUtils.currentTimeMillis());
        String dateString = sdf.format(curDate);

        return dateString;
    }

    private String getStringItemPerDay(String name) {
        String data = getValueFromFile(name, DATA_TYPE_STRING); //每天的定义为String
        if (data == null) {
            return null;
        }

        //只按第一个分隔符拆分，保留空值及值中的分隔符
        String[] tmp = data.split(ITEM_SEPARATOR, 2);

        final String CUR_DAY = getCurDay();
        String SAVE_DAY = tmp[0];

        // Any mismatch counts as expired, whether the day moved forward or back: the item is
        // deleted and null is returned.
        if (!CUR_DAY.equals(SAVE_DAY)) {
            Logger.logI(COMP, MOD, "getStringItemPerDay day change cur = {}, orign = {}", CUR_DAY, SAVE_DAY);
            //delete it
            delValue(name);
            return null;
        }

        // For example, stored "<today>:a:b" yields "a:b", and "<today>:" yields an empty string,
        // not null.
        return tmp[1];
    }

    private boolean setStringItemPerDay(String name, String value) {
        final String CUR_DAY = getCurDay();
        // The date prefix is added before encoding, so setValueToFile encodes the date and the
        // value together as one string.
        value = CUR_DAY + ITEM_SEPARATOR + value;
        return setValueToFile(name, value, DATA_TYPE_STRING); //每天的定义为String
    }

    private String getValueFromFile(String origin_key, int dataType) {
        // Keys are encoded for every data type, so lookups use the same hook as writes.
        String raw_key = inStrHook(origin_key);
        String value = null;

        if (mProp != null) {
            value = mProp.getProperty(raw_key, null);
        }else if(mMem !=null) {
            value = mMem.getProperty(raw_key, null);
        }

        if (value == null) {
            return null;
        }

        // Only String and enum values were encoded on write, so only they are decoded here.
        // Numbers and booleans are stored as plain text.
        if ((dataType == DATA_TYPE_STRING) || (dataType == DATA_TYPE_ENUM)) {
            String decoded = outStrHook(value);
            if (decoded == null) {
                Logger.logW(COMP, MOD, "getValueFromFile have wrong data: raw val = {}", value);
            }
            // A value that fails to decode is returned as null, the same as a missing one.
            value = decoded;
        }

        return value;
    }

    private boolean setValueToFile(String origin_key, String value, int dataType) {
        String raw_key = inStrHook(origin_key);
        boolean res = false;

        if ((dataType == DATA_TYPE_STRING) || (dataType == DATA_TYPE_ENUM)) {
            value = inStrHook(value);
        }

        if (mProp != null) {
            mProp.setProperty(raw_key, value);
            // The return value is the result of saving the file, so it reports false when that
            // save fails.
            res = mProp.save();
        }else if(mMem !=null) {
            mMem.setProperty(raw_key, value);
            res = true;
        }

        return res;
    }
}
