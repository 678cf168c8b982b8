/*
 * Generates SQL text and bind arguments for one entity table into SqlInfo buffers. Table, column
 * and index names pass through DataManager.preProcessName and then SqlUtil.addQuote, so emitted
 * identifiers match how the data layer names them. Insert and update values come from
 * DataManager.getValueFromEntity and are bound as ? arguments, not inlined. Builders that list
 * items append a trailing comma to each and strip the last character afterwards.
 */
package com.alnorix.base.ormdb.sql;

import com.alnorix.base.ormdb.info.ColumnInfo;
import com.alnorix.base.ormdb.info.DaoInfo;
import com.alnorix.base.ormdb.info.DataManager;
import com.alnorix.base.ormdb.info.IndexInfo;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.base.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SqlBuilder
{
    /**
     * Column order, primary-key and auto-increment flags and index definitions all come from this
     * DaoInfo, taken from the same DataManager.
     */
    private DaoInfo mDaoInfo;
    private DataManager mDataMgr;

    public SqlBuilder(DataManager mgr)
    {
        mDaoInfo = mgr.getDaoInfo();
        mDataMgr = mgr;
    }

    private String getTableName()
    {
        return SqlUtil.addQuote(
                mDataMgr.preProcessName(mDaoInfo.mTableName));
    }

    public void buildCreateTableSql(SqlInfo info)
    {
        info.appendSql("CREATE TABLE IF NOT EXISTS %s ( ", getTableName());

        // Columns are emitted in mColNames order, each as quoted name, SQL type and a trailing
        // comma.
        for (String name : mDaoInfo.mColNames)
        {
            ColumnInfo colInfo = mDaoInfo.mColInfos.get(name);
            if (colInfo.mIsPrimaryKey)
            {
                //若是主键
                info.appendSql("%s %s PRIMARY KEY,",
                        SqlUtil.addQuote(
                                mDataMgr.preProcessName(name)),
                        colInfo.getSQLType());
            }
            else
            {
                info.appendSql("%s %s,",
                        SqlUtil.addQuote(
                                mDataMgr.preProcessName(name)),
                        colInfo.getSQLType());

            }
        }
        // Removes the final comma, so '( "id" <type> PRIMARY KEY,"name" <type>,' ends in '"name"
        // <type>' before ' )' closes it; with no columns it removes the space after '(' instead.
        info.delLastChar();
        info.appendSql(" )");
    }

    public void buildDropTableSql(SqlInfo info)
    {
        buildDropTableSql(info, getTableName());
    }

    /**
     * The given tableName is inserted exactly as passed, without preProcessName or quoting.
     */
    public void buildDropTableSql(SqlInfo info, String tableName)
    {
        info.appendSql("DROP TABLE IF EXISTS %s", tableName);
    }

    /**
     * Returns a new array of processed, quoted names in the same order and leaves the input
     * unchanged.
     */
    private String[] preProcessNames(String[] names)
    {
        String[] results = new String[names.length];
        for (int i = 0; i < names.length; ++i)
        {
            results[i] = SqlUtil.addQuote(mDataMgr.preProcessName(names[i]));
        }
        return results;
    }

    public List<SqlInfo> buildCreateIndexSqls()
    {
        if (CollectionUtils.isEmpty(mDaoInfo.mIndexInfos))
        {
            return Collections.emptyList();
        }
        // Produces one SqlInfo per index so each statement runs on its own; an empty index list
        // gives an immutable empty list.
        List<SqlInfo> list = new ArrayList<>(mDaoInfo.mIndexInfos.size());
        for (IndexInfo iInfo : mDaoInfo.mIndexInfos)
        {
            SqlInfo sqlInfo = new SqlInfo();

            String indexName = SqlUtil.addQuote(
                    mDataMgr.preProcessName(iInfo.name));

            String[] colNames = preProcessNames(iInfo.colNames);

            // Index columns are joined with commas, so columns a and b give ("a","b").
            sqlInfo.appendSql("CREATE INDEX IF NOT EXISTS %s ON %s (%s)",
                    indexName, getTableName(), StringUtils.joinArray(colNames, ","));

            list.add(sqlInfo);
        }
        return list;
    }

    public List<SqlInfo> buildDropIndexSqls()
    {
        if (CollectionUtils.isEmpty(mDaoInfo.mIndexInfos))
        {
            return Collections.emptyList();
        }
        List<SqlInfo> list = new ArrayList<>(mDaoInfo.mIndexInfos.size());
        for (IndexInfo iInfo : mDaoInfo.mIndexInfos)
        {
            SqlInfo sqlInfo = new SqlInfo();
            sqlInfo.appendSql("DROP INDEX IF EXISTS %s",
                    SqlUtil.addQuote(
                            mDataMgr.preProcessName(iInfo.name)));
            list.add(sqlInfo);
        }
        return list;
    }


    public void buildCountSql(String distinctName, SqlInfo info)
    {
        // With a distinct column given, it counts that column's distinct values; otherwise it
        // counts all rows.
        if (StringUtils.isNoneEmpty(distinctName))
        {
            info.appendSql("SELECT count(DISTINCT %s) FROM %s",
                    SqlUtil.addQuote(
                            mDataMgr.preProcessName(distinctName)),
                    getTableName());
        }
        else
        {
            info.appendSql("SELECT count(*) FROM %s",
                    getTableName());
        }
    }

    public void buildSelectSql(SqlInfo info)
    {
        info.appendSql("SELECT * FROM %s", getTableName());
    }

    public void buildSelectIDSql(SqlInfo info)
    {
        info.appendSql("SELECT %s FROM %s",
                SqlUtil.addQuote(
                        mDataMgr.preProcessName(mDaoInfo.mIDName)),
                getTableName());
    }


    public void buildInsertSql(SqlInfo info, Object obj)
    {
        info.appendSql("INSERT INTO %s ( ", getTableName());

        // colNum starts at getColumnNum and drops by one for each skipped auto-increment column,
        // so the ? count follows the columns actually listed.
        int colNum = mDaoInfo.getColumnNum();
        for (String name : mDaoInfo.mColNames)
        {
            ColumnInfo colInfo = mDaoInfo.mColInfos.get(name);
            if (colInfo.isAutoIncr())
            {
                --colNum;
                continue;
            }
            info.appendSql(" %s,",
                    SqlUtil.addQuote(
                            mDataMgr.preProcessName(name)));
            // Arguments are added in column order, matching the placeholder order built below.
            info.addArg(mDataMgr.getValueFromEntity(obj, name));
        }
        info.delLastChar();
        info.appendSql(" ) VALUES ( ");
        // With columns id (auto-increment), a and b, the result is INSERT INTO "t" (  "a", "b" )
        // VALUES (  ?, ? ).
        for (int i = 0; i < colNum; ++i)
        {
            info.appendSql(" ?,");
        }
        info.delLastChar();
        info.appendSql(" )");
    }

    /**
     * A null list selects every column; otherwise a column is chosen only on an exact,
     * case-sensitive name match.
     */
    private boolean colIsNeedUpdate(String name, String[] needUpdateNames)
    {
        if (needUpdateNames == null)
        {
            return true;
        }
        for (String nm : needUpdateNames)
        {
            if (nm.equals(name))
            {
                return true;
            }
        }
        return false;
    }

    public void buildUpdateSql(SqlInfo info,
                               Object obj, String[] needUpdateNames)
    {
        // Builds only the SET part with no WHERE clause; the primary key is always left out even
        // when listed, and arguments follow mColNames order.
        info.appendSql("UPDATE %s SET ", getTableName());

        for (String name : mDaoInfo.mColNames)
        {
            if (!colIsNeedUpdate(name, needUpdateNames))
            {
                continue;
            }
            ColumnInfo colInfo = mDaoInfo.mColInfos.get(name);
            if (colInfo.mIsPrimaryKey)
            {
                continue;
            }
            info.appendSql(" %s=?,",
                    SqlUtil.addQuote(
                            mDataMgr.preProcessName(name)));
            info.addArg(mDataMgr.getValueFromEntity(obj, name));
        }
        // Strips the final comma; if no column was selected it removes the space after SET
        // instead.
        info.delLastChar();
    }

    public void buildDeleteSql(SqlInfo info)
    {
        info.appendSql("DELETE FROM %s", getTableName());
    }

}
