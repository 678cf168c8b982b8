package com.alnorix.base.io.dir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnorix.base.io.FileUtils;
import com.alnorix.base.io.IOUtils;
import com.alnorix.base.io.compress.GzipUtils;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final Map<String, String> CONTENT = Map.of("docs/a.txt", "alpha", "b.txt", "beta");

    /** Reads every file of a directory into name -> text, also listing directory names. */
    private static Map<String, String> readAll(Directory dir, List<String> dirs) {
        Map<String, String> files = new TreeMap<>();
        dir.read(new Directory.ReadListener() {
            @Override
            public void directory(String name) {
                dirs.add(name);
            }

            @Override
            public void file(String name, byte[] data) {
                files.put(name, new String(data));
            }
        });
        dir.close();
        return files;
    }

    @Test
    public void fileAndIoUtilsWriteCopyMoveAndDelete() {
        String root = tmp.getRoot().getPath();
        String a = FileUtils.joinPath(root, "x", "a.txt");
        assertTrue(IOUtils.writeText(a, "one\n", "utf-8"));
        assertTrue(IOUtils.appendText(a, "two\n", "utf-8"));
        assertTrue(IOUtils.writeText(a, "first\nsecond\n", "utf-8"));
        List<String> lines = new ArrayList<>();
        assertTrue(IOUtils.readFileByLine(a, lines::add));
        assertEquals(List.of("first", "second"), lines);

        String b = FileUtils.joinPath(root, "y", "z", "b.txt");
        assertTrue(FileUtils.copyFile(a, b));
        assertTrue(FileUtils.moveFile(b, FileUtils.joinPath(root, "y", "c.txt")));
        assertFalse(FileUtils.isExists(b));
        assertEquals("first\nsecond\n", IOUtils.readFileToStr(FileUtils.joinPath(root, "y", "c.txt"), "utf-8"));
        // a move onto itself keeps the file
        assertTrue(FileUtils.moveFile(FileUtils.joinPath(root, "y", "c.txt"), FileUtils.joinPath(root, "y", "c.txt")));
        assertEquals("first\nsecond\n", IOUtils.readFileToStr(FileUtils.joinPath(root, "y", "c.txt"), "utf-8"));
        List<String> names = FileUtils.listFileName(root + "/y");
        Collections.sort(names);
        assertEquals(List.of("c.txt", "z"), names);
        assertTrue(FileUtils.deleteDir(root + "/y"));
        assertFalse(FileUtils.isExists(root + "/y"));
        assertNull(IOUtils.readFileToBytes(b));

        // reaches the static android.os.FileUtils.setPermissions through Reflect
        assertEquals(0, FileUtils.setPermissions(a, 0700));
    }

    @Test
    public void zipDirectoryReadsEntriesAndUnpacksIntoFileDirectory() throws Exception {
        File zip = tmp.newFile("in.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("docs/"));
            out.closeEntry();
            for (Map.Entry<String, String> e : new TreeMap<>(CONTENT).entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(e.getValue().getBytes());
                out.closeEntry();
            }
        }
        List<String> dirs = new ArrayList<>();
        assertEquals(CONTENT, readAll(new ZipDirectory(zip.getPath()), dirs));
        assertEquals(List.of("docs/"), dirs);

        File outDir = tmp.newFolder("unzipped");
        ZipDirectory src = new ZipDirectory(zip.getPath());
        src.copyTo(new FileDirectory(outDir.getPath()));
        src.close();
        assertEquals("alpha", IOUtils.readFileToStr(new File(outDir, "docs/a.txt").getPath(), "utf-8"));
        FileDirectory unpacked = new FileDirectory(outDir.getPath());
        assertEquals(2, unpacked.getFileNum());
        assertEquals(9, unpacked.getSize());
    }

    @Test
    public void tarGzipDirectoryUnpacksAndPacksAFileDirectory() throws Exception {
        File tgz = tmp.newFile("in.tar.gz");
        try (TarOutputStream out = new TarOutputStream(new GZIPOutputStream(new FileOutputStream(tgz)))) {
            for (Map.Entry<String, String> e : CONTENT.entrySet()) {
                TarEntry entry = new TarEntry(e.getKey());
                entry.setSize(e.getValue().length());
                out.putNextEntry(entry);
                out.write(e.getValue().getBytes());
                out.closeEntry();
            }
        }
        File outDir = tmp.newFolder("untarred");
        TarGzipDirectory src = new TarGzipDirectory(tgz.getPath());
        src.copyTo(new FileDirectory(outDir.getPath()));
        src.close();
        assertEquals(CONTENT, readAll(new FileDirectory(outDir.getPath()), new ArrayList<>()));

        // and back: a file directory packed into a new archive holds the same files
        File packed = new File(tmp.getRoot(), "out.tar.gz");
        TarGzipDirectory dst = new TarGzipDirectory(packed.getPath(), true);
        new FileDirectory(outDir.getPath()).copyTo(dst);
        dst.close();
        List<String> dirs = new ArrayList<>();
        assertEquals(CONTENT, readAll(new TarGzipDirectory(packed.getPath()), dirs));
        assertEquals(List.of("docs/"), dirs);
        // sized by its entries, not by the archive file
        TarGzipDirectory listed = new TarGzipDirectory(packed.getPath());
        assertEquals(9, listed.getSize());
        listed.close();
    }

    @Test
    public void gzipRoundTripsAndRejectsPlainBytes() {
        byte[] data = "chapter text ".repeat(200).getBytes();
        byte[] packed = GzipUtils.gzipByteArray(data);
        assertTrue(packed.length < data.length);
        assertArrayEquals(data, GzipUtils.unzipByteArray(packed));
        assertNull(GzipUtils.unzipByteArray(data));
    }
}
