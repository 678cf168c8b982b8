/*
 * Turns an entity class's table, column and index annotations into a DaoInfo and converts field
 * values to and from the forms stored in SQL. parseInfo must run first: it builds the DaoInfo and
 * keeps it in mDaoInfo, and the value and entity methods read column settings from it by column
 * name. Values go through transValueToSql on the way to the database and transValueFromSql on the
 * way back. When built with isCrypt true, strings, enum names, JSON text and names passed to
 * preProcessName or postProcessName go through XXTEA.
 */
package com.alnorix.base.ormdb.info;

import com.alnorix.base.crypt.XOR;
import com.alnorix.base.crypt.xxtea.XXTEA;
import com.alnorix.base.ormdb.DBException;
import com.alnorix.base.ormdb.annotation.DBIndex;
import com.alnorix.base.ormdb.reflect.ClassHelper;
import com.alnorix.base.ormdb.reflect.FieldHelper;
import com.alnorix.base.ormjson.BaseJSONTransfer;
import com.alnorix.base.reflect.ReflectUtils;
import com.alnorix.base.trace.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * @Description:DataManager用于解析表格信息，并转换存取的数据
 * 
 */
public class DataManager {

	// 没有设置主键时自动生成的主键名字
	private static final String DEFAULT_PRIMARY_KEY_NAME = "__id";
	private static final String FMT_TABLE_NAME_VER = "%s_v%d";
	private static final String COMP = "base";
	private static final String MOD = "ormdb";
	private static final String EXCEPTION_INFO_PARSE_CLS = "parse class info is wrong";
	private static final int FIND_SUPER_COUNT = 3;
	private DaoInfo mDaoInfo;
	private boolean mIsCrypt;

	public DataManager(boolean isCrypt) {
		mIsCrypt = isCrypt;
	}

	// 是否为可以作表的列
	private boolean isCanAsColumn(Field field) {
		if (field.isEnumConstant()) {
			Logger.logW(COMP, MOD, "cant as column. {} is enum constant", field.getName());
			return false;
		}

		int modifier = field.getModifiers();
		if (Modifier.isStatic(modifier)) {
			Logger.logW(COMP, MOD, "cant as column. {} is static", field.getName());
			return false;
		}
		if (Modifier.isFinal(modifier)) {
			Logger.logW(COMP, MOD, "cant as column. {} is final", field.getName());
			return false;
		}

		return true;
	}

	// 填充索引信息
	private void fillIndexInfos(DaoInfo daoInfo, Class<?> cls) {
		// With no DBIndex entries, mIndexInfos stays null rather than empty.
		DBIndex[] indexs = ClassHelper.indexs(cls);
		if (indexs.length == 0) {
			return;
		}

		daoInfo.mIndexInfos = new ArrayList<IndexInfo>(indexs.length);
		for (DBIndex index : indexs) {
			IndexInfo info = new IndexInfo();
			info.name = index.name();
			info.colNames = index.colNames();
			daoInfo.mIndexInfos.add(info);
		}
	}

	// 填充列信息，包括最多两层父类中的字段
	private void fillColumnInfos(DaoInfo daoInfo, Class<?> cls) {
		Field[] fields = null;
		boolean isObfuscate = ClassHelper.isObfuscate(cls);
		String obfuscateKey = ClassHelper.obfuscateKey(cls);
		Class<?> findClass = null;
		// Each pass moves one class up, and the walk stops early once getSuperclass returns null,
		// as above Object.
		for (int i = 0; i < FIND_SUPER_COUNT; i++) {
			if (findClass == null) {
				findClass = cls;
			} else {
				findClass = findClass.getSuperclass();
			}
			if (findClass == null || findClass.getDeclaredFields() == null) {
				break;
			}
			fields = findClass.getDeclaredFields();
			iterationField(daoInfo, fields, isObfuscate, obfuscateKey);
		}
	}

	private void iterationField(DaoInfo daoInfo, Field[] fields,
			boolean isObfuscate, String obfuscateKey) {
		for (Field field : fields) {
			// Fields without the column annotation, or failing isCanAsColumn, are skipped.
			if (!FieldHelper.hasAnno(field) || !isCanAsColumn(field)) {
				continue;
			}

			DataType dataType = FieldHelper.getDataType(field);
			// A field type that FieldHelper cannot map to a DataType is dropped without a warning.
			if (dataType == null) {
				continue;
			}
			ColumnInfo colInfo = new ColumnInfo();
			String colName = FieldHelper.getColumnName(field);
			if (isObfuscate) {
				colName = XOR.decryptStr(colName, obfuscateKey);
			}
			colInfo.mColName = colName;

			colInfo.mType = dataType;
			colInfo.mField = field;
			colInfo.mIsPrimaryKey = FieldHelper.isPrimaryKey(field);
			colInfo.mIsAutoIncr = FieldHelper.isAutoIncr(field);
			daoInfo.mColNames.add(colInfo.mColName);
			daoInfo.mColInfos.put(colInfo.mColName, colInfo);
		}
	}

	// 检测表格信息是否合法
	private boolean checkValid(DaoInfo daoInfo) {
		if (daoInfo.mIDName == null) {
			Logger.logE(COMP, MOD, "DataManager checkValid wrong, mIDName is NULL");
			return false;
		}
		if (daoInfo.mColNames.size() == 0) {
			Logger.logE(COMP, MOD,
					"DataManager checkValid wrong, mColNames is Empty");
			return false;
		}
		// Zero primary keys cannot reach here, because parseInfo adds the default key when none is
		// declared, so only more than one fails.
		int primaryKeyCount = 0;
		for (ColumnInfo info : daoInfo.mColInfos.values()) {
			if (info.mType == null) {
				Logger.logE(COMP, MOD,
						"DataManager checkValid wrong, column {} type is Empty",
						info.mColName);
				return false;
			}
			if (info.mIsPrimaryKey){
				primaryKeyCount++;
			}
		}
		if (primaryKeyCount > 1){
			Logger.logE(COMP, MOD,
					"DataManager checkValid wrong, primary key is too much, num is {}",primaryKeyCount);
			return false;
		}
		return true;
	}

	// 获取表格中ID字段的名字信息
	private String getIDName(DaoInfo daoInfo) {
		for (ColumnInfo info : daoInfo.mColInfos.values()) {
			if (info.mIsPrimaryKey) {
				return info.mColName;
			}
		}

		return null;
	}

	/**
	 * Adds an auto-increment INTEGER __id column with no backing field, so setValueToEntity skips
	 * it and getValueFromEntity returns null for it.
	 */
	private void initDefaultPrimaryKey(DaoInfo daoInfo) {
		ColumnInfo info = new ColumnInfo();
		info.mColName = DEFAULT_PRIMARY_KEY_NAME;
		info.mType = DataType.TYPE_INT;
		info.mField = null;
		info.mIsPrimaryKey = true;
		info.mIsAutoIncr = true;

		daoInfo.mColNames.add(info.mColName);
		daoInfo.mColInfos.put(info.mColName, info);
		daoInfo.mIDName = info.mColName;
	}

	private String getTableName(Class<?> cls) {
		boolean isObfuscate = ClassHelper.isObfuscate(cls);
		String obfuscateKey = ClassHelper.obfuscateKey(cls);
		String tableName = ClassHelper.getTableName(cls);
		if (isObfuscate) {
			tableName = XOR.decryptStr(tableName, obfuscateKey);
		}

		return tableName;
	}

	/**
	 * Columns must be filled before getIDName can search them for a primary key. mDaoInfo is set
	 * before checkValid, so it stays set even when DBException is thrown.
	 */
	public void parseInfo(Class<?> cls) {
		DaoInfo daoInfo = new DaoInfo();
		daoInfo.mClass = cls;
		daoInfo.mTableName = getTableName(cls);
		daoInfo.mTableVersion = ClassHelper.getTableVersion(cls);
		// The suffix goes on the processed name: table user with version 2 becomes user_v2.
		if (ClassHelper.useVersion(cls)) {
			daoInfo.mTableName = String.format(FMT_TABLE_NAME_VER,
					daoInfo.mTableName, daoInfo.mTableVersion);
		}
		fillColumnInfos(daoInfo, cls);
		fillIndexInfos(daoInfo, cls);
		daoInfo.mIDName = getIDName(daoInfo);
		if (daoInfo.mIDName == null) {
			initDefaultPrimaryKey(daoInfo);
		}

		mDaoInfo = daoInfo;
		if (!checkValid(daoInfo)) {
			throw new DBException(EXCEPTION_INFO_PARSE_CLS);
		}
	}

	public DaoInfo getDaoInfo() {
		return mDaoInfo;
	}

	public boolean isCrypt() {
		return mIsCrypt;
	}

	// 把entity的value转换为sql能存储的数据
	private Object transValueToSql(Object value, ColumnInfo info) {
		String ret = null;

		DataType type = info.mType;
		// Enums become name(), Date becomes epoch milliseconds as a Long, JSON fields are
		// marshalled by a BaseJSONTransfer for the field's raw type, booleans become 1 or 0, and
		// other types pass through.
		switch (type) {
		case TYPE_ENUM:
			if (value != null) {
				ret = ((Enum<?>) value).name();
				value = ret;
				// Encryption touches only text results (enum names, JSON text, strings), never
				// dates, numbers or booleans.
				if (mIsCrypt) {
					value = XXTEA.encrypt(ret);
				}
			}
			break;
		case TYPE_DATE:
			if (value != null) {
				value = ((Date) value).getTime();
			}
			break;
		case TYPE_JSON:
			if (value != null) {
				Class<?> rawType = ReflectUtils.getRawType(info.mField);
				BaseJSONTransfer jsonTransfer = new BaseJSONTransfer(
						rawType);
				ret = jsonTransfer.marshBase(value);
				value = ret;
				if (mIsCrypt) {
					value = XXTEA.encrypt(ret);
				}
			}
			break;
		case TYPE_STRING:
			if (mIsCrypt) {
				value = XXTEA.encrypt((String) value);
			}
			break;
		case TYPE_BOOLEAN:
			// Unboxes directly, so a boolean column expects a non-null Boolean.
			boolean v = ((Boolean) value).booleanValue();
			if (v) {
				value = Integer.valueOf(1);
			} else {
				value = Integer.valueOf(0);
			}
			break;
		default:
			break;
		}

		return value;
	}

	// 反向转换sql的数据到entity
	private Object transValueFromSql(Object value, ColumnInfo info) {
		DataType type = info.mType;
		String tmp = null;
		// Mirrors transValueToSql: text is decrypted first when mIsCrypt is set, then enums are
		// looked up by name on the field's raw type and JSON is unmarshalled into it.
		switch (type) {
		case TYPE_ENUM:
			if (value != null) {
				if (mIsCrypt) {
					tmp = XXTEA.decrypt((String) value);
				} else {
					tmp = (String) value;
				}
				
				Class<?> clazz = ReflectUtils.getRawType(info.mField);
				value = ReflectUtils.getEnumByName(clazz,tmp);
			}
			break;
		case TYPE_DATE:
			// A stored null or 0 both give a null Date; 1500L gives new Date(1500).
			if ((value != null) && (((Long) value).longValue() != 0)) {
				value = new Date(((Long) value).longValue());
			} else {
				value = null;
			}
			break;
		case TYPE_JSON:
			if (value == null) {
				break;
			}

			if (mIsCrypt) {
				tmp = XXTEA.decrypt((String) value);
			} else {
				tmp = (String) value;
			}
			
			Class<?> rawType = ReflectUtils.getRawType(info.mField);
			BaseJSONTransfer jsonTransfer = new BaseJSONTransfer(
					rawType);
			value = jsonTransfer.unmarshBase(tmp);
			break;
		case TYPE_STRING:
			if (mIsCrypt) {
				value = XXTEA.decrypt((String) value);
			}
			break;
		case TYPE_BOOLEAN:
			// Any nonzero integer reads as true (2 gives true, 0 gives false), and the value must
			// be a non-null Integer.
			Integer v = (Integer) value;
			if (v.intValue() == 0) {
				value = Boolean.valueOf(false);
			} else {
				value = Boolean.valueOf(true);
			}
			break;
		default:
			break;
		}

		return value;
	}

	/**
	 * Undoes preProcessName when mIsCrypt is set; otherwise the name passes unchanged.
	 */
	public String postProcessName(String name) {
		if (mIsCrypt) {
			name = XXTEA.decrypt(name);
		}
		return name;
	}
	
	public String preProcessName(String name) {
		if (mIsCrypt) {
			name = XXTEA.encrypt(name);
		}
		return name;
	}

	public Object preProcessValue(Object value, String colName) {
		// An empty column name returns the value untouched, and any other name must be a key of
		// mColInfos set by parseInfo.
		if (colName.length() == 0) {
			return value;
		}

		ColumnInfo info = mDaoInfo.mColInfos.get(colName);

		return transValueToSql(value, info);
	}

	public Object postProcessValue(Object value, String colName) {
		if (colName.length() == 0) {
			return value;
		}

		ColumnInfo info = mDaoInfo.mColInfos.get(colName);

		return transValueFromSql(value, info);
	}

	public <T> void setValueToEntity(T entity, String colName, Object value) {
		ColumnInfo info = mDaoInfo.mColInfos.get(colName);
		// The generated __id column has no field, so nothing is written back for it.
		if (info.mField == null) {
			return;
		}
		Object newValue = transValueFromSql(value, info);
		ReflectUtils.setFieldValue(info.mField, entity, newValue);
	}

	public <T> Object getValueFromEntity(T entity, String colName) {
		ColumnInfo info = mDaoInfo.mColInfos.get(colName);
		// The generated __id column yields null; other values are read by reflection and converted
		// as for storage.
		if (info.mField == null) {
			return null;
		}

		Object value = ReflectUtils.getFieldValue(info.mField, entity);
		return transValueToSql(value, info);
	}
}
