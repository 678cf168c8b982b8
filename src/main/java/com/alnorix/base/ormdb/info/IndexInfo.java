package com.alnorix.base.ormdb.info;

/**
 * 
 * @Description:IndexInfo用于存储数据库索引的信息
 * 
 */
public class IndexInfo {
	// 索引名字
	public String name;
	// 列名列表
	public String[] colNames;
}
