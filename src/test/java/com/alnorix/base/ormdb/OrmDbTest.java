package com.alnorix.base.ormdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnorix.base.ormdb.annotation.DBField;
import com.alnorix.base.ormdb.annotation.DBTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrmDbTest {

    public enum Kind { NOVEL, POEM }

    @DBTable(name = "book")
    public static class Book {
        @DBField(id = true, autoIncr = true)
        public int id;
        @DBField
        public String title;
        @DBField(name = "pages")
        public int pageNum;
        @DBField
        public boolean done;
        @DBField
        public Date added;
        @DBField
        public Kind kind;

        public Book() {
        }

        Book(String title, int pageNum, boolean done, Kind kind) {
            this.title = title;
            this.pageNum = pageNum;
            this.done = done;
            this.kind = kind;
            this.added = new Date(1000L * pageNum);
        }
    }

    @DBTable(name = "note", version = 1)
    public static class NoteV1 {
        @DBField(id = true)
        public String key;
        @DBField
        public String text;
    }

    @DBTable(name = "note", version = 2)
    public static class NoteV2 {
        @DBField(id = true)
        public String key;
        @DBField
        public String text;
        @DBField
        public long stamp;
    }

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    private final DBListener recorder = new DefaultDBListener() {
        @Override
        public void onTableUpgrade(Dao dao, int oldVer, int newVer) {
            events.add("table " + oldVer + "->" + newVer);
        }

        @Override
        public void onUpgrade(DBManager mgr, int oldVer, int newVer) {
            events.add("db " + oldVer + "->" + newVer);
        }
    };

    private final List<DBManager> opened = new ArrayList<>();

    @After
    public void closeManagers() {
        for (DBManager mgr : opened) mgr.close();
        DBManager.clearDBs();
    }

    private static List<String> titles(List<Book> books) {
        List<String> out = new ArrayList<>();
        for (Book b : books) out.add(b.title);
        return out;
    }

    private Dao<Book, Integer> openBooks(String name) {
        DBManager mgr = DBManager.create(ctx, name);
        Dao<Book, Integer> dao = mgr.createDao(Book.class);
        mgr.open();
        opened.add(mgr);
        return dao;
    }

    @Test
    public void daoInsertsQueriesUpdatesAndDeletesRows() {
        Dao<Book, Integer> dao = openBooks("crud.db");
        assertTrue(dao.insert(new Book("Alpha", 120, false, Kind.NOVEL)));
        assertTrue(dao.insert(new Book("Beta", 80, true, Kind.POEM)));
        assertEquals(2, dao.getRecNumAll());

        Book alpha = dao.queryById(1);
        assertEquals("Alpha", alpha.title);
        assertEquals(120, alpha.pageNum);
        assertFalse(alpha.done);
        assertEquals(new Date(120000L), alpha.added);
        assertEquals(Kind.NOVEL, alpha.kind);

        alpha.title = "Alpha 2";
        alpha.pageNum = 1;
        assertTrue(dao.updateByID(alpha, 1, new String[]{"title"}));
        Book stored = dao.queryById(1);
        assertEquals("Alpha 2", stored.title);
        assertEquals(120, stored.pageNum);

        assertTrue(dao.deleteById(2));
        assertFalse(dao.existsRecByID(2));
        assertEquals(List.of("Alpha 2"), titles(dao.queryAll()));
        dao.deleteAll();
        assertNull(dao.queryAll());
    }

    @Test
    public void conditionsConvertValuesAndKeepClauseOrder() {
        Dao<Book, Integer> dao = openBooks("cond.db");
        dao.insert(new Book("A", 300, true, Kind.NOVEL));
        dao.insert(new Book("B", 50, true, Kind.POEM));
        dao.insert(new Book("C", 200, false, Kind.NOVEL));
        dao.insert(new Book("D", 200, true, Kind.NOVEL));

        // boolean, enum and date values are converted the way they are stored
        ConditionBuilder c = dao.newCondBuilder()
                .where(ConditionBuilder.OP_EQUAL, "done", true)
                .and(ConditionBuilder.OP_EQUAL, "kind", Kind.NOVEL)
                .or(ConditionBuilder.OP_LESS, "added", new Date(60000L))
                .order("pages", true);
        assertEquals(List.of("A", "D", "B"), titles(dao.queryByCondition(c)));

        // and() without where() opens the WHERE clause; a second order() breaks ties; limit last
        ConditionBuilder top = dao.newCondBuilder()
                .and(ConditionBuilder.OP_GREATER_EQUAL, "pages", 200)
                .order("pages", true).order("title", true).limit(2);
        assertEquals(List.of("A", "D"), titles(dao.queryByCondition(top)));

        ConditionBuilder like = dao.newCondBuilder().where(ConditionBuilder.OP_LIKE, "title", "%C%");
        assertEquals("C", dao.querySingleByCondition(like).title);
        assertEquals(3, dao.getRecNumByCondition(dao.newCondBuilder()
                .where(ConditionBuilder.OP_EQUAL, "kind", Kind.NOVEL)));
        assertEquals(2, dao.getRecNumByCondition(dao.newCondBuilder().distinct("pages")
                .where(ConditionBuilder.OP_EQUAL, "kind", Kind.NOVEL)));

        Book patch = new Book("X", 999, false, Kind.POEM);
        dao.updateByCondition(patch, dao.newCondBuilder()
                .where(ConditionBuilder.OP_EQUAL, "pages", 200), new String[]{"pages"});
        assertEquals(2, dao.getRecNumByCondition(dao.newCondBuilder()
                .where(ConditionBuilder.OP_EQUAL, "pages", 999)));
        dao.deleteByCondition(dao.newCondBuilder().where(ConditionBuilder.OP_NOT_EQUAL, "title", "B"));
        assertEquals(List.of("B"), titles(dao.queryAll()));
    }

    @Test
    public void newerTableVersionRebuildsOnlyThatTable() {
        DBManager first = DBManager.create(ctx, "ver.db");
        Dao<NoteV1, String> v1 = first.createDao(NoteV1.class);
        Dao<Book, Integer> books = first.createDao(Book.class);
        first.open();
        NoteV1 n = new NoteV1();
        n.key = "k";
        n.text = "old";
        v1.insert(n);
        books.insert(new Book("kept", 1, false, Kind.POEM));
        first.close();
        DBManager.clearDBs();

        DBManager second = DBManager.create(ctx, "ver.db").setListener(recorder);
        Dao<NoteV2, String> v2 = second.createDao(NoteV2.class);
        Dao<Book, Integer> books2 = second.createDao(Book.class);
        second.open();
        opened.add(second);
        assertEquals(List.of("table 1->2"), events);
        assertEquals(0, v2.getRecNumAll());
        assertEquals(1, books2.getRecNumAll());
        NoteV2 n2 = new NoteV2();
        n2.key = "k";
        n2.stamp = 42;
        v2.insert(n2);
        assertEquals(42, v2.queryById("k").stamp);
    }

    @Test
    public void newerDatabaseVersionDropsAllData() {
        DBManager first = DBManager.create(ctx, "dbv.db", 1);
        Dao<Book, Integer> books = first.createDao(Book.class);
        first.open();
        books.insert(new Book("gone", 1, false, Kind.POEM));
        first.close();
        DBManager.clearDBs();

        DBManager second = DBManager.create(ctx, "dbv.db", 2).setListener(recorder);
        Dao<Book, Integer> books2 = second.createDao(Book.class);
        second.open();
        opened.add(second);
        assertEquals(List.of("db 1->2"), events);
        assertEquals(0, books2.getRecNumAll());
        assertTrue(books2.insert(new Book("new", 2, false, Kind.POEM)));
    }

    @Test
    public void transferCopiesOldRowsAndEmptiesTheSourceTable() {
        ctx.getDatabasePath("old.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("old.db"), null);
        old.execSQL("CREATE TABLE t_book (name TEXT, size INTEGER, fin INTEGER)");
        old.execSQL("INSERT INTO t_book VALUES (?, ?, ?)", new Object[]{"Old one", 10, 1});
        old.execSQL("INSERT INTO t_book VALUES (?, ?, ?)", new Object[]{"Old two", 20, 0});
        old.close();

        Dao<Book, Integer> dao = openBooks("new.db");
        new DBTransfer().add(dao, "t_book", (target, item) -> {
            Book b = new Book(item.getStr("name"), item.getInt("size"), item.getBoolean("fin"), Kind.POEM);
            target.insert(b);
        }).add(dao, "t_missing", (target, item) -> {
            throw new AssertionError("no such table");
        }).from(ctx, "old.db", false);

        List<Book> moved = dao.queryByCondition(dao.newCondBuilder()
                .where(ConditionBuilder.OP_EQUAL, "done", true));
        assertEquals(List.of("Old one"), titles(moved));
        assertEquals(2, dao.getRecNumAll());

        old = SQLiteDatabase.openDatabase(ctx.getDatabasePath("old.db").getPath(), null, 0);
        try (Cursor cur = old.rawQuery("SELECT count(*) FROM t_book", null)) {
            cur.moveToFirst();
            assertEquals(0, cur.getInt(0));
        } finally {
            old.close();
        }
    }
}
