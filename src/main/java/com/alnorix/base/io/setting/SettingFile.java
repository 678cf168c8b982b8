/*
 * Provides versioned, typed settings on top of the SettingFileStorer key-value store. Factory
 * methods register single, list and map items in mAllItems. Each item reads and writes through the
 * outer storer's getValue/setValue with a storage name, a level and a data-type code, and converts
 * values by wrapper type, enum name or JSONTransfer. Holder objects can be filled by reflection:
 * autoCreateItem builds items from field annotations, and updateItems copies non-default field
 * values into items already registered. Writes to items with a sync key, and syncItems, notify the
 * SettingFileListener under the sync tag when both are set, and updateVersion stores a version
 * under a reserved key, calling onUpgrade only when an earlier version exists.
 */
package com.alnorix.base.io.setting;

import android.content.Context;
import android.text.TextUtils;

import com.alnorix.base.crypt.XOR;
import com.alnorix.base.io.setting.SettingFileConfig.Config;
import com.alnorix.base.io.setting.SettingFileConfig.ItemBoolean;
import com.alnorix.base.io.setting.SettingFileConfig.ItemFloat;
import com.alnorix.base.io.setting.SettingFileConfig.ItemInt;
import com.alnorix.base.io.setting.SettingFileConfig.ItemLong;
import com.alnorix.base.io.setting.SettingFileConfig.ItemString;
import com.alnorix.base.io.setting.SettingFileConfig.SyncItem;
import com.alnorix.base.io.setting.SettingFileConfig.UpdateItem;
import com.alnorix.base.io.setting.SettingFileConfig.UpdateOpType;
import com.alnorix.base.ormjson.JSONTransfer;
import com.alnorix.base.reflect.ReflectUtils;
import com.alnorix.base.trace.Logger;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.base.util.JSONUtils;
import com.alnorix.base.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/*
 * 配置文件, 基于SettingFileStorer的kv存储, 提供单项/list/map类型的配置项访问
 */
public class SettingFile extends SettingFileStorer {
    /**
     * COMP and MOD are the two tag arguments passed to every Logger call in this class.
     */
    private static final String COMP = "base";
    private static final String MOD  = "io-setting";

    /**
     * getVersion returns this when no version key has been stored yet, and updateVersion treats it
     * as a fresh install and skips onUpgrade.
     */
    private static final int    VERSION_DEFAULT   = -1;
    private static final String ITEM_NAME_VERSION = ".version.";

    /**
     * The newItem overloads append these suffixes to the storage name once enableTypeExt has been
     * called, so one logical name gets a different storage key per value type; e.g. an int item
     * "count" is stored as "count-int".
     */
    private static final String TYPE_EXT_STR    = "-str";
    private static final String TYPE_EXT_INT    = "-int";
    private static final String TYPE_EXT_LONG   = "-long";
    private static final String TYPE_EXT_BOOL   = "-bool";
    private static final String TYPE_EXT_FLOAT  = "-float";
    private static final String TYPE_EXT_JSON   = "-json";

    private String      mName;                  // 当前SettingFile的名称
    /**
     * Keyed by the name passed to the factory methods, never by the suffixed storage name;
     * registering the same name again replaces the earlier entry.
     */
    private Map<String, ICfgItem>
                        mAllItems = new HashMap();
    /**
     * Read back from storage in the constructor rather than taken from the ver argument, so it
     * holds the last version written by updateVersion.
     */
    private int         mVersion;               // 当前内容的版本
    private boolean     mIsTest;                // 当前使用环境是否是测试环境,会影响内容默认值
    private boolean     mEnableTypeExt = false; // 是否启动了name拓展类型功能

    // 同步相关定义
    private String mSyncTag;                    // 同步属性分组
    private SettingFileListener mListener;      // 版本更新和同步执行回调

    /**
     * Uses level 1 and data type 2 (the same value as DATA_INT), matching setVersion. A missing
     * key yields VERSION_DEFAULT, and stored text that is not an integer makes Integer.parseInt
     * throw NumberFormatException.
     */
    private int getVersion() {
        String str = super.getValue(ITEM_NAME_VERSION, 1, 2);
        return str == null ? VERSION_DEFAULT : Integer.parseInt(str);
    }

    private void setVersion(int ver) {
        super.setValue(ITEM_NAME_VERSION, String.valueOf(ver), 1, 2);
    }

    /**
     * Does nothing unless both a listener and a sync tag are set; syncItems passes action 1, and
     * the item writers pass 2.
     */
    private void syncItem(ICfgItem item, int action) {
        if (mListener == null || mSyncTag == null)
            return;

        mListener.onSync(mSyncTag, item, action);
    }

    /**
     * The storer is built first so that getVersion can read the stored version; a file that was
     * never versioned starts at VERSION_DEFAULT.
     */
    public SettingFile(Context ctx, String name, int ver, boolean isTest) {
        super(ctx, name, ver);
        mIsTest = isTest;
        mName   = name;
        mVersion= getVersion();
    }

    /**
     * Each item logs itself; map items log one line per stored key.
     */
    public void    dump() {
        for (ICfgItem item : mAllItems.values())
            item.dump();
    }

    /**
     * 数据从文件中重新初始化
     */
    public void    reload() {
        // Only the storer's values are refreshed: CfgItemList loads its list once in its
        // constructor, so existing list items keep their old contents.
        super.reloadValues();
    }

    /**
     * 开启类型拓展功能, 若打开, name字段留后缀信息, 表示存储类型
     */
    public void enableTypeExt() {
        // newItem reads this flag at creation time, so it only affects items created afterwards;
        // call it before registering items for the suffixes to apply to all of them.
        mEnableTypeExt = true;
    }

    public void setSyncTag(String tag) {
        mSyncTag = tag;
    }
    
    public void setListener(SettingFileListener listener) {
        mListener = listener;
    }

    /**
     * 更新内容版本, 升级更新对应的数据操作
     */
    public void      updateVersion(int ver) {
        // 仅对老版本的升级做数据处理, 新安装时, 无版本处理逻辑
        if (mListener != null && mVersion != VERSION_DEFAULT)
            mListener.onUpgrade(this, mVersion, ver);

        // mVersion is replaced only after onUpgrade, so the listener sees both versions; e.g.
        // stored 3 and ver 4 give onUpgrade(this, 3, 4), then 4 is persisted.
        mVersion = ver;
        setVersion(mVersion);
    }

    /**
     * Delegates to the storer's delAll; the item registry and the list contents cached by
     * CfgItemList are not touched here.
     */
    public void      delAllItems() {
        delAll();
    }

    /**
     * For single items the key is the unsuffixed name given to newItem, even when the stored name
     * has a type suffix; unknown names return null.
     */
    public ICfgItem  getItem(String key) {
        return mAllItems.get(key);
    }

    protected String getName() {
        return mName;
    }

    /**
     * List items never get a type suffix, and the new list loads its current stored contents
     * immediately in its constructor.
     */
    public <T> CfgItemList<T> newItemList(String name, Class<T> cls) {
        CfgItemList<T> ret = new CfgItemList(name, cls);
        mAllItems.put(name, ret);
        return ret;
    }

    /**
     * Map entries are stored as separate keys prefixed by this name, at level 1 until setType
     * changes it.
     */
    public <T> CfgItemMap<T> newItemMap(String name, Class<T> cls) {
        CfgItemMap<T> ret = new CfgItemMap(name, cls);
        mAllItems.put(name, ret);
        return ret;
    }

    /**
     * Each overload sets the storage name, suffixed when enableTypeExt is on, the level and both
     * defaults, and get later picks one default by the file's test flag; e.g. newItem("mode", 1,
     * "a", "b") on a test file reads "a" while nothing is stored.
     */
    public CfgItem<String> newItem(String name, int level, String testDef, String commercialDef) {
        CfgItem<String> ret = new CfgItem(String.class);
        ret.mName = mEnableTypeExt ? name + TYPE_EXT_STR : name;
        ret.mType = level;
        ret.setDefault(testDef, commercialDef);
        mAllItems.put(name, ret);
        return ret;
    }

    public CfgItem<Integer> newItem(String name, int level, int testDef, int commercialDef) {
        CfgItem<Integer> ret = new CfgItem(Integer.class);
        ret.mName = mEnableTypeExt ? name + TYPE_EXT_INT : name;
        ret.mType = level;
        ret.setDefault(testDef, commercialDef);
        mAllItems.put(name, ret);
        return ret;
    }

    public CfgItem<Long> newItem(String name, int level, long testDef, long commercialDef) {
        CfgItem<Long> ret = new CfgItem(Long.class);
        ret.mName = mEnableTypeExt ? name + TYPE_EXT_LONG : name;
        ret.mType = level;
        ret.setDefault(testDef, commercialDef);
        mAllItems.put(name, ret);
        return ret;
    }

    public CfgItem<Boolean> newItem(String name, int level, boolean testDef, boolean commercialDef) {
        CfgItem<Boolean> ret = new CfgItem(Boolean.class);
        ret.mName = mEnableTypeExt ? name + TYPE_EXT_BOOL : name;
        ret.mType = level;
        ret.setDefault(testDef, commercialDef);
        mAllItems.put(name, ret);
        return ret;
    }

    public CfgItem<Float> newItem(String name, int level, float testDef, float commercialDef) {
        CfgItem<Float> ret = new CfgItem(Float.class);
        ret.mName = mEnableTypeExt ? name + TYPE_EXT_FLOAT : name;
        ret.mType = level;
        ret.setDefault(testDef, commercialDef);
        mAllItems.put(name, ret);
        return ret;
    }

    public <T> CfgItem<T> newItem(String name, Class<T> cls, T testDef, T commercialDef) {
        CfgItem<T> ret = new CfgItem(cls);
        ret.mName = mEnableTypeExt ? name + TYPE_EXT_JSON : name;
        // The generic overload always uses level 1 and the "-json" suffix whatever cls is;
        // CfgItemBase then decides from cls whether values go through JSONTransfer, enum names or
        // String.valueOf.
        ret.mType = 1;
        ret.setDefault(testDef, commercialDef);
        mAllItems.put(name, ret);
        return ret;
    }

    /** 对应类型, 一般性初始值 */
    private CfgItem<?> buildItemByDataType(String name, int type, Class<?> cls) {
        // Used when an annotation's type disagrees with the field: it registers an item of the
        // field's actual type with zero, empty or false defaults, ignoring the annotation's own
        // defaults. Any other class is logged and yields null.
        if (cls == Integer.class)
            return newItem(name, type, 0, 0);

        if (cls == Long.class)
            return newItem(name, type, 0l, 0l);

        if (cls == String.class)
            return newItem(name, type, "", "");

        if (cls == Boolean.class)
            return newItem(name, type, false, false);

        if (cls == Float.class)
            return newItem(name, type, 0f, 0f);

        Logger.logE(COMP, MOD, "build item by data-type wrong, not support type = {}", cls.toString());
        return null;
    }

    /** 根据字段注解, 配置Item的同步能力 */
    private void cfgItemByAnno(Config cfg, CfgItem<?> item, Field field) {
        // Only fields carrying SyncItem get a sync key, and the key goes through preprocessStr
        // like the other annotation strings.
        SyncItem sync = field.getAnnotation(SyncItem.class);
        if (sync == null)
            return;

        item.setSyncKey(preprocessStr(sync.key(), cfg));
    }

    private String preprocessStr(String str, Config cfg) {
        return TextUtils.isEmpty(str) || !cfg.isObfuscate() ? str : XOR.decryptStr(str, cfg.obfuscateKey());
    }

    /** 通过设置的注解信息, 初始化Item, 部分配置信息可混淆存放 */
    private CfgItem<?> buildItemByAnno(Field field, Config cfg) {
        // A field whose annotations include none of the five Item types gets past this check and
        // reaches the final null instead.
        if (field.getAnnotations().length == 0)
            return null; // 字段未配置注解, 终止初始化

        CfgItem<?> ret;
        // Annotations are tried in the order int, long, String, boolean, float, and the first one
        // present decides the item; each branch compares ReflectUtils.getRawType(field) with the
        // expected wrapper class.
        ItemInt ii = field.getAnnotation(ItemInt.class);
        if (ii != null) {
            Class<?> cls  = ReflectUtils.getRawType(field);
            String   name = preprocessStr(ii.name(), cfg);

            // On a mismatch the item is still created with the annotation's name and type, but
            // with defaults from buildItemByDataType; e.g. ItemInt on a field whose raw type is
            // Long gives a long item defaulting to 0.
            if (cls != Integer.class) {
                Logger.logE(COMP, MOD, "build item wrong, anno is incorrect, not int type");
                ret = buildItemByDataType(name, ii.type(), cls);

            } else {
                ret = newItem(name, ii.type(), ii.defTest(), ii.defCommerical());
            }

            cfgItemByAnno(cfg, ret, field);
            return ret;
        }

        ItemLong il = field.getAnnotation(ItemLong.class);
        if (il != null) {
            Class<?> cls  = ReflectUtils.getRawType(field);
            String   name = preprocessStr(il.name(), cfg);

            if (cls != Long.class) {
                Logger.logE(COMP, MOD, "build item wrong, anno is incorrect, not long type");
                ret = buildItemByDataType(name, il.type(), cls);

            } else {
                ret = newItem(name, il.type(), il.defTest(), il.defCommerical());
            }

            cfgItemByAnno(cfg, ret, field);
            return ret;
        }

        ItemString is = field.getAnnotation(ItemString.class);
        if (is != null) {
            Class<?> cls  = ReflectUtils.getRawType(field);
            String   name = preprocessStr(is.name(), cfg);

            if (cls != String.class) {
                Logger.logE(COMP, MOD, "build item wrong, anno is incorrect, not String type");
                ret = buildItemByDataType(name, is.type(), cls);

            } else {
                // Only this branch runs its defaults through preprocessStr, because only the
                // String annotation's defaults are strings.
                String dft1 = preprocessStr(is.defTest(), cfg);
                String dft2 = preprocessStr(is.defCommerical(), cfg);
                ret = newItem(name, is.type(), dft1, dft2);
            }

            cfgItemByAnno(cfg, ret, field);
            return ret;
        }

        ItemBoolean ib = field.getAnnotation(ItemBoolean.class);
        if (ib != null) {
            Class<?> cls  = ReflectUtils.getRawType(field);
            String   name = preprocessStr(ib.name(), cfg);

            if (cls != Boolean.class) {
                Logger.logE(COMP, MOD, "build item wrong, anno is incorrect, not boolean type");
                ret = buildItemByDataType(name, ib.type(), cls);

            } else {
                ret = newItem(name, ib.type(), ib.defTest(), ib.defCommerical());
            }

            cfgItemByAnno(cfg, ret, field);
            return ret;
        }

        ItemFloat ift = field.getAnnotation(ItemFloat.class);
        if (ift != null) {
            Class<?> cls  = ReflectUtils.getRawType(field);
            String   name = preprocessStr(ift.name(), cfg);

            if (cls != Float.class) {
                Logger.logE(COMP, MOD, "build item wrong, anno is incorrect, not float type");
                ret = buildItemByDataType(name, ift.type(), cls);

            } else {
                ret = newItem(name, ift.type(), ift.defTest(), ift.defCommerical());
            }

            cfgItemByAnno(cfg, ret, field);
            return ret;
        }

        return null;
    }

    /**
     * Skips final and static fields, so only assignable instance fields receive items.
     */
    private boolean isCanAutoCreate(Field f) {
        int mod = f.getModifiers();

        if (Modifier.isFinal(mod))
            return false; // final字段不初始化

        if (Modifier.isStatic(mod))
            return false; // 静态变量不处理

        return true;
    }

    /**
     * 自动创建每个Item, 只支持基本类型
     */
    private void autoCreateItemPerClass(Object obj, Class<?> cls) {
        // Config is read for each class separately, so every level of the hierarchy uses its own
        // annotation, or null when that class has none.
        Config cfg = cls.getAnnotation(Config.class);
        for (Field f : cls.getDeclaredFields()) {
            if (!isCanAutoCreate(f))
                continue;

            CfgItem<?> item = buildItemByAnno(f, cfg);
            // Fields whose annotations produce no item keep their current value.
            if (item != null)
                ReflectUtils.setFieldValue(f, obj, item);
        }
    }

    protected void autoCreateItem(Object obj) {
        Class<?> cls = obj.getClass();
        // Walks from the runtime class up through every superclass, Object included, so inherited
        // annotated fields are filled too.
        do
            autoCreateItemPerClass(obj, cls);
        while ((cls = cls.getSuperclass()) != null);
    }

    private String getUpdateDefVal(Field field, Object obj) {
        Object val = ReflectUtils.getFieldValue(field, obj);

        // Null becomes the literal "null", so an UpdateItem defVal of "null" treats an unset field
        // as unchanged.
        return val == null ? "null" : String.valueOf(val);
    }

    /**
     * Integer, Long and Float values are multiplied by opType.mMS, and the Integer result is cast
     * back to int; e.g. a multiplier of 1000 turns 5 into 5000. Any other type is returned as is.
     */
    private Object transValueByOpType(Object val, UpdateOpType opType) {

        if (val instanceof Integer)
            return (int) ((Integer) val * opType.mMS);

        if (val instanceof Long)
            return (Long) val * opType.mMS;

        if (val instanceof Float)
            return (Float) val * opType.mMS;

        return val;
    }

    /**
     * Replaces the stored value with the scaled one; set rejects null and converts through the
     * item's own rules.
     */
    private void updateItem(CfgItem item, Object newVal, UpdateOpType opType) {
        // 成员直接替换存储的值
        item.set(transValueByOpType(newVal, opType));
    }

    private void updateItemMap(CfgItemMap item, Object newVal, UpdateOpType opType) {
        // newVal must be a Map. Each entry is scaled and put into the map item, and keys missing
        // from newVal keep their stored values.
        Set<Entry> set = ((Map) newVal).entrySet();
        for (Entry<String, ?> en : set)
            item.put(en.getKey(), transValueByOpType(en.getValue(), opType));
    }

    /** 将对象中非默认值的字段数据更新至对应的Item */
    public void updateItems(Object obj) {
        if (obj == null)
            return;

        // Only fields declared on the object's own class are examined; autoCreateItem, by
        // contrast, also walks the superclasses.
        Class<?> cls = obj.getClass();
        Config cfg   = cls.getAnnotation(Config.class);

        for (Field field : cls.getDeclaredFields()) {
            UpdateItem ui = field.getAnnotation(UpdateItem.class);
            if (ui == null)
                continue;

            // The name is looked up in the registry, so it must be the unsuffixed name used at
            // registration.
            ICfgItem it = getItem(preprocessStr(ui.name(), cfg));
            if (it == null)
                continue;

            // 如果与默认值相同, 则无需更新
            String defVal = getUpdateDefVal(field, obj);
            // The comparison is by text: the field's value rendered with String.valueOf against
            // defVal; e.g. an int field holding 0 with defVal "0" is skipped.
            if (ui.defVal().equals(defVal))
                continue;

            Object newVal = ReflectUtils.getFieldValue(field, obj);

            // Only single and map items are handled, so list items reach the warning branch.
            if (it instanceof CfgItem)
                updateItem((CfgItem) it, newVal, ui.opType());

            else if (it instanceof CfgItemMap)
                updateItemMap((CfgItemMap) it, newVal, ui.opType());

            else {
                Logger.logW(COMP, MOD, "upate-items fail, type of item is not support");
            }
        }
    }

    private String buildItemPeriod(String start, String end, String clientId) {
        // Joins three parts with ':' and splitItemPeriod reverses it; e.g. "10", "20", "c1" give
        // "10:20:c1", which splits back into three parts, while a part that contains ':' splits
        // into more.
        return start + ":" + end + ":" + clientId;
    }

    private String[] splitItemPeriod(String key) {
        return key.split(":");
    }

    public void syncItems() {
        // Only items with a sync key are reported, with action 1.
        for (ICfgItem item : mAllItems.values()) {
            if (item.getSyncKey() == null)
                continue;

            syncItem(item, 1);
        }
    }

    /**
     * 通用的配置项
     */
    public interface ICfgItem {
        /**
         * toStr and fromStr move the raw stored text and skip the typed conversion; getError
         * returns the storer's error info.
         */
        String toStr();
        void   fromStr(String str);

        String getName();
        String getSyncKey();

        String getError();
        void   dump();
        void   reset();
    }

    protected abstract class CfgItemBase<T> implements ICfgItem {

        /**
         * These codes are passed to the storer with each value and drive transferFrom;
         * JSON-capable classes use DATA_STR together with a JSONTransfer.
         */
        protected static final int    DATA_STR     = 1;
        protected static final int    DATA_INT     = 2;
        protected static final int    DATA_LONG    = 3;
        protected static final int    DATA_BOOLEAN = 4;
        protected static final int    DATA_FLOAT   = 5;
        protected static final int    DATA_ENUM    = 6;

        protected String                        mName;
        protected String                        mSyncKey; // 同步标签
        protected JSONTransfer<T>               mTransfer;
        /**
         * Set only for enum classes, where transferFrom needs it to look up a constant by name.
         */
        protected Class<T>                      mCls;
        /**
         * Stays 0 for a class that no constructor branch accepts; transferFrom then returns null,
         * and transferTo falls back to String.valueOf.
         */
        protected int                           mDataType;

        protected T transferFrom(String str) {
            // A JSONTransfer, when present, wins over the data-type code.
            if (mTransfer != null)
                return mTransfer.unmarsh(str);

            if (mDataType == DATA_ENUM)
                return (T)ReflectUtils.getEnumByName(mCls, str);

            if (mDataType == DATA_STR)
                return (T) str;

            // The wrapper constructors parse the text: new Integer, new Long and new Float throw
            // NumberFormatException on bad input, and new Boolean yields true only for "true" in
            // any letter case.
            if (mDataType == DATA_INT)
                return (T) new Integer(str);

            if (mDataType == DATA_BOOLEAN)
                return (T) new Boolean(str);

            if (mDataType == DATA_LONG)
                return (T) new Long(str);

            if (mDataType == DATA_FLOAT)
                return (T) new Float(str);

            return null;
        }

        protected String transferTo(T val) {
            if (mTransfer != null)
                return mTransfer.marsh(val);

            // Enums are stored by constant name, which matches the name lookup in transferFrom.
            if (mDataType == DATA_ENUM)
                return ((Enum)val).name();

            // 基础数据类型和字符串类型
            return String.valueOf(val);
        }

        protected CfgItemBase(Class<T> cls) {

            // String is checked before isJSON, so plain strings never go through JSONTransfer.
            if (cls == String.class)
                mDataType = DATA_STR;

            else if (cls == Boolean.class)
                mDataType = DATA_BOOLEAN;

            else if (cls == Integer.class)
                mDataType = DATA_INT;

            else if (cls == Long.class)
                mDataType = DATA_LONG;

            else if (cls == Float.class)
                mDataType = DATA_FLOAT;

            else if (JSONTransfer.isJSON(cls)) {
                mDataType = DATA_STR;
                mTransfer = new JSONTransfer(cls);

            } else if (cls.isEnum()){
                mDataType = DATA_ENUM;
                mCls      = cls;
            }
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public String getSyncKey() {
            return mSyncKey;
        }

        public void setSyncKey(String syncKey) {
            mSyncKey = syncKey;
        }
    }

    /**
     * 单一配置项
     * @param <T> 数据类型
     */
    public class CfgItem<T> extends CfgItemBase<T> {

        protected T    mDefaultTest;
        protected T    mDefaultCommerical;
        protected int  mType;

        /**
         * The default is chosen on every read from the outer file's test flag.
         */
        private T getDefaultValue() {
            return mIsTest ? mDefaultTest : mDefaultCommerical;
        }

        protected CfgItem(Class<T> cls) {
            super(cls);
        }

        @Override
        public String getError() {
            return SettingFile.this.getErrInfo();
        }

        @Override
        public void reset() {
            // Deleting the key makes get fall back to the default again.
            SettingFile.this.delValue(mName);
        }

        @Override
        public String toStr() {
            // Raw text is read at the item's level and data type without conversion; fromStr
            // writes text the same way.
            return SettingFile.this.getRawValue(mName, mType, mDataType);
        }

        @Override
        public void fromStr(String str) {
            SettingFile.this.setRawValue(mName, str, mType, mDataType);
        }

        @Override
        public void dump() {
            Logger.logD(COMP, MOD, "cfg-item : {} = {}", mName, toStr());
        }
        
        public T    get() {
            // A missing value returns the default as is; stored text is converted by transferFrom.
            String val = SettingFile.this.getValue(mName, mType, mDataType);
            if (val == null)
                return getDefaultValue();

            return transferFrom(val);
        }

        public boolean set(T val) {
            // Null is rejected with false before anything is written.
            if (val == null)
                return false;

            // The converted string is kept in val through an unchecked cast and then handed to
            // setValue as a String.
            val = (T) transferTo(val);
            boolean ret = SettingFile.this.setValue(mName, (String) val, mType, mDataType);
            // Unlike the list and map writers, this sync callback does not depend on what setValue
            // returned.
            if (mSyncKey != null)
                SettingFile.this.syncItem(this, 2);
            return ret;
        }

        public boolean inc(T n) {
            Object res;
            // Dispatch is on the type of n, and the current value comes from get, so a missing
            // value starts from the default; e.g. stored 5 and inc(3) writes "8" through set.
            if (n instanceof Integer)
                res = (Integer) get() + (Integer) n;

            else if (n instanceof Long)
                res = (Long) get() + (Long) n;

            else if (n instanceof Float)
                res = (Float) get() + (Float) n;

            else {
                Logger.logE(COMP, MOD, "inc oper fail, data type not support");
                return false;
            }

            return set((T) res);
        }

        public boolean dec(T n) {
            Object res;
            // Mirrors inc with subtraction; e.g. stored 5 and dec(7) on an Integer item writes
            // "-3".
            if (n instanceof Integer)
                res = (Integer) get() - (Integer) n;

            else if (n instanceof Long)
                res = (Long) get() - (Long) n;

            else if (n instanceof Float)
                res = (Float) get() - (Float) n;

            else {
                Logger.logE(COMP, MOD, "dec oper fail, data type not support");
                return false;
            }

            return set((T) res);
        }

        protected void setDefault(T test, T commerical) {
            mDefaultTest = test;
            mDefaultCommerical = commerical;
        }
    }

    /**
     * list类型配置项
     * @param <T> 数据类型
     */
    public class CfgItemList<T> extends CfgItemBase<T> {

        /**
         * Loaded once in the constructor; each mutator changes it and then calls store, which
         * rewrites the whole list.
         */
        private List<T> mData;

        private void    load() {
            mData = new ArrayList();
            // Lists always use level 1 and data type 1 (DATA_STR), because the whole list is kept
            // as one JSON string.
            String val = SettingFile.this.getValue(mName, 1, 1);

            if (val == null)
                return;

            // Each element of the JSON list is read as a string and converted back through
            // transferFrom.
            for (Object str : JSONUtils.strToList(val))
                mData.add(transferFrom((String) str));
        }

        private boolean store() {
            // An empty list deletes the key instead of storing an empty JSON array, so a later
            // load sees null and starts empty.
            if (mData.size() == 0)
                return SettingFile.this.delValue(mName);

            List<String> temp = new ArrayList(mData.size());
            for (T val : mData)
                temp.add(transferTo(val));

            boolean ret = SettingFile.this.setValue(mName, JSONUtils.listToStr(temp), 1, 1);
            // Sync fires only when the write succeeded.
            if (ret && mSyncKey != null)
                SettingFile.this.syncItem(this, 2);
            return ret;
        }

        protected CfgItemList(String name, Class<T> cls) {
            super(cls);
            mName = name;
            load();
        }

        public String getError() {
            return SettingFile.this.getErrInfo();
        }

        public void dump() {
            Logger.logD(COMP, MOD, "cfg-item-list : {} = {}", mName, toStr());
        }

        public String toStr() {
            return SettingFile.this.getRawValue(mName, 1, 1);
        }

        /**
         * Writes the text directly without refreshing mData, so the cached list keeps its old
         * contents until a new CfgItemList is constructed.
         */
        public void fromStr(String str) {
            SettingFile.this.setRawValue(mName, str, 1, 1);
        }

        public void reset() {
            mData.clear();
            store();
        }

        public boolean contains(T val) {
            return mData.contains(val);
        }

        public int size() {
            return mData.size();
        }

        public T    get(int idx) {
            return mData.get(idx);
        }

        public List<T> getAll() {
            // Returns the live cached list: changes made through it are not stored until another
            // mutator calls store.
            return mData;
        }

        public List<T> cloneAll() {
            // A shallow copy: the list is new, but its elements are shared with the cache.
            List<T> ret = new ArrayList<>();
            for (T t : mData)
                ret.add(t);
            return ret;
        }

        public void addAll(Collection<T> datas) {
            // Unlike add, addAll does not skip elements already present.
            mData.addAll(datas);
            store();
        }

        public void add(T val) {
            // Duplicates are detected by equals, so single adds never repeat an element.
            if (mData.contains(val))
                return;

            mData.add(val);
            store();
        }

        public void del(T val) {
            if (!mData.contains(val))
                return;

            mData.remove(val);
            store();
        }

        public void delAll(Collection<T> data) {
            mData.removeAll(data);
            store();
        }

        public void delByIndex(int i) {
            // An index out of range throws before store runs, so nothing is written.
            mData.remove(i);
            store();
        }

        public void delAll() {
            mData.clear();
            store();
        }
    }

    /**
     * map类型配置项的默认值回调
     * @param <T> 数据类型
     */
    public interface ItemMapListener<T> {
        /**
         * Gives a default per key; isTest comes from the outer file's test flag.
         */
        T getDefaultVal(String key, boolean isTest);
    }

    /**
     * map类型配置项
     * @param <T> 数据类型
     */
    public class CfgItemMap<T> extends CfgItemBase<T> {
        private ItemMapListener<T> mListener;
        /**
         * Every read and write of an entry uses the current value of this level.
         */
        private int mType;

        private T getDefault(String key) {
            // Without a listener, a missing key reads as null.
            return mListener == null ? null : mListener.getDefaultVal(key, mIsTest);
        }

        protected CfgItemMap(String name, Class<T> cls) {
            super(cls);

            mName = name;
            mType = 1;
        }

        public CfgItemMap<T> setType(int type) {
            this.mType = type;
            return this;
        }

        public CfgItemMap<T> setDefVal(T val) {
            // The constant is captured by an anonymous listener that ignores both the key and the
            // test flag.
            mListener = new ItemMapListener<T>() {
                @Override
                public T getDefaultVal(String key, boolean isTest) {
                    return val;
                }
            };
            return this;
        }

        public CfgItemMap<T> setDefListener(ItemMapListener<T> listener) {
            mListener = listener;
            return this;
        }

        public String getError() {
            return SettingFile.this.getErrInfo();
        }

        public String toStr() {
            // Builds a JSON object of key to raw stored text; keys come from keySet, so only
            // entries stored now appear.
            Map<String, String> map = new HashMap();
            for (String key : keySet())
                map.put(key, SettingFile.this.getValue(mName + key, mType, 1));

            return JSONUtils.mapToStr(map);
        }

        public void fromStr(String str) {
            // Empty input is ignored. Entries are written one by one with no sync callback, and
            // existing keys missing from str are kept.
            if (StringUtils.isEmpty(str))
                return;

            Map<String, String> map = JSONUtils.strToMap(str);
            Set<Map.Entry<String, String>> es = map.entrySet();
            for(Map.Entry<String, String> en : es) {
                SettingFile.this.setValue(mName + en.getKey(), en.getValue(), mType, 1);
            }
        }

        public void dump() {
            for (String key : keySet()) {
                String val = SettingFile.this.getValue(mName + key, mType, 1);
                Logger.logD(COMP, MOD, "cfg-item-map : {} = {}", mName + key, val);
            }
        }

        public void reset() {
            // Every stored key that starts with this item's name is deleted, one delValue call
            // each.
            Collection<String> all = SettingFile.this.listAll();
            for (String kv : all) {
                if (!kv.startsWith(mName))
                    continue;

                SettingFile.this.delValue(kv);
            }
        }

        public boolean inc(String key, T n) {
            // The type comes from the current value or default rather than from n; with neither,
            // val is null, so the method logs and returns false. E.g. key "a" holding 2 and
            // inc("a", 3) writes 5.
            Object res, val = get(key);
            if (val instanceof Integer)
                res = (Integer)val  + (Integer) n;

            else if (val instanceof Long)
                res = (Long)val + (Long) n;

            else if (val instanceof Float)
                res = (Float)val + (Float) n;

            else {
                Logger.logE(COMP, MOD, "map inc oper fail, data type not support");
                return false;
            }

            return put(key, (T) res);
        }

        public T get(String key) {
            // Each entry lives under the storage key name plus key, with data type 1; e.g. item
            // "hits_" and key "home" read "hits_home".
            String val = SettingFile.this.getValue(mName + key, mType, 1);
            if (val == null)
                return getDefault(key);

            return transferFrom(val);
        }

        public boolean put(String key, T val) {
            // The value is converted to text and kept in val through an unchecked cast.
            val = (T) transferTo(val);
            boolean ret = SettingFile.this.setValue(mName + key, (String) val, mType, 1);
            if (ret && mSyncKey != null)
                SettingFile.this.syncItem(this, 2);
            return ret;
        }

        public boolean  del(String key) {
            boolean ret = SettingFile.this.delValue(mName + key);
            if (ret && mSyncKey != null)
                SettingFile.this.syncItem(this, 2);
            return ret;
        }

        public boolean contain(String key) {
            return SettingFile.this.getValue(mName + key, mType, 1) != null;
        }

        public boolean del(List<String> keys) {
            if (CollectionUtils.isEmpty(keys))
                return false;

            // Each key gets the item's prefix so that the storer can delete all of them in one
            // call; a null or empty list returns false without touching storage.
            List<String> names = new ArrayList(keys.size());
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                names.add(mName + key);
            }

            boolean ret = SettingFile.this.delValue(names);
            if (ret && mSyncKey != null)
                SettingFile.this.syncItem(this, 2);
            return ret;
        }

        public Collection<String> keySet() {
            // Scans every stored key and strips the item name from those that start with it, e.g.
            // "hits_home" gives "home"; an empty store returns an empty list.
            Collection<String> keys = SettingFile.this.listAll();
            List<String> ks = new ArrayList();
            if (keys.isEmpty())
                return ks;

            for (String key : keys) {
                if (!key.startsWith(mName))
                    continue;

                ks.add(key.substring(mName.length()));
            }
            return ks;
        }
    }

    // 内部数据, 不实现压缩/加密
    @Override
    protected boolean isStrDeal() {
        return false;
    }

    @Override
    protected String inStrHook(String str) {
        // Strings pass through unchanged in both directions, so the stored text is exactly what
        // the items wrote.
        return str;
    }

    @Override
    protected String outStrHook(String str) {
        return str;
    }
}
