package com.alnorix.base.io.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alnorix.base.io.PropFile;
import com.alnorix.base.io.setting.SettingFile.CfgItem;
import com.alnorix.base.io.setting.SettingFile.CfgItemList;
import com.alnorix.base.io.setting.SettingFile.CfgItemMap;
import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingFileTest {

    public enum Mode { DAY, NIGHT }

    @JSONClass
    public static class Shelf {
        @JSONField
        public String owner;
        @JSONField
        public List<String> books;
    }

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final String path = new File(ctx.getFilesDir(), "cfg/run.prop").getPath();

    private SettingFile open() {
        return new SettingFile(ctx, path, SettingFileStorer.FILE_TYPE_PROP, false);
    }

    @Test
    public void typedItemsListsAndMapsSurviveReopening() {
        SettingFile sf = open();
        CfgItem<Integer> count = sf.newItem("count", SettingFileStorer.TYPE_NORMAL, 1, 5);
        assertEquals(5, (int) count.get()); // commercial default, file is not a test build
        assertTrue(count.inc(3));
        count.dec(2);
        sf.newItem("name", SettingFileStorer.TYPE_NORMAL, "t", "c").set("bob");
        sf.newItem("on", SettingFileStorer.TYPE_NORMAL, false, false).set(true);
        sf.newItem("ratio", SettingFileStorer.TYPE_NORMAL, 0f, 0f).set(0.25f);
        CfgItemList<String> list = sf.newItemList("recent", String.class);
        list.add("a");
        list.add("b");
        list.add("a");
        CfgItemMap<Long> map = sf.newItemMap("read.", Long.class).setDefVal(0L);
        map.inc("x", 3L);
        map.inc("x", 4L);
        map.put("y", 1L);

        SettingFile again = open();
        assertEquals(6, (int) again.newItem("count", SettingFileStorer.TYPE_NORMAL, 1, 5).get());
        assertEquals("bob", again.newItem("name", SettingFileStorer.TYPE_NORMAL, "t", "c").get());
        assertTrue(again.newItem("on", SettingFileStorer.TYPE_NORMAL, false, false).get());
        assertEquals(0.25f, again.newItem("ratio", SettingFileStorer.TYPE_NORMAL, 0f, 0f).get(), 0f);
        assertEquals(List.of("a", "b"), again.newItemList("recent", String.class).getAll());
        CfgItemMap<Long> map2 = again.newItemMap("read.", Long.class);
        assertEquals(7L, (long) map2.get("x"));
        assertEquals(2, map2.keySet().size());
        assertTrue(map2.del("y"));
        assertFalse(map2.contain("y"));
        // a removal by index is saved too
        again.newItemList("recent", String.class).delByIndex(0);
        assertEquals(List.of("b"), open().newItemList("recent", String.class).getAll());
    }

    @Test
    public void typeSuffixJsonEnumAndPerDayItems() {
        SettingFile sf = open();
        sf.enableTypeExt();
        sf.newItem("count", SettingFileStorer.TYPE_NORMAL, 0, 0).set(4);
        Shelf shelf = new Shelf();
        shelf.owner = "ann";
        shelf.books = List.of("x", "y");
        CfgItem<Shelf> shelfItem = sf.newItem("shelf", Shelf.class, null, null);
        shelfItem.set(shelf);
        sf.newItem("mode", Mode.class, Mode.DAY, Mode.DAY).set(Mode.NIGHT);
        CfgItem<String> daily = sf.newItem("daily", SettingFileStorer.TYPE_PER_DAY, "", "none");
        daily.set("v:1");

        PropFile raw = new PropFile(path);
        raw.load();
        assertEquals("4", raw.getProperty("count-int", null));
        assertTrue(raw.getProperty("shelf-json", "").contains("\"owner\":\"ann\""));
        assertEquals("NIGHT", raw.getProperty("mode-json", null));
        assertTrue(raw.getProperty("daily-str", "").endsWith(":v:1"));

        SettingFile again = open();
        again.enableTypeExt();
        assertEquals(List.of("x", "y"), again.newItem("shelf", Shelf.class, null, null).get().books);
        assertEquals(Mode.NIGHT, again.newItem("mode", Mode.class, Mode.DAY, Mode.DAY).get());
        CfgItem<String> daily2 = again.newItem("daily", SettingFileStorer.TYPE_PER_DAY, "", "none");
        assertEquals("v:1", daily2.get());
        // a value stamped on another day is dropped when read
        daily2.fromStr("2000-01-01:old");
        assertEquals("none", daily2.get());
        assertNull(daily2.toStr());
    }

    @Test
    public void newerVersionWipesItemsWithDefaultListener() {
        SettingFile sf = open();
        sf.setListener(new DefaultSettingFileListener());
        sf.updateVersion(1); // first install: nothing to upgrade
        sf.newItem("count", SettingFileStorer.TYPE_NORMAL, 0, 0).set(9);

        SettingFile v1 = open();
        v1.setListener(new DefaultSettingFileListener());
        v1.updateVersion(1);
        assertEquals(9, (int) v1.newItem("count", SettingFileStorer.TYPE_NORMAL, 0, 0).get());

        SettingFile v2 = open();
        v2.setListener(new DefaultSettingFileListener());
        v2.updateVersion(2);
        assertEquals(0, (int) open().newItem("count", SettingFileStorer.TYPE_NORMAL, 0, 0).get());
    }

    @Test
    public void propFileSavesAtomicallyAndRecoversFromOldCopy() {
        PropFile prop = new PropFile(path);
        prop.setProperty("n", 3);
        prop.setProperty("f", 1.5f);
        assertTrue(prop.save());
        prop.setProperty("n", 4);
        assertTrue(prop.save());
        assertFalse(new File(path + ".old").exists());

        // a save cut off after moving the current file aside leaves only ".old"
        assertTrue(new File(path).renameTo(new File(path + ".old")));
        PropFile back = new PropFile(path);
        assertTrue(back.load());
        assertEquals(4, back.getProperty("n", 0));
        assertEquals(1.5f, back.getProperty("f", 0f), 0f);
        assertEquals(7L, back.getProperty("missing", 7L));
        assertTrue(new File(path).exists());
    }
}
