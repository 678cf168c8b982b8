package com.alnorix.base.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UIDBuilderTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final File sdFile = new File(ctx.getFilesDir(), "sd/.environ/.unique");
    private final File localFile = new File(ctx.getFilesDir(), "inner/uid.prop");

    private UIDBuilder open() {
        return new UIDBuilder(ctx, sdFile.getPath(), localFile.getPath());
    }

    @Test
    public void buildMakesA32CharUidThatIsKeptAcrossInstances() {
        UIDBuilder builder = open();
        assertTrue(builder.check());
        assertFalse(builder.exists());
        builder.build(true);
        String uid = builder.get();
        assertTrue(uid, uid.matches("[0-9a-f]{32}"));

        builder.build(false); // an existing uid is never replaced
        assertEquals(uid, builder.get());
        assertEquals(uid, open().get());
        assertEquals(32, builder.buildID(false).length());
    }

    @Test
    public void malformedUidIsDroppedAndSdCopyRestoresLocalFile() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UIDBuilder builder = open();
        builder.set("0123456789abcdef0123456789abcdef");
        assertTrue(localFile.delete());
        assertEquals("0123456789abcdef0123456789abcdef", open().get());
        assertTrue(localFile.exists());

        builder.set("short");
        UIDBuilder again = open();
        assertFalse(again.check());
        assertNull(again.get());
        assertNull(open().get());
    }
}
