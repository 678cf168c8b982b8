/*
 * Decodes framed server packets from the command socket and acts on each one directly; nothing is
 * ever written to the decoder output. A frame has an 8-byte header ("ZFWL" plus the data length),
 * a 4-byte command code, 72 further bytes and an AES-encrypted payload. The payload is decrypted
 * with the seed held by UserManager. It is then dispatched by command code: a login result, a
 * forwarded watch command status, a watch video call, or a forced re-login. Command statuses go
 * out through the CmdSocketService broadcast, and the pending command in SessionManager is
 * cleared.
 */
package com.evletix.fwatch.mina;

import android.util.Log;

import com.hjq.toast.ToastUtils;
import com.evletix.fwatch.activity.WatchCameraActivity;
import com.evletix.fwatch.data.aes.AES;
import com.evletix.fwatch.receiver.ReLoginReceiver;
import com.evletix.fwatch.service.CmdSocketService;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.FormatTransfer;
import com.evletix.fwatch.videocall.VideoCallData;

import java.nio.ByteBuffer;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class MyDecoder extends CumulativeProtocolDecoder {
    private static final String TAG = "NewCmd";

    @Override
    protected boolean doDecode(IoSession ioSession, IoBuffer ioBuffer, ProtocolDecoderOutput protocolDecoderOutput) throws Exception {
        int remaining = ioBuffer.remaining();
        Log.i(TAG, "开始解包，剩余remaining" + remaining);
        // Decoding starts only once more than 84 bytes are buffered; with fewer, false is returned
        // and the cumulative decoder keeps the bytes until more arrive.
        if (remaining > 84) {// 新协议数据包包头：
            byte tmpb[] = new byte[8];//包头：标识 4个字节 （"ZFWL"）|数据包数据部分长度 4个字节（int）
            // The mark lets reset rewind to the frame start, so an incomplete frame is re-read
            // from its header next time.
            ioBuffer.mark();
            ioBuffer.get(tmpb, 0, 8);
            byte[] lenb = new byte[4];
            System.arraycopy(tmpb, 4, lenb, 0, 4);
            int packlen = FormatTransfer.lBytesToInt(lenb);
            // A data length below 76 cannot hold the command code and the 72 fixed bytes, so the
            // session gets a ProtocolDecoderException instead.
            if (packlen < 4 + 72) {// 数据部分至少包含命令码和其余72个字节
                throw new ProtocolDecoderException("Invalid package length: " + packlen);
            }
            int remain = ioBuffer.remaining();
            // packlen counts everything after the 8-byte header, so it is compared with what
            // remains after reading that header.
            if (packlen > remain) {// 说明数据用包未到齐
                ioBuffer.reset();
                return false;
            }
            //包头余下部分（76字节）：命令码 4个字节（int）|其余 72个字节
            byte cmdb[] = new byte[4];
            ioBuffer.get(cmdb, 0, 4);
            int cmd = FormatTransfer.lBytesToInt(cmdb);
            byte[] other = new byte[72];
            ioBuffer.get(other, 0, 72);
            // Reduces to packlen - 76; for example, packlen 100 leaves 24 encrypted payload bytes.
            int restLen = packlen + 8 - 8 - 4 - 72;
            byte rest[] = new byte[restLen];
            ioBuffer.get(rest, 0, restLen);
            byte[] resp = AES.aes_decrypt(rest, UserManager.instance().getAesSeed().getBytes());
            ByteBuffer tmpBuf = ByteBuffer.wrap(resp);
            // Every decrypted payload starts with a 4-byte result code at offset 0, read here for
            // all commands.
            int retcode = FormatTransfer.getIntFromByteBuffer(tmpBuf, 0);
            int len;
            CmdSocketService cmdService = UserManager.instance().getCmdSocketService2();
            if (cmd == 1010) {
                // 登陆响应
                if (retcode == 0) {
                    Log.i(TAG, "登录成功");
                    cmdService.setLogined();
                } else if (retcode == -4018) {
                    Log.i(TAG, "登录失败");
                } else if (retcode == 303) {
                    //重定向
                    Log.i(TAG, "重定向");
                    // Redirect payload: the IP string length at offset 4, the IP bytes from offset
                    // 8, then the port. For example, tmp = 11 puts the IP at 8..18 and the port at
                    // 19.
                    int tmp = FormatTransfer.getIntFromByteBuffer(tmpBuf, 4);
                    String ip = FormatTransfer.getStringFromByteBuffer(tmpBuf, 8, tmp);
                    Integer port = FormatTransfer.getIntFromByteBuffer(tmpBuf, tmp + 8);
                    //断开连接
                    Log.i(TAG, "等待连接断开");
                    cmdService.reconnect(ip, port);
                }
            } else if (cmd == 1012) {
                //应用层转发指令
                int syncStatus = FormatTransfer.getIntFromByteBuffer(tmpBuf, 0);//推送结果明细 0-手表不在线，1--表正忙，2--推送成功，3--推送失败
                int userId = FormatTransfer.getIntFromByteBuffer(tmpBuf, 4);
                // The forwarded packet carries the real watch command code, which overwrites cmd.
                // Every status broadcast below reports that inner code.
                cmd = FormatTransfer.getIntFromByteBuffer(tmpBuf, 8);
                len = FormatTransfer.getIntFromByteBuffer(tmpBuf, 12);
                // A zero length means the watch returned no JSON, so only the status code is
                // reported.
                if (len == 0) {
                    if (syncStatus == 0) {
                        //手表不在线
                        UserManager.instance().getCmdSocketService2().sendCmdStatusBrodcast(false, cmd, true, userId, syncStatus);
                        Log.i(TAG, "手表不在线");
                        SessionManager.getInstance().setCmd(0, 0);
                    } else if (syncStatus == 1) {
                        //正在设置
                        Log.i(TAG, "服务器正在设置中...");
                    } else if (syncStatus == 2) {
                        //设置成功
                        cmdService.sendCmdStatusBrodcast(true, cmd, true, userId, syncStatus);
                        Log.i(TAG, "指令" + cmd + "设置成功");
                        // On success the pending command in SessionManager is cleared for every
                        // command except 64, which stays recorded.
                        if (cmd != 64) {
                            SessionManager.getInstance().setCmd(0, 0);
                        }
                    } else if (syncStatus == 3) {
                        //设置失败
                        cmdService.sendCmdStatusBrodcast(false, cmd, true, userId, syncStatus);
                        Log.i(TAG, "手表已经处理指令，返回失败");
                        SessionManager.getInstance().setCmd(0, 0);
                    }
                } else {
//                        json
                    String tt = FormatTransfer.getStringFromByteBuffer(tmpBuf, 16, len);
                    Log.i(TAG, "指令 json=" + tt);
                    if (syncStatus == 2) {
                        //设置成功
                        cmdService.sendCmdStatusBrodcast(true, cmd, true, userId, syncStatus, tt);
                        if (cmd == CmdSocketService.TAKE_PHOTO) {
                            WatchCameraActivity.onPhotoTaken(cmdService, userId, tt);
                        }
                        Log.i(TAG, "指令" + cmd + "设置成功");
                        if (cmd != 64) {
                            SessionManager.getInstance().setCmd(0, 0);
                        }
                    } else if (syncStatus == 3) {
                        //设置失败
                        cmdService.sendCmdStatusBrodcast(false, cmd, true, userId, syncStatus, tt);
                        Log.i(TAG, "手表已经处理指令，返回失败");
                        SessionManager.getInstance().setCmd(0, 0);
                    }
                }
            } else if (cmd == 1016) {
                //手表视频通话请求 直接同意
                FormatTransfer.getIntFromByteBuffer(tmpBuf, 0);
                int watchUserId = FormatTransfer.getIntFromByteBuffer(tmpBuf, 4);
                int watchResult = FormatTransfer.getIntFromByteBuffer(tmpBuf, 8);
                // The watch's call value is broadcast as the command code, with status 2
                // (success).
                cmdService.sendCmdStatusBrodcast(true, watchResult, true, watchUserId, 2);
                VideoCallData.onWatchCall(cmdService, watchUserId, watchResult);
            } else if (cmd == 1036) {
                //连接异常，重新登录尝试吧
                ToastUtils.show("连接发生异常，重新登录试试吧");
                ReLoginReceiver.relogin(false);
            }
            Log.i(TAG, "解包结束，剩余remaining" + ioBuffer.remaining());
            Log.i(TAG, "----------------------------------------");
            // Returning true makes the cumulative decoder call doDecode again on the bytes left,
            // so a second frame in the same read is decoded now.
            if (ioBuffer.remaining() > 0) {//如果读取一个完整包内容后还粘了包，就让父类不要删除，以便进行下一次解析
                return true;
            }
        }
        return false;// 处理成功，让父类进行接收下个包
    }
}
