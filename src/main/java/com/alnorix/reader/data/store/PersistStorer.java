/*
 * Keeps book data in the local ytr-books database and chapter text in cache files. init opens the
 * database and then migrates old read records, and exit closes it, so queries work only between
 * the two calls. A book is on the rack when it has a basic-info row and a status row with isInRack
 * true; saveToRack and delFromRack add and remove these two rows together. Chapter content
 * bypasses the database and is stored as one file per chapter in a directory for each book.
 */
package com.alnorix.reader.data.store;

import com.alnorix.base.crypt.MD5;
import com.alnorix.base.io.FileUtils;
import com.alnorix.base.io.IOUtils;
import com.alnorix.base.ormdb.ConditionBuilder;
import com.alnorix.base.ormdb.DBManager;
import com.alnorix.base.ormdb.DBTransfer;
import com.alnorix.base.ormdb.Dao;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.info.BookCatalogItemInfo;
import com.alnorix.reader.info.ReadRecordInfo;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.reader.utils.helper.FileHelper;

import java.util.List;

public class PersistStorer {

    /**
     * Directory under the app cache path that holds every chapter file.
     */
    private static final String CACHE_DIR_NAME = "ytr-bookcache";
    private static final String CACHE_FILE_SUFFIX = "mg";

    private DBManager mDB;
    private Dao<BookCatalogItemInfo, Integer> mTableCatalog;
    private Dao<ReadRecordInfo, String> mTableRecord;
    private Dao<BookBasicInfo, String> mTableBasic;
    private Dao<BookStatusInfo, String> mTableStatus;

    public PersistStorer() {
        mDB = DBManager.create(GlobalData.getContext(), "ytr-books");
        mTableCatalog = mDB.createDao(BookCatalogItemInfo.class);
        mTableRecord = mDB.createDao(ReadRecordInfo.class);
        mTableBasic = mDB.createDao(BookBasicInfo.class);
        mTableStatus = mDB.createDao(BookStatusInfo.class);
    }

    public void init() {
        mDB.open();
        transfer();
    }

    public void exit() {
        mDB.close();
    }

    /**
     * Inserts all items in one transaction. If an insert throws, the commit is skipped and the
     * finally block still ends the transaction. synchronized serializes concurrent saves on this
     * instance.
     */
    public synchronized void saveCatalog(List<BookCatalogItemInfo> catalog) {
        mDB.beginTransaction();
        try {
            for (BookCatalogItemInfo catalogItem : catalog) {
                mTableCatalog.insert(catalogItem);
            }
            mDB.commitTranscation();
        } finally {
            mDB.endTransaction();
        }
    }

    /**
     * Returns every catalog row whose bookid column equals bookID; that column is indexed in
     * BookCatalogItemInfo.
     */
    public List<BookCatalogItemInfo> findCatalog(String bookID) {
        ConditionBuilder cond = mTableCatalog.newCondBuilder();
        cond.where("=", BookCatalogItemInfo.BOOK_ID, bookID);
        return mTableCatalog.queryByCondition(cond);
    }

    public String loadChapterContent(String bookID, String chapterID) {
        String filename = buildCacheFileName(bookID, chapterID);
        String content = IOUtils.readFileToStr(filename, "utf-8");
        return content;
    }

    public void deleteChapterContent(String bookID, String chapterID) {
        String filename = buildCacheFileName(bookID, chapterID);
        FileUtils.deleteFile(filename);
    }

    public void saveChapterContent(String bookID, String chapterID, String content) {
        String filename = buildCacheFileName(bookID, chapterID);
        IOUtils.writeText(filename, content, "utf-8");
    }

    /**
     * Builds cacheRoot/ytr-bookcache/MD5(bookID)/MD5(chapterID).mg, so the chapters of one book
     * share a directory and raw IDs never appear in the path.
     */
    private String buildCacheFileName(String bookID, String chapterID) {
        String cacheRootPath = FileHelper.getCachePath(GlobalData.getContext());
        String fileName = String.format("%s.%s", MD5.encryptStr(chapterID), CACHE_FILE_SUFFIX);
        String path = FileUtils.joinPath(cacheRootPath, CACHE_DIR_NAME,
                MD5.encryptStr(bookID), fileName);
        return path;
    }

    /**
     * Inserts each row only when no row with that ID exists, so a second call adds nothing. An
     * existing status row keeps its current isInRack value.
     */
    public void saveToRack(BookBasicInfo bookBasic) {
        // 这里要同时保存书籍基本信息和状态
        if (!mTableBasic.existsRecByID(bookBasic.id)) {
            mTableBasic.insert(bookBasic);
        }
        if (!mTableStatus.existsRecByID(bookBasic.id)) {
            BookStatusInfo bookStatus = new BookStatusInfo();
            bookStatus.id = bookBasic.id;
            bookStatus.isInRack = true;
            mTableStatus.insert(bookStatus);
        }
    }

    /**
     * Removes both the basic-info row and the status row of the book; the cached chapter files and
     * the read record are left in place.
     */
    public void delFromRack(String bookID) {
        // 书架中的图书的基本信息和状态全部删除
        ConditionBuilder cond;
        cond = mTableBasic.newCondBuilder();
        cond.where("=", BookBasicInfo.BOOK_ID, bookID);
        mTableBasic.deleteByCondition(cond);

        cond = mTableStatus.newCondBuilder();
        cond.where("=", BookStatusInfo.BOOK_ID, bookID);
        mTableStatus.deleteByCondition(cond);
    }

    public BookBasicInfo getBasicInfo(String id) {
        return mTableBasic.queryById(id);
    }

    /**
     * Inserts only when the ID is absent; an existing row is not updated with the new values.
     */
    public void saveBasicInfo(BookBasicInfo basicInfo) {
        if (!mTableBasic.existsRecByID(basicInfo.id)) {
            mTableBasic.insert(basicInfo);
        }
    }

    /**
     * Returns status rows only; basic info for each must be fetched separately with getBasicInfo.
     */
    public List<BookStatusInfo> findAllInRack() {
        ConditionBuilder cond;
        cond = mTableStatus.newCondBuilder();
        cond.where("=", BookStatusInfo.IS_IN_RACK, true);
        return mTableStatus.queryByCondition(cond);
    }

    /**
     * Both conditions must match, so a status row with isInRack false counts as not on the rack.
     */
    public boolean isInRack(String bookID) {
        ConditionBuilder cond;
        cond = mTableStatus.newCondBuilder();
        cond.where("=", BookStatusInfo.BOOK_ID, bookID)
                .and("=", BookStatusInfo.IS_IN_RACK, true);
        return mTableStatus.getRecNumByCondition(cond) > 0;
    }

    public ReadRecordInfo getRecord(String bookID) {
        ReadRecordInfo readRecordInfo = mTableRecord.queryById(bookID);
        return readRecordInfo;
    }

    /**
     * Loads all records ordered on the timestamp column and returns the first one, or null when
     * the table is empty.
     */
    public ReadRecordInfo getRecentRecord() {
        ConditionBuilder conditionBuilder = mTableRecord.newCondBuilder();
        conditionBuilder.order(ReadRecordInfo.TIMESTAMP, true);
        List<ReadRecordInfo> list = mTableRecord.queryByCondition(conditionBuilder);
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

    /**
     * Replaces any earlier record for the book by deleting and then inserting. The current time
     * overwrites any timestamp the caller set.
     */
    public void saveRecord(ReadRecordInfo record) {
        if (mTableRecord.existsRecByID(record.bookID)) {
            mTableRecord.deleteById(record.bookID);
        }
        record.timestamp = WrapperUtils.currentTimeMillis();
        mTableRecord.insert(record);
    }

    /**
     * Copies rows from the old read-record_v1 table into the current read-record table, converting
     * each one through ReadRecordInfoV1Transfer.
     */
    private void transfer() {
        DBTransfer transfer = new DBTransfer();
        transfer.add(mTableRecord, "read-record_v1", new ReadRecordInfoV1Transfer());
        transfer.from(GlobalData.getContext(), "ytr-books", false);
    }
}
