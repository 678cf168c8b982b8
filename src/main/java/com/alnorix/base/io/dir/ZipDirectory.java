/*
 * Adapts a zip archive to AbstractDirectory's entry hooks, opening the file for either writing
 * (packOnly) or reading, never both. Reading goes getNextEntry, then repeated readEntry calls
 * until -1 before moving on. Writing goes newEntry, putNextEntry, writeEntry calls, then
 * closeEntry. Hooks for the unopened direction return null, -1 or nothing. I/O errors are logged,
 * and write-side errors are also rethrown as RuntimeException. close finishes the archive.
 */
package com.alnorix.base.io.dir;

import com.alnorix.base.trace.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipDirectory extends AbstractDirectory
{
    /**
     * At most one of these two streams is non-null, chosen by packOnly. Both stay null if the file
     * cannot be opened.
     */
    private ZipOutputStream mOut = null;
    private ZipInputStream mIn = null;

    public ZipDirectory(String path, boolean packOnly){
        mRootDir = new File(path);
        try{
            if(packOnly) {
                // FileOutputStream creates or truncates the file at path, so packing over an
                // existing archive discards its contents.
                mOut = new ZipOutputStream(new FileOutputStream(mRootDir));
            }else
                mIn = new ZipInputStream(new FileInputStream(mRootDir));

        }catch (FileNotFoundException e){
            // The stream stays null after this failure, so every hook below degrades to a no-op
            // instead of throwing.
            Logger.printStackTrace(e);
        }
    }

    public ZipDirectory(String path) {
        // Defaults to read mode.
        this(path,false);
    }

    /**
     * ZipInputStream is forward-only, so the entries can be walked only once per instance.
     */
    @Override
    protected void resetEntrys() {
        //do nothing
    }

    @Override
    protected Entry getNextEntry() {
        try {
            if (mIn == null)
                return null;

            // Skips any unread bytes of the previous entry and returns null at the end of the
            // archive.
            java.util.zip.ZipEntry e = mIn.getNextEntry();

            if (e == null)
                return null;

            return new WrapperEntry(e);
        }catch (IOException e){
            Logger.printStackTrace(e);
        }

        return null;
    }

    @Override
    protected int readEntry(byte[] buf) {
        if (mIn == null)
            return -1;

        try {
            // Reads only within the current entry. The -1 marks the end of that entry, not of the
            // archive.
            return mIn.read(buf);
        }catch (IOException e){
            Logger.printStackTrace(e);
        }

        return -1;
    }

    @Override
    protected Entry newEntry(String name, boolean isDirectory, long size) {
        // isDirectory and size are ignored. ZipEntry treats a name ending in '/' as a directory,
        // so that suffix alone marks directory entries.
        ZipEntry e = new ZipEntry(name);

        return new WrapperEntry(e);
    }

    @Override
    protected void delEntry(Entry e) {

    }

    @Override
    protected void putNextEntry(Entry e, boolean isDirectory) {
        if (mOut == null)
            return;

        try {
            // The cast requires an Entry produced by this class's newEntry or getNextEntry. Any
            // other Entry type throws ClassCastException.
            mOut.putNextEntry(((WrapperEntry)e).mEntry);
        }catch (IOException ex){
            Logger.printStackTrace(ex);
        }
    }

    @Override
    protected void writeEntry(byte[] buf, int offset, int readSize) {
        if (mOut == null)
            return;

        try {
            mOut.write(buf,offset,readSize);
        }catch (IOException e){
            Logger.printStackTrace(e);
            // Rethrown so a failed write stops the caller's copy loop rather than leaving a
            // silently truncated entry.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void closeEntry() {
        if (mOut == null)
            return;
        try {
            mOut.closeEntry();
        }catch (IOException e){
            Logger.printStackTrace(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        try {

            if (mIn != null) {
                mIn.close();
            }

            if (mOut != null) {
                // Closing the ZipOutputStream writes the archive's central directory. Without this
                // step the written zip cannot be read.
                mOut.close();
            }

        }catch (IOException e){
            Logger.printStackTrace(e);
        }
    }

    /**
     * Exposes a java.util.zip ZipEntry through Entry. mEntry is public so putNextEntry can hand
     * the same object back to the stream.
     */
    private class WrapperEntry implements Entry {
        public ZipEntry mEntry;

        public WrapperEntry(ZipEntry entry){
            mEntry = entry;
        }

        @Override
        public boolean isDirectory() {
            return mEntry.isDirectory();
        }

        @Override
        public long getSize() {
            // ZipEntry.getSize returns -1 while the size is unknown, as for read entries whose
            // header omits it.
            return mEntry.getSize();
        }

        @Override
        public String getName() {
            return mEntry.getName();
        }
    }
}
