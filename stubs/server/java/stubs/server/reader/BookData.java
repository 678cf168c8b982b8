package stubs.server.reader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The books both stand-in book servers serve (stubs/server/data/reader/books.json): categories,
 * books with their chapters, and the apps each server accepts.
 */
final class BookData {
    static class Category {
        String id;
        String name;
        int type;       // 1 male, 2 female
    }

    static class Chapter {
        String id;
        String title;
        String text;
    }

    static class Book {
        String id;
        String name;
        String author;
        String category;
        String intro;
        String updated; // yyyy-MM-dd HH:mm:ss
        int status;     // 1 finished, 0 serial
        boolean removed;
        List<Chapter> chapters;

        int words() {
            int n = 0;
            for (Chapter c : chapters) {
                n += c.text.replaceAll("\\s", "").length();
            }
            return n;
        }

        Chapter chapter(String id) {
            for (Chapter c : chapters) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
            return null;
        }

        Chapter last() {
            return chapters.get(chapters.size() - 1);
        }
    }

    Map<String, Map<String, String>> apps;
    List<Category> categories;
    List<Book> books;

    static BookData load() {
        return HttpStandIn.GSON.fromJson(HttpStandIn.data("books.json"), BookData.class);
    }

    Book book(String id) {
        for (Book b : books) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    Category category(String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Books on sale (removed ones left out) matching every given filter; a null filter matches
     * all. The keyword is looked for in the name and the author.
     */
    List<Book> find(String categoryID, Integer type, String keyword) {
        List<Book> found = new ArrayList<>();
        for (Book b : books) {
            if (b.removed
                    || (categoryID != null && !categoryID.equals(b.category))
                    || (type != null && category(b.category).type != type)
                    || (keyword != null && !(b.name.contains(keyword) || b.author.contains(keyword)))) {
                continue;
            }
            found.add(b);
        }
        return found;
    }
}
