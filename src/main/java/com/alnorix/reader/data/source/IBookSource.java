/*
 * Contract each book data source implements: init and exit lifecycle hooks, plus requests for
 * store index, classification, classify lists, search recommendations, search, book detail,
 * catalog and whole chapter content. Every request takes a BookSourceConfig and reports through
 * listeners instead of a return value, with a success listener typed to its result and a failure
 * listener. reqClassify differs in also taking an update listener for ClassifyItemInfo beside its
 * item1st success and failure listeners. Chapter content arrives as a plain String.
 */
package com.alnorix.reader.data.source;

import com.alnorix.reader.data.BookChannel;
import com.alnorix.reader.data.BookFailListener;
import com.alnorix.reader.data.BookSuccListener;
import com.alnorix.reader.data.BookUpdateListener;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.BookCatalogInfo;
import com.alnorix.reader.info.BookDetailInfo;
import com.alnorix.reader.info.ClassifyInfo;
import com.alnorix.reader.info.ClassifyItemInfo;
import com.alnorix.reader.info.ClassifyListInfo;
import com.alnorix.reader.info.SearchRecommendInfo;
import com.alnorix.reader.info.SearchResultInfo;
import com.alnorix.reader.info.StoreIndexInfo;
import com.alnorix.reader.info.config.BookSourceConfig;

public interface IBookSource {

	void init();
	void exit();


	//仓配
	void reqStoreIndex(BookChannel channel, BookSourceConfig config,
					   BookSuccListener<StoreIndexInfo> succListener,
					   BookFailListener failListener);
	//分类
	void reqClassify(BookChannel channel, BookSourceConfig config,
					 BookSuccListener<ClassifyInfo> item1stSuccListener,
					 BookFailListener item1stFailListener,
					 BookUpdateListener<ClassifyItemInfo> updateListener);

	/**
	 * from and size select a page of the book list for tagID with the given serial status.
	 */
	void reqClassifyList(String tagID, BookBasicInfo.SerialStatus state, int from, int size, BookSourceConfig config,
						 BookSuccListener<ClassifyListInfo> succListener,
						 BookFailListener failListener);

	//搜索
	void reqSearchRecommend(BookSourceConfig config,
							BookSuccListener<SearchRecommendInfo> succListener,
							BookFailListener failListener);
	/**
	 * Paged the same way as reqClassifyList, with from and size over the results for key.
	 */
	void reqSearch(String key, int from, int size, BookSourceConfig config,
				   BookSuccListener<SearchResultInfo> succListener,
				   BookFailListener failListener);

	//获取书籍详情
	void reqBookDetail(String bookID, BookSourceConfig config,
					   BookSuccListener<BookDetailInfo> succListener,
					   BookFailListener failListener);
	//获取目录信息
	void reqBookCatalog(String bookID, BookSourceConfig config,
						BookSuccListener<BookCatalogInfo> succListener,
						BookFailListener failListener);
	//获取整章内容
	void reqBookChapterContent(String bookID, String chapterID, BookSourceConfig config,
						BookSuccListener<String> succListener,
						BookFailListener failListener);

}
