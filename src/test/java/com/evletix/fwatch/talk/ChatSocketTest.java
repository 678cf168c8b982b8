package com.evletix.fwatch.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evletix.fwatch.AppHost;
import com.evletix.fwatch.Loop;
import com.evletix.fwatch.socket.SendPackageManager;
import com.evletix.fwatch.socket.SocketConnectManger;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import stubs.server.chat.ChatServer;

/**
 * The chat connection and store as MainActivity starts them and ChatActivity sends, against the
 * chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSocketTest {

    private static final int ME = 7101;
    private static final int FRIEND = 7102;

    private ChatServer mServer;
    private ChatDbOperationManager mDb;

    /** Signs in as MainActivity does, by starting the chat store. */
    @Before
    public void signIn() {
        AppHost.newProcess();
        mServer = ChatServer.get();
        mServer.addUser(ME, "爸爸", "13900000001", 0);
        mServer.addUser(FRIEND, "朵朵", "13900000002", 1);
        mServer.befriend(ME, FRIEND);
        mServer.tokens = id -> id == ME ? "tok-7101" : null;
        UserManager.instance().setUserId(ME).setToken("tok-7101");

        mDb = ChatDbOperationManager.getInstance();
        Loop.until("change-server success", () -> Global.isChangeServerSuccess() && mServer.isOnline(ME));
        Loop.until("the friend list", () -> mDb.getPhoneFriend(FRIEND) != null);
    }

    @After
    public void tearDown() {
        mDb.closeChatDb();
        if (SocketConnectManger.manager != null) {
            SocketConnectManger.manager.destroy();
        }
        ChatDbOperationManager.destoryInstance();
        Global.setChangeServerSuccess(false);
    }

    @Test
    public void dropConnectionSignsInAgain() {
        mServer.drop(ME);
        Loop.until("the drop", () -> !mServer.isOnline(ME));
        Loop.until("a new sign-in", () -> mServer.isOnline(ME));
    }

    @Test
    public void relaysAndStoresTextMessages() {
        ChatMsg msg = new ChatMsg();
        msg.setMsgComeFrom(ChatMsg.MSG_RECV_TYPE_SEND);
        msg.setMsgSendState(ChatMsg.MSG_SEND_STATE_SENDING);
        msg.setMsgType(ChatMsg.MSG_TYPE_TEXT);
        msg.setData("晚饭吃什么");
        msg.setUserId(FRIEND);
        msg.setTime(System.currentTimeMillis());
        msg.setMsgId(mDb.insertChatMsg(msg));
        mDb.getSendList().add(msg);
        assertTrue(SendPackageManager.sendSendMsgPackage(msg));
        Loop.until("the send result", () -> mDb.getSendList().isEmpty());
        assertEquals(ChatMsg.MSG_SEND_STATE_NORMAL, mDb.getChatMsg(FRIEND, -1, 0, 10).get(0).getMsgSendState());
        assertEquals("晚饭吃什么", new String(last(mServer.offline(FRIEND)).data, StandardCharsets.UTF_8));

        assertEquals(0, mServer.send(FRIEND, ME, false, ChatMsg.MSG_TYPE_TEXT, "吃面".getBytes(StandardCharsets.UTF_8)));
        Loop.until("the message from the friend", () -> mDb.getChatMsg(FRIEND, -1, 0, 10).size() == 2);
        ChatMsg received = null;
        for (ChatMsg m : mDb.getChatMsg(FRIEND, -1, 0, 10)) {
            if (m.getMsgComeFrom() == ChatMsg.MSG_RECV_TYPE_RECV) {
                received = m;
            }
        }
        assertEquals("吃面", received.getData());
        assertEquals(1, mDb.getUserUnReadMsgCount(FRIEND, -1));
    }

    private static ChatServer.Msg last(List<ChatServer.Msg> msgs) {
        return msgs.get(msgs.size() - 1);
    }
}
