package stubs.server.reader;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the "zsyun" book source (port 18602): GET api/v1/book/{male|female}/index,
 * categories, books (category, status, keywords, paging), info, similar, chapter and
 * chapter-content over the books of stubs/server/data/reader/books.json, plus plain covers. Every
 * call carries app_id, timestamp and sign = MD5(parameters sorted by key as sent + "&key=" +
 * token); body codes 0 ok, 1001 bad parameters, 1004 not found, 1005 timestamp off by more than
 * ten minutes, 1006 bad signature, 1007 book taken down.
 */
public class ZsyunServer extends HttpStandIn {
    public static final int PORT = 18602;
    private static final ZsyunServer INSTANCE = new ZsyunServer();
    private static final long TS_WINDOW = 10 * 60 * 1000L;

    /** app id -> token of the apps it accepts (tests may change it) */
    public Map<String, String> apps;
    private BookData mData;

    private ZsyunServer() {
        super(PORT);
    }

    public static ZsyunServer get() {
        return INSTANCE;
    }

    public void reset() {
        mData = BookData.load();
        apps = Collections.synchronizedMap(mData.apps.get("zsyun"));
    }

    @Override
    protected void handle(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.startsWith("/cover/")) {
            sendPlaceholderPng(ex, path);
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        int code = check(ex.getRequestURI().getRawQuery(), q);
        Object data = code == 0 ? answer(path, q) : null;
        if (data == null && code == 0) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        if (data instanceof Integer) {
            code = (Integer) data;
            data = null;
        }
        answer.put("code", code);
        answer.put("msg", code == 0 ? "ok" : "fail");
        answer.put("data", data);
        sendJson(ex, answer);
    }

    private int check(String rawQuery, Map<String, String> q) {
        String token = apps.get(q.get("app_id"));
        TreeMap<String, String> raw = new TreeMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0 && !pair.startsWith("sign=")) {
                raw.put(decode(pair.substring(0, i)), pair.substring(i + 1));
            }
        }
        StringBuilder signed = new StringBuilder();
        raw.forEach((k, v) -> signed.append(signed.length() == 0 ? "" : "&").append(k).append('=').append(v));
        if (token == null || !md5(signed + "&key=" + token).equals(q.get("sign"))) {
            return 1006;
        }
        try {
            return Math.abs(System.currentTimeMillis() - Long.parseLong(q.get("timestamp"))) > TS_WINDOW ? 1005 : 0;
        } catch (NumberFormatException e) {
            return 1005;
        }
    }

    /** The data, an error code (Integer), or null for an unknown path. */
    private Object answer(String path, Map<String, String> q) {
        String type = path.matches("/api/v1/book/(male|female)/index") ? path.split("/")[4] : null;
        if (type != null) {
            Map<String, Object> groups = new LinkedHashMap<>();
            List<BookData.Book> finished = new ArrayList<>();
            for (BookData.Category c : mData.categories) {
                if (c.type == (type.equals("male") ? 1 : 2)) {
                    List<BookData.Book> books = mData.find(c.id, null, null);
                    groups.put(c.name, group(c.name, books));
                    books.removeIf(b -> b.status != 1);
                    finished.addAll(books);
                }
            }
            groups.put("完本精选", group("完本精选", finished));
            return groups;
        }
        BookData.Book book = mData.book(q.getOrDefault(path.equals("/api/v1/book/info") ? "id" : "bid", ""));
        switch (path) {
            case "/api/v1/book/categories":
                List<Object> categories = new ArrayList<>();
                for (BookData.Category c : mData.categories) {
                    if (String.valueOf(c.type).equals(q.get("type"))) {
                        categories.add(Map.of("id", c.id, "category_name", c.name));
                    }
                }
                return categories;
            case "/api/v1/book/books":
                try {
                    String status = q.get("status");
                    List<BookData.Book> books = mData.find(q.get("category_id"), null, q.get("keywords"));
                    books.removeIf(b -> status != null && !status.equals(String.valueOf(b.status)));
                    int page = Integer.parseInt(q.getOrDefault("page", "1"));
                    int size = Integer.parseInt(q.getOrDefault("page_size", "20"));
                    List<Object> items = new ArrayList<>();
                    for (int i = (page - 1) * size; i >= 0 && i < books.size() && i < page * size; i++) {
                        items.add(item(books.get(i)));
                    }
                    return items;
                } catch (NumberFormatException e) {
                    return 1001;
                }
            case "/api/v1/book/info":
            case "/api/v1/book/chapter":
            case "/api/v1/book/chapter-content":
                if (book == null) {
                    return 1004;
                }
                if (book.removed) {
                    return 1007;
                }
                if (path.endsWith("/info")) {
                    return item(book);
                }
                if (path.endsWith("/chapter")) {
                    List<Object> catalog = new ArrayList<>();
                    int size = Integer.parseInt(q.getOrDefault("page_size", "20"));
                    for (BookData.Chapter c : book.chapters.subList(0, Math.min(size, book.chapters.size()))) {
                        catalog.add(Map.of("cid", c.id, "chapter_name", c.title));
                    }
                    return catalog;
                }
                BookData.Chapter chapter = book.chapter(q.getOrDefault("cid", ""));
                return chapter == null ? Integer.valueOf(1004) : Map.of("content", chapter.text);
            case "/api/v1/book/similar":
                List<Object> similar = new ArrayList<>();
                for (BookData.Book b : mData.find(q.get("category_id"), null, null)) {
                    if (book != b) {
                        similar.add(item(b));
                    }
                }
                return similar;
            default:
                return null;
        }
    }

    private Map<String, Object> group(String label, List<BookData.Book> books) {
        List<Object> items = new ArrayList<>();
        for (BookData.Book b : books) {
            items.add(item(b));
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("label", label);
        group.put("books", items);
        return group;
    }

    private Map<String, Object> item(BookData.Book b) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("bid", b.id);
        item.put("category_id", b.category);
        item.put("book_name", b.name);
        item.put("category_name", mData.category(b.category).name);
        item.put("author", b.author);
        item.put("intro", b.intro);
        item.put("cover", address() + "/cover/" + b.id + ".png");
        item.put("size", b.words());
        item.put("status", b.status);
        item.put("chapter_count", b.chapters.size());
        item.put("updated_at", b.updated.replace(' ', 'T') + ".0Z");
        item.put("first_cid", b.chapters.get(0).id);
        item.put("last_cid", b.last().id);
        item.put("last_chapter_name", b.last().title);
        return item;
    }
}
