/*
 * Reassembles length-prefixed packets from a stream whose chunks may split or merge packets.
 * Incoming bytes are appended to buf, which is reallocated to exactly the buffered length, so its
 * capacity doubles as the byte count. A 16-byte header gives packageLen, and a packet spans
 * packageLen + 8 bytes. mPackageLen caches that total once a header is read and is 0 while
 * unknown. Each call returns at most one parsed BasePackage. It returns null while more bytes are
 * needed, or after a malformed header discards all buffered data.
 */
package com.evletix.fwatch.socket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.serialization.ClassResolver;
import io.netty.handler.codec.serialization.ObjectDecoder;

import java.nio.ByteBuffer;

public class MessageDecoder extends ObjectDecoder {
    /**
     * Fixed header size. A header whose packageLen + 8 is below this is treated as corrupt.
     */
    private final int package_head_len = 16; // 数据包头部大小
    /**
     * Bytes carried between calls, or null when nothing is pending. Its capacity, not its position
     * or limit, is used as the amount of data.
     */
    private ByteBuffer buf = null;
    /**
     * Total length of the packet at the front of buf, or 0 when not yet known.
     */
    private int mPackageLen = 0;//包长度

    public MessageDecoder(ClassResolver classResolver) {
        super(classResolver);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {

        if (in.capacity() != 0) {
            // Builds a new buffer from the old bytes plus every readable byte of in. It then marks
            // in fully read so the same bytes are not offered again.
            ByteBuffer oldBuf = buf;
            int cap = oldBuf != null ? oldBuf.capacity() : 0;
            buf = ByteBuffer.allocate(in.writerIndex() - in.readerIndex() + cap);
            if (oldBuf != null) {
                buf.put(oldBuf.array());
            }
            buf.put(in.nioBuffer(in.readerIndex(), in.writerIndex() - in.readerIndex()));
            in.readerIndex(in.writerIndex());

            // The length is parsed only when unknown and more than a header is buffered. For
            // example, packageLen 40 gives mPackageLen 48.
            if (buf.capacity() > package_head_len && mPackageLen == 0) {
                //如果已经读取超过16字节，那么说明它可能读到了一个或多个数据包的头部，转换当前的内容来判断是否够一个头部长度。

                WatchNetParsePackageUtil.PackageHead packageHead = WatchNetParsePackageUtil.parsePackageHead(buf);

                if (packageHead == null || packageHead.packageLen + 8 < package_head_len) {
                    //说明数据包有问题，清空
                    in.clear();
                    buf = null;
                    mPackageLen = 0;
                    return null;
                }

                mPackageLen = packageHead.packageLen + 8;//包新长度
            } else if (buf.capacity() == package_head_len && mPackageLen == 0) {
                //如果正好确认长度等于16，那么说明该包只有包头
                WatchNetParsePackageUtil.PackageHead packageHead = WatchNetParsePackageUtil.parsePackageHead(buf);
                if (packageHead == null || packageHead.packageLen + 8 < package_head_len) {
                    //说明数据包有问题，清空
                    in.clear();
                    buf = null;
                    mPackageLen = 0;
                    return null;
                }
                // With exactly 16 bytes, a header-only packet (packageLen 8) is returned at once.
                // Otherwise mPackageLen is kept and the code falls through to wait for the body.
                mPackageLen = packageHead.packageLen + 8;//包新长度
                //如果只有包头，就直接解析
                if (mPackageLen == package_head_len) {
                    //只有头部，直接生成
                    WatchChatNetBaseStruct.BasePackage basePackage = WatchNetParsePackageUtil.parseSocketPackage(buf);

                    buf = null;
                    mPackageLen = 0;
                    in.clear();
                    return basePackage;
                }
            }

            //如果能够确认包长度，那么说明他至少有包头
            if (mPackageLen > 0) {
                //说明他至少有包头。

                if (buf.capacity() > mPackageLen) {
                    //说明他的数据大于一个包的长度（多个包）
                    // 说明他读到了
                    WatchChatNetBaseStruct.BasePackage basePackage = WatchNetParsePackageUtil.parseSocketPackage(buf);//第一个包

                    //其他包的剩余内容,剩余的数据
                    ByteBuffer nextByteBuffer = ByteBuffer.allocate(buf.capacity() - mPackageLen);
                    // The first mPackageLen bytes form the returned packet. The loop then parses
                    // each complete packet in the rest and stops at one of four points: under 16
                    // bytes left, a lone 16-byte packet with trade code 0x805, an incomplete next
                    // packet, or nothing left. Packets parsed inside the loop are not returned;
                    // whatever remains becomes buf for the next call.
                    if (buf.capacity() - mPackageLen > 0) {
                        //说明是大于一个字节
                        nextByteBuffer.put(buf.array(), mPackageLen, buf.capacity() - mPackageLen);

                        // 标记本次数据已读取完毕
                        in.readerIndex(in.writerIndex());

                        //进行剩余数据的包检测

                        //不断循环，看剩下的数据是否能分割成一个数据包没包
                        while (true) {
                            //先判断是否还有16
                            if (nextByteBuffer.capacity() < package_head_len) {
                                break;
                            }

                            WatchNetParsePackageUtil.PackageHead nextPackageHead = WatchNetParsePackageUtil.parsePackageHead(nextByteBuffer);

                            // A bad header in the remainder resets all state and makes this call
                            // return null.
                            if (nextPackageHead == null || nextPackageHead.packageLen + 8 < package_head_len) {
                                //说明数据包有问题，清空
                                in.clear();
                                buf = null;
                                mPackageLen = 0;
                                return null;
                            }

                            //判断包的长度是不是16，如果是，看是否是心跳包
                            if (nextByteBuffer.capacity() == 16 && nextPackageHead.tradeCode == 0x805) {
                                //是心跳包，直接解析
                                WatchNetParsePackageUtil.parseSocketPackage(nextByteBuffer);
                                mPackageLen = 0;
                                nextByteBuffer = null;
                                break;
                            }

                            //判断剩余数据是否够一个完整的包
                            if (nextPackageHead.packageLen + 8 <= nextByteBuffer.capacity()) {

                                //如果是，就处理第二个数据包，并且把剩余的第三个数据包或其半数据包放到buf中
                                WatchNetParsePackageUtil.parseSocketPackage(nextByteBuffer);
                                mPackageLen = 0;//新包长度
                                // For example, 70 remaining bytes holding a 48-byte packet leave
                                // 22 bytes, copied into a fresh buffer for the next pass.
                                int left = nextByteBuffer.capacity() - (nextPackageHead.packageLen + 8);

                                if (left == 0) {
                                    //说明只有两条
                                    nextByteBuffer = null;
                                    break;
                                } else {
                                    //先把数据暂存到一个临时地方
                                    ByteBuffer tempByteBuffer = nextByteBuffer;
                                    nextByteBuffer = ByteBuffer.allocate(left);//下条的对象数据
                                    nextByteBuffer.put(tempByteBuffer.array(), nextPackageHead.packageLen + 8, tempByteBuffer.capacity() - (nextPackageHead.packageLen + 8));
                                }
                            } else {
                                //说明数据包未完全下载完成，退到外面循环去，继续蓄力
                                break;
                            }
                        }
                        // Null when the remainder was fully consumed. mPackageLen is reset below
                        // so the next header is parsed afresh.
                        buf = nextByteBuffer;
                    }
                    mPackageLen = 0;
                    return basePackage;
                } else if (buf.capacity() == mPackageLen) {
                    //说明刚好是一个数据包
                    WatchChatNetBaseStruct.BasePackage basePackage = WatchNetParsePackageUtil.parseSocketPackage(buf);
                    // Exact fit: all state is cleared and the single packet returned.
                    buf = null;
                    mPackageLen = 0;
                    in.clear();
                    return basePackage;
                } else {

                    //如果总大小小于新包大小，说明数据包未完全下载完成，退到外面循环去，继续蓄力
                    in.readerIndex(in.writerIndex());
                }
            }
        }
        // Reached when in has no capacity, fewer than 16 bytes are buffered, or the current packet
        // is still incomplete.
        return null;
    }
}
