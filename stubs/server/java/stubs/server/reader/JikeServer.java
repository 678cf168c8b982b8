package stubs.server.reader;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the "jike" book source (port 18601): GET v2/bookstore/index, v2/book/bookdetail,
 * v1/book/bookcatalog, v1/book/chapterdetail, v1/bookstore/search, v1/bookstore/hotrecommend over
 * the books of stubs/server/data/reader/books.json, plus the chapter texts and plain covers those
 * answers link to. Every call names an accepted package and an android_id and carries either the
 * token it handed out or the device fields; body codes 200 ok, 405 bad parameters, 501 not found.
 * Hot recommendations are the books most opened in detail.
 */
public class JikeServer extends HttpStandIn {
    public static final int PORT = 18601;
    private static final JikeServer INSTANCE = new JikeServer();
    private static final String[] DEVICE_FIELDS = {"brands", "model", "imei", "os_version", "mac"};

    private BookData mData;
    private final Map<String, String> mTokens = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Integer> mViews = Collections.synchronizedMap(new HashMap<>());

    private JikeServer() {
        super(PORT);
    }

    public static JikeServer get() {
        return INSTANCE;
    }

    public void reset() {
        mData = BookData.load();
        mTokens.clear();
        mViews.clear();
    }

    @Override
    protected void handle(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.startsWith("/cover/")) {
            sendPlaceholderPng(ex, path);
            return;
        }
        if (path.startsWith("/text/")) {
            String[] ids = path.substring("/text/".length()).split("/");
            BookData.Book book = mData.book(ids[0]);
            BookData.Chapter chapter = book == null || ids.length < 2 ? null : book.chapter(ids[1]);
            if (chapter == null) {
                send(ex, 404, new byte[0], "text/plain");
            } else {
                send(ex, 200, chapter.text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
            }
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        String token = checkClient(q);
        if (token == null) {
            answer.put("code", 405);
        } else {
            answer.put("code", 200);
            if (!token.equals(q.get("token"))) {
                answer.put("token", token);
            }
            if (!answer(path, q, answer)) {
                send(ex, 404, new byte[0], "text/plain");
                return;
            }
        }
        sendJson(ex, answer);
    }

    /** The client's token (a new one for a first call with its device fields), or null when refused. */
    private String checkClient(Map<String, String> q) {
        String androidID = q.get("android_id");
        if (!mData.apps.get("jike").containsKey(q.get("package")) || androidID == null) {
            return null;
        }
        String token = q.get("token");
        if (token != null) {
            return androidID.equals(mTokens.get(token)) ? token : null;
        }
        for (String field : DEVICE_FIELDS) {
            if (!q.containsKey(field)) {
                return null;
            }
        }
        token = UUID.randomUUID().toString();
        mTokens.put(token, androidID);
        return token;
    }

    /** Fills the answer for the path; false for an unknown path. */
    private boolean answer(String path, Map<String, String> q, Map<String, Object> answer) {
        BookData.Book book = mData.book(q.getOrDefault("novel_id", ""));
        boolean needsBook = path.equals("/v2/book/bookdetail") || path.equals("/v1/book/bookcatalog")
                || path.equals("/v1/book/chapterdetail");
        if (needsBook && (book == null || book.removed)) {
            answer.put("code", q.containsKey("novel_id") ? 501 : 405);
            return true;
        }
        switch (path) {
            case "/v2/bookstore/index":
                List<Object> blocks = new ArrayList<>();
                blocks.add(block("热门搜索", 100, 1, hot()));
                List<BookData.Book> finished = new ArrayList<>();
                for (BookData.Book b : mData.find(null, null, null)) {
                    if (b.status == 1) {
                        finished.add(b);
                    }
                }
                blocks.add(block("精选完本", 102, 5, finished));
                for (BookData.Category c : mData.categories) {
                    blocks.add(block(c.name, 1, 1, mData.find(c.id, null, null)));
                }
                answer.put("recommends", blocks);
                return true;
            case "/v2/book/bookdetail":
                mViews.merge(book.id, 1, Integer::sum);
                Map<String, Object> detail = item(book);
                detail.put("chapter_cnt", book.chapters.size());
                detail.put("serial_status", book.status == 1 ? 2 : 1);
                detail.put("first_chapter_id", book.chapters.get(0).id);
                detail.put("last_chapter_id", book.last().id);
                detail.put("last_chapter_name", book.last().title);
                detail.put("last_chapter_update", book.updated);
                detail.put("novel_category", mData.category(book.category).name);
                detail.put("in_bookrack", 0);
                detail.put("read_chapter_index", 0);
                List<BookData.Book> similar = mData.find(book.category, null, null);
                similar.remove(book);
                detail.put("recommends", Collections.singletonList(block("同类推荐", 1, 1, similar)));
                answer.putAll(detail);
                return true;
            case "/v1/book/bookcatalog":
                List<Object> catalog = new ArrayList<>();
                for (BookData.Chapter c : book.chapters) {
                    catalog.add(Map.of("chapter_id", c.id, "chapter_name", c.title));
                }
                answer.put("chapter_cnt", catalog.size());
                answer.put("catalog", catalog);
                return true;
            case "/v1/book/chapterdetail":
                BookData.Chapter chapter = book.chapter(q.getOrDefault("chapter_id", ""));
                if (chapter == null) {
                    answer.put("code", 501);
                } else {
                    answer.put("chapters", Collections.singletonList(
                            Map.of("chapter_url", address() + "/text/" + book.id + "/" + chapter.id)));
                }
                return true;
            case "/v1/bookstore/search":
                if (!q.containsKey("keywords")) {
                    answer.put("code", 405);
                    return true;
                }
                List<Object> books = new ArrayList<>();
                for (BookData.Book b : mData.find(null, null, q.get("keywords"))) {
                    Map<String, Object> item = item(b);
                    item.put("last_chapter_id", b.last().id);
                    item.put("last_chapter_name", b.last().title);
                    books.add(item);
                }
                answer.put("books", books);
                return true;
            case "/v1/bookstore/hotrecommend":
                List<Object> hot = new ArrayList<>();
                for (BookData.Book b : hot()) {
                    hot.add(Map.of("novel_id", b.id, "novel_name", b.name));
                }
                answer.put("hot_recommends", hot);
                return true;
            default:
                return false;
        }
    }

    /** Books on sale, the most opened first. */
    private List<BookData.Book> hot() {
        List<BookData.Book> books = mData.find(null, null, null);
        books.sort((a, b) -> mViews.getOrDefault(b.id, 0) - mViews.getOrDefault(a.id, 0));
        return books;
    }

    private Map<String, Object> block(String title, int type, int display, List<BookData.Book> books) {
        List<Object> items = new ArrayList<>();
        for (BookData.Book b : books) {
            items.add(item(b));
        }
        Map<String, Object> block = new LinkedHashMap<>();
        block.put("title", title);
        block.put("type", type);
        block.put("display_type", display);
        block.put("display_order", 0);
        block.put("recommends_arr", items);
        return block;
    }

    private Map<String, Object> item(BookData.Book b) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("novel_id", b.id);
        item.put("novel_name", b.name);
        item.put("auther", b.author);
        item.put("cover_url", address() + "/cover/" + b.id + ".png");
        item.put("banner_url", address() + "/cover/banner-" + b.id + ".png");
        item.put("description", b.intro);
        item.put("serial_status", b.status == 1 ? "完本" : "连载");
        item.put("word_cnt", b.words() / 10000 + "万字"); // the protocol counts in ten thousands
        item.put("recommends_word", b.intro);
        return item;
    }
}
