/*
 * Appends UTF-8 text to a file through a series of memory-mapped windows. Each window is MAP_SIZE
 * bytes long and is mapped at the file's current end. writeLine passes the text through inStrHook,
 * and writeData copies the bytes into the current window. When a window fills, it is forced to
 * disk and a new one is mapped. Mapping past the end grows the file, so close must run last to
 * trim the unfilled tail; the RandomAccessFile and the window are state shared across calls.
 */
package com.alnorix.base.io;

import com.alnorix.base.safe.SafeUtil;
import com.alnorix.base.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 用MapperBuf的写文件
 *
 */
public class MmapFileWriter {
    /**
     * Window length in bytes; the one-argument constructor uses 1024 * 18 = 18432.
     */
    private final long MAP_SIZE;

    private File mFile;
    private RandomAccessFile mRandomFile;
    /**
     * Current mapped window; null means the next write must map a fresh one at the file's end.
     */
    private MappedByteBuffer mOutBuf;

    public MmapFileWriter(String filePath) {
        this(filePath, 1024 * 18);
    }

    public MmapFileWriter(String filePath, long mapSize) {
        this.mFile = new File(filePath);
        this.MAP_SIZE = mapSize;
    }

    /**
     * 写一行数据<br/>
     * 会在末尾加'\n'
     */
    public void writeLine(String line) {
        writeData(inStrHook(line));
        writeData("\n");
    }

    /**
     * 把数据写入map文件
     */
    private void writeData(String data) {
        byte[] bs = StringUtils.toBytes(data, "utf-8");
        int allSize = bs.length;
        int offset = 0;
        int writedSize = 0;
        // Example with 10 bytes to write and 4 left in the window: 4 are put, the next pass sees 0
        // remaining and clears the window, and the third pass maps a new window and puts the last
        // 6.
        while (allSize > 0) {
            MappedByteBuffer buf = buildOutBuffer();
            if (buf == null) {// 文件无法映射, 异常已上报
                return;
            }
            writedSize = calcWritedSize(buf, allSize);
            if (writedSize > 0) {
                buf.put(bs, offset, writedSize);
                offset += writedSize;
                allSize -= writedSize;
            } else {
                clrOutBuffer();
            }
        }
    }

    /**
     * 计算当前空间能写入多少数据
     */
    private int calcWritedSize(MappedByteBuffer buf, int size) {
        if (buf.remaining() == 0) {
            return 0;
        } else if (buf.remaining() >= size) {
            return size;
        } else {
            return buf.remaining();
        }
    }

    /**
     * 子类覆写在写入文件前处理一下数据 eg.
     * <p/>
     * 编码转换
     * <p/>
     * 加密
     * <p/>
     * 打包
     * <p/>
     * 等等.
     * <p/>
     * 空实现只返回自身. 子类需要自己实现. 不需要可以不覆写
     */
    protected String inStrHook(String strValue) {
        return strValue;
    }

    /**
     * 结束写操作
     */
    public void close() {
        // Forces the pending region and drops its unused tail before the file is closed.
        if (mOutBuf != null) {
            // For example, an 18432-byte window with 100 bytes written leaves 18332, which
            // setLength then removes from the file's length.
            int unused = mOutBuf.remaining();
            clrOutBuffer();
            try {
                mRandomFile.setLength(mRandomFile.length() - unused);
            } catch (IOException e) {
                SafeUtil.reportException(e);
            }
        }
        IOUtils.closeQuietly(mRandomFile);
    }

    /**
     * 写出MappedByteBuffer到文件中
     */
    private void clrOutBuffer() {
        if (mOutBuf == null) {
            return;
        }
        mOutBuf.force();
        mOutBuf = null;
    }

    /**
     * 得到获得一个有效的MapperByteBuffer对象
     */
    private MappedByteBuffer buildOutBuffer() {
        if (mOutBuf != null) {// 还有缓冲可用
            return mOutBuf;
        }
        try {
            if (!mFile.exists()) {// 文件不存在创建文件
                mFile.createNewFile();
            }
            if (mRandomFile == null) {
                mRandomFile = new RandomAccessFile(mFile, "rw");
            }
            // The new window starts at the current length, which is where the previous window
            // ended.
            long len = mRandomFile.length();
            FileChannel channel = mRandomFile.getChannel();
            mOutBuf = channel.map(FileChannel.MapMode.READ_WRITE, len, MAP_SIZE);
            return mOutBuf;
        } catch (IOException e) {
            SafeUtil.reportException(e);
            return null;
        }
    }

}
