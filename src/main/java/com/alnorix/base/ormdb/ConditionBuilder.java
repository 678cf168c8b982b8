/*
 * Collects WHERE, AND, OR, ORDER BY and LIMIT clauses in call order and later writes them as one
 * SQL tail with ? placeholders. Each column name and value goes through DataManager, so they get
 * the same preprocessing as the rest of the table mapping. Clauses are emitted exactly in the
 * order they were added, so callers must add filters before order() and order() before limit() to
 * get valid SQL.
 */
package com.alnorix.base.ormdb;

import com.alnorix.base.ormdb.info.DataManager;
import com.alnorix.base.ormdb.sql.SqlInfo;
import com.alnorix.base.ormdb.sql.SqlUtil;
import com.alnorix.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ConditionBuilder {

	// 条件 比较符号
	public static final String OP_EQUAL = "=";
	public static final String OP_LESS = "<";
	public static final String OP_LESS_EQUAL = "<=";
	public static final String OP_GREATER = ">";
	public static final String OP_GREATER_EQUAL = ">=";
	public static final String OP_NOT_EQUAL = "<>";
	public static final String OP_LIKE = "LIKE";

	// 排序顺序 的 辅助标注
	public static final String COND_ORDER_DESC = "DESC";

	/**
	 * One extra sort column following the first ORDER BY column, written as ",col DESC" or ",col".
	 */
	private class ExtItem {
		public String mColName;
		public String mOPSql;
	}

	/**
	 * One clause: a keyword, a column, an operator and an optional bound value; only an ORDER BY
	 * item carries extra columns.
	 */
	private class ConditionItem {
		public String mCondSql = "";
		public String mColName = "";
		public String mOPSql = "";
		public Object mValue = null;
		public List<ExtItem> mExtItems;

		public void addExt(ExtItem item) {
			if (mExtItems == null) {
				mExtItems = new ArrayList<>();
			}
			mExtItems.add(item);
		}
	}

	private DataManager mDataMgr;
	private List<ConditionItem> mCondItems = new ArrayList<>();

	// distinct的列名字
	String mDistinctColName;

	/**
	 * Set once any WHERE item is added and never cleared, so later and() and or() calls join with
	 * AND or OR instead of opening another WHERE.
	 */
	private boolean mHasWhereCond = false;

	ConditionBuilder(DataManager dataMgr) {
		mDataMgr = dataMgr;
	}

	private void addItem(ConditionItem item) {
		mCondItems.add(item);

		if (item.mCondSql.equals("WHERE")) {
			mHasWhereCond = true;
		}
	}

	private ConditionItem findItem(String condSql) {
		for (ConditionItem item : mCondItems) {
			if (item.mCondSql.equals(condSql)) {
				return item;
			}
		}

		return null;
	}

	private String buildExtSql(ConditionItem item) {
		if (CollectionUtils.isEmpty(item.mExtItems)) {
			return "";
		}

		StringBuffer sb = new StringBuffer();

		for (ExtItem e : item.mExtItems) {
			sb.append(String.format(",%s %s", //
					SqlUtil.addQuote(mDataMgr.preProcessName(e.mColName)), //
					e.mOPSql//
			));
		}

		return sb.toString();
	}

	/**
	 * Each item becomes " KEYWORD col OP" plus its extra sort columns and, when it has a value, "
	 * ?" with the processed value added as the next argument, so placeholders and arguments stay
	 * in step; where("=","name","a") followed by order("age",true) gives roughly " WHERE name = ?
	 * ORDER BY age DESC" with quoted names and one argument.
	 */
	void buildConditionSql(SqlInfo sql) {
		sql.appendSql(" ");

		for (ConditionItem item : mCondItems) {
			sql.appendSql(" %s %s %s", //
					item.mCondSql, //
					SqlUtil.addQuote(mDataMgr.preProcessName(item.mColName)), //
					item.mOPSql);

			sql.appendSql(buildExtSql(item));

			// A null value writes no placeholder, so the operator must stand on its own; ORDER BY
			// items never have a value.
			if (item.mValue != null) {
				sql.appendSql(" ?");
				sql.addArg(mDataMgr.preProcessValue(item.mValue, item.mColName));
			}
		}
	}

	public ConditionBuilder where(String op, String colName, Object value) {
		ConditionItem item = new ConditionItem();

		item.mCondSql = "WHERE";
		item.mColName = colName;
		item.mOPSql = op;
		item.mValue = value;

		addItem(item);

		return this;
	}

	public ConditionBuilder and(String op, String colName, Object value) {
		ConditionItem item = new ConditionItem();

		// Without an earlier WHERE, and() opens the WHERE clause itself, so a chain may start with
		// and().
		item.mCondSql = mHasWhereCond ? "AND" : "WHERE";
		item.mColName = colName;
		item.mOPSql = op;
		item.mValue = value;

		addItem(item);

		return this;
	}

	public ConditionBuilder or(String op, String colName, Object value) {
		ConditionItem item = new ConditionItem();

		item.mCondSql = mHasWhereCond ? "OR" : "WHERE";
		item.mColName = colName;
		item.mOPSql = op;
		item.mValue = value;

		addItem(item);

		return this;
	}

	/**
	 * 多个order 添加在同一个列下面，从而实现额外排序的SQL功能
	 */
	public ConditionBuilder order(String colName, boolean desc) {
		// 若已经存在，则追加排序规则
		ConditionItem part = findItem("ORDER BY");
		// The first order() call creates the ORDER BY item and later calls attach to it, so
		// order("a",true).order("b",false) yields ORDER BY a DESC,b.
		if (part == null) {
			ConditionItem item = new ConditionItem();
			item.mCondSql = "ORDER BY";
			item.mColName = colName;
			// An empty operator leaves SQL's default ascending order.
			item.mOPSql = desc ? COND_ORDER_DESC : "";

			addItem(item);
		} else {

			ExtItem ext = new ExtItem();
			ext.mColName = colName;
			ext.mOPSql = desc ? COND_ORDER_DESC : "";

			part.addExt(ext);
		}

		return this;
	}

	public ConditionBuilder limit(int count) {
		ConditionItem item = new ConditionItem();
		item.mCondSql = "LIMIT";
		// The count is boxed and bound as a parameter, so each limit() call adds exactly one
		// argument.
		item.mValue = count;

		addItem(item);

		return this;
	}

	public ConditionBuilder distinct(String colName) {
		// Only stored here; buildConditionSql does not use it.
		mDistinctColName = colName;
		return this;
	}
}
