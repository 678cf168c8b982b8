package com.alnorix.base.ormjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;
import com.alnorix.base.ormjson.annotation.JSONNew;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JSONTransferTest {

    public enum Kind { NOVEL, POEM }

    @JSONClass
    public static class Author {
        @JSONField
        public String name;
        @JSONField(name = "born")
        public int year;
    }

    @JSONClass
    public static class Book {
        @JSONField(name = "t")
        public String title;
        @JSONField
        public Author author;
        @JSONField
        public List<Author> helpers;
        @JSONField
        public List<String> tags;
        @JSONField
        public Map<String, Integer> stock;
        @JSONField(name = "attr_*")
        public Map<String, String> attrs;
        @JSONField
        public Kind kind;
        @JSONField
        public float price;
        @JSONField
        public long words;
        public String notMapped = "skip";
    }

    @JSONClass
    public static class Point {
        @JSONField
        public int x;
        public final String madeBy;

        private Point(String madeBy) {
            this.madeBy = madeBy;
        }

        @JSONNew
        public static Point build() {
            return new Point("factory");
        }
    }

    private static Author author(String name, int year) {
        Author a = new Author();
        a.name = name;
        a.year = year;
        return a;
    }

    @Test
    public void marshAndUnmarshNestedClassesListsMapsAndNames() throws Exception {
        Book b = new Book();
        b.title = "Dune";
        b.author = author("Frank", 1920);
        b.helpers = List.of(author("Ann", 1950), author("Bo", 1960));
        b.tags = List.of("sf", "classic");
        b.stock = Map.of("north", 3);
        b.attrs = Map.of("color", "red");
        b.kind = Kind.NOVEL;
        b.price = 9.5f;
        b.words = 1L << 40;

        JSONTransfer<Book> transfer = new JSONTransfer<>(Book.class);
        JSONObject json = new JSONObject(transfer.marsh(b));
        assertEquals("Dune", json.getString("t"));
        assertEquals(1920, json.getJSONObject("author").getInt("born"));
        assertEquals("red", json.getString("attr_color"));
        assertEquals("NOVEL", json.getString("kind"));
        assertFalse(json.has("notMapped"));

        Book back = transfer.unmarsh(json.toString());
        assertEquals("Dune", back.title);
        assertEquals("Frank", back.author.name);
        assertEquals("Bo", back.helpers.get(1).name);
        assertEquals(1960, back.helpers.get(1).year);
        assertEquals(List.of("sf", "classic"), back.tags);
        assertEquals(Map.of("north", 3), back.stock);
        assertEquals(Map.of("color", "red"), back.attrs);
        assertEquals(Kind.NOVEL, back.kind);
        assertEquals(9.5f, back.price, 0f);
        assertEquals(1L << 40, back.words);
        assertTrue(JSONTransfer.isJSON(Book.class));
    }

    @Test
    public void jsonNewFactoryBuildsObjectsWithoutNoArgConstructor() {
        Point p = new JSONTransfer<>(Point.class).unmarsh("{\"x\":3}");
        assertEquals("factory", p.madeBy);
        assertEquals(3, p.x);
        assertNull(new JSONTransfer<>(Point.class).unmarsh("{broken"));
    }

    @Test
    public void filterMatchesDottedPathsOfNestedFields() throws Exception {
        Book b = new Book();
        b.title = "T";
        b.author = author("A", 1);
        b.tags = List.of("x");
        JSONTransfer<Book> transfer = new JSONTransfer<>(Book.class);
        transfer.cfgFilter(List.of("t", "author"), List.of("author.born"));
        JSONObject json = new JSONObject(transfer.marsh(b));
        assertEquals("T", json.getString("t"));
        assertFalse(json.has("tags"));
        assertEquals("A", json.getJSONObject("author").getString("name"));
        assertFalse(json.getJSONObject("author").has("born"));
    }
}
