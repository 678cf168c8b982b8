package com.evletix.fwatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolin.forwatch.R;
import com.evletix.fwatch.activity.AddFriendActivity;
import com.evletix.fwatch.activity.AddGroupMemberActivity;
import com.evletix.fwatch.activity.ChatActivity;
import com.evletix.fwatch.activity.FriendDetailActivity;
import com.evletix.fwatch.activity.GroupDetailActivity;
import com.evletix.fwatch.activity.WatchContactsActivity;
import com.evletix.fwatch.service.SptalkService;
import com.evletix.fwatch.socket.SocketConnectManger;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.talk.ChatMsg;
import com.evletix.fwatch.talk.WatchFriendManger;
import com.evletix.fwatch.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import stubs.server.chat.ChatServer;
import stubs.server.fwatch.FwState;

/** Chat, friends, groups and offline messages (jobs W18-W22), each from where its user starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h760dp")
public class ChatJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ChatServer chat = ChatServer.get();
    /** the bound watch 朵朵, the user's friends 小红 and 小刚, and 小丽, whom nobody knows yet */
    private int watch;
    private int hong;
    private int gang;
    private int li;
    private AppHost host;
    private int me;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    /** The app closes: its screens and its chat connection (a process that ends). */
    @After
    public void closeApp() {
        for (Activity a : host.activities()) {
            a.finish();
        }
        host.settle();
        if (SocketConnectManger.manager != null) {
            SocketConnectManger.manager.destroy();
        }
    }

    /** Logged in with the watch bound and friends made on the stand-in before: the chat signs in with them. */
    private void loggedIn() {
        Guardian guardian = new Guardian(host);
        watch = guardian.watchId;
        hong = 10 * watch + 1;
        gang = hong + 1;
        li = hong + 2;
        guardian.logIn(() -> {
            me = UserManager.instance().getUserId();
            FwState.get().watch(watch).info.addProperty("name", "朵朵");
            chat.addUser(hong, "小红", "1390" + hong, 0);
            chat.addUser(gang, "小刚", "1390" + gang, 0);
            chat.addUser(li, "小丽", "1390" + li, 0);
            chat.befriend(me, hong);
            chat.befriend(me, gang);
            chat.befriend(watch, hong);
        });
        assertTrue(host.waitUntil(() -> ChatDbOperationManager.getInstance().getPhoneFriend(gang) != null, 5000));
    }

    /** The watch's friends, as the home tab opens them. */
    private void openWatchFriends() {
        host.start(new Intent(app, WatchContactsActivity.class).putExtra("watch_userid", watch));
        assertTrue(host.waitUntil(() -> WatchFriendManger.getInstance().getWatchFriend(watch, hong) != null, 5000));
    }

    private ChatServer.Msg lastTo(int user) {
        List<ChatServer.Msg> msgs = chat.offline(user);
        return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
    }

    /** A tap on a view with its own listener inside a list row (AppHost.click taps the row). */
    private void tap(String id) {
        host.find(id).performClick();
        host.settle();
    }

    /** A finger on the record button. */
    private void press(int action) {
        View button = host.find("chat_speaking");
        int[] at = new int[2];
        button.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        host.current().dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f, 0));
    }

    @Test
    public void sendATextAndAVoiceMessageToTheWatch() throws Exception {
        loggedIn();
        host.click("tab_view_chat").click("朵朵");
        assertTrue(host.current() instanceof ChatActivity);
        assertTrue("the chat opens in text mode", host.find("chat_edit_box").isShown());
        ChatDbOperationManager db = ChatDbOperationManager.getInstance();
        host.type("chat_edit_box", "放学等我").click("send_btn");
        assertTrue(host.waitUntil(() -> lastTo(watch) != null && db.getSendList().isEmpty(), 5000));
        assertEquals("放学等我", new String(lastTo(watch).data, StandardCharsets.UTF_8));
        assertNotNull(host.find("放学等我"));

        // an emoji from the panel goes as its text and shows as its picture
        host.click("chat_express");
        GridView faces = AppHost.first(host.find("pop_expression"), GridView.class);
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        assertTrue(host.waitUntil(() -> "[微笑]".equals(new String(lastTo(watch).data, StandardCharsets.UTF_8)), 5000));
        ListView rows = (ListView) host.settle().find("chat_main");
        ImageView face = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.gv_gif_right);
        assertTrue(face.isShown());
        assertNotNull(face.getDrawable());

        // the recorder writes nothing here: the test gives the file its sound and length
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.click("model_btn");
        press(MotionEvent.ACTION_DOWN);
        String file = ReflectionHelpers.getField(host.current(), "mRecdFileName");
        byte[] sound = "#!AMR\n voice".getBytes(StandardCharsets.US_ASCII);
        Files.write(Paths.get(file), sound);
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        host.waitFor(1200);
        press(MotionEvent.ACTION_UP);
        assertTrue(host.waitUntil(() -> lastTo(watch).type == ChatMsg.MSG_TYPE_VOICE && db.getSendList().isEmpty(), 5000));
        assertArrayEquals(sound, lastTo(watch).data);
        assertNotNull(host.settle().find("3\""));
        List<ChatMsg> stored = db.getChatMsg(watch, -1, 0, 10);
        assertEquals(3, stored.size());
        for (ChatMsg m : stored) {
            assertEquals(ChatMsg.MSG_SEND_STATE_NORMAL, m.getMsgSendState());
        }
    }

    @Test
    public void aMessageFromAnotherUserArrivesInTheListWithItsBadge() {
        loggedIn();
        host.click("tab_view_chat");
        assertEquals(0, chat.send(hong, me, false, ChatMsg.MSG_TYPE_TEXT, "周末去公园吗".getBytes(StandardCharsets.UTF_8)));
        assertTrue(host.waitUntil(() -> host.find("小红 (1)") != null, 5000));
        assertNotNull(host.find("周末去公园吗"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(102));
    }

    /** The newest message under a conversation of the chat tab. */
    private String newest(String name) {
        ListView list = (ListView) host.find("lv_talk");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString().startsWith(name)) {
                return ((TextView) list.getChildAt(i).findViewById(android.R.id.text2)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void aWatchBoundAndNamedAfterLoggingInShowsByItsNameInTheChatTab() {
        WatchSteps.register(host, WatchSteps.newMobile(), "小明");
        WatchSteps.bind(host, WatchSteps.newWatch(), "爸爸");
        WatchSteps.open(host, "手表资料");
        host.click("info_name").type("edittext", "小宝").click("btn_text").back();
        host.click("tab_view_chat");
        ListView talk = (ListView) host.find("lv_talk");
        assertTrue(host.waitUntil(() -> talk.getAdapter().getCount() == 1
                && "小宝".equals(((ChatFriend) talk.getAdapter().getItem(0)).getShowName()), 5000));
    }

    @Test
    public void theConversationListShowsTheNewestMessageSentOrReceivedInAChat() {
        loggedIn();
        host.click("tab_view_chat").click("朵朵");
        host.type("chat_edit_box", "放学等我").click("send_btn");
        assertTrue(host.waitUntil(() -> lastTo(watch) != null, 5000));
        host.back();
        assertEquals("放学等我", newest("朵朵"));
        host.click("朵朵");
        assertEquals(0, chat.send(watch, me, false, ChatMsg.MSG_TYPE_TEXT, "好的".getBytes(StandardCharsets.UTF_8)));
        assertTrue(host.waitUntil(() -> host.find("好的") != null, 5000));
        host.back();
        assertEquals("好的", newest("朵朵"));
    }

    @Test
    public void clearDataInTheSettingsEmptiesTheChatHistory() {
        loggedIn();
        assertEquals(0, chat.send(hong, me, false, ChatMsg.MSG_TYPE_TEXT, "周末去公园吗".getBytes(StandardCharsets.UTF_8)));
        ChatDbOperationManager db = ChatDbOperationManager.getInstance();
        assertTrue(host.waitUntil(() -> db.getChatMsg(hong, -1, 0, 10) != null, 5000));
        host.click("tab_view_mine").click("tv_settings").click("清除数据");
        assertTrue(host.waitUntil(() -> "清空成功".equals(AppHost.toast()), 5000));
        assertNull(db.getChatMsg(hong, -1, 0, 10));
    }

    @Test
    public void findAUserByPhoneAndSendARequestTheyConfirm() {
        loggedIn();
        // as the watch's "add a contact" screen opens the search
        host.start(new Intent(app, AddFriendActivity.class).putExtra("user_id", watch));
        host.type("edit_search", "1390" + li).click("btn_text");
        assertTrue(host.waitUntil(() -> host.find("小丽") != null, 5000));
        tap("btn_add");
        host.click("btn_confirm");
        assertTrue(host.waitUntil(() -> app.getString(R.string.verify_success).equals(AppHost.toast()), 5000));
        assertNull(WatchFriendManger.getInstance().getWatchFriend(watch, li));
        chat.answerRequests(li, true);
        assertTrue(host.waitUntil(() -> WatchFriendManger.getInstance().getWatchFriend(watch, li) != null, 5000));
    }

    @Test
    public void createAGroupAddAndRemoveAMemberRenameItAndQuit() {
        loggedIn();
        openWatchFriends();
        tap("ll_add_group");
        assertTrue(host.current() instanceof AddGroupMemberActivity);
        host.click("小红").click("小刚").click("btn_text")
                .type("valitate", "一家人").click("btn_confirm");
        assertTrue(host.waitFor(ChatActivity.class));
        int group = ((ChatActivity) host.current()).getGroupId();
        assertEquals(Arrays.asList(me, hong, gang), chat.members(group));

        // the chat's details, under the group's id
        host.click("btn_icon");
        assertTrue(host.current() instanceof GroupDetailActivity);
        host.click("rl_del_mem").click("小刚");
        assertTrue(host.waitUntil(() -> !chat.members(group).contains(gang), 5000));
        host.click("rl_del_mem").click(app.getString(R.string.invite));
        assertTrue(host.current() instanceof AddGroupMemberActivity);
        // picked from the search (the field shows the name too: the result row is tapped)
        host.click("ll_constact_serach").type("tv_search", "小刚");
        ListView found = (ListView) host.find("search_result");
        found.performItemClick(found.getChildAt(0), 0, 0);
        host.click("btn_text");
        assertTrue(host.current() instanceof GroupDetailActivity);
        assertTrue(host.waitUntil(() -> chat.members(group).contains(gang) && host.find("小刚") != null, 5000));

        host.click("rl_edit_name").type("et_group_name", "相亲相爱").click("bt_complete");
        assertTrue(host.waitFor(GroupDetailActivity.class));
        assertEquals("相亲相爱", ((TextView) host.find("tv_group_name")).getText().toString());
        assertEquals("相亲相爱", ChatDbOperationManager.getInstance().getPhoneGroup(group).getShowName());

        host.click("quit_group").click("btn_ok");
        assertTrue(host.waitFor(WatchContactsActivity.class));
        assertFalse(chat.members(group).contains(me));
        assertNull(ChatDbOperationManager.getInstance().getPhoneGroup(group));
    }

    @Test
    public void setAFriendsRemarkAndDeleteTheFriend() {
        loggedIn();
        openWatchFriends();
        host.click("小红");
        assertTrue(host.current() instanceof FriendDetailActivity);
        host.type("et_markname", "红红").type("tv_short_number", "6688").click("btn_text");
        assertTrue(host.waitFor(WatchContactsActivity.class));
        assertEquals("红红", WatchFriendManger.getInstance().getWatchFriend(watch, hong).getShowName());

        host.click("红红").click("delete_friend").click("btn_ok");
        assertTrue(host.waitFor(WatchContactsActivity.class));
        assertNull(WatchFriendManger.getInstance().getWatchFriend(watch, hong));
        // the watch and 小红 are no friends any more
        assertEquals(4007, chat.send(watch, hong, false, ChatMsg.MSG_TYPE_TEXT, new byte[]{'x'}));
    }

    @Test
    public void aMessageSentWhileTheAppIsClosedIsFoundByThePoll() {
        loggedIn();
        // the screen goes off (the poll is set), then the app's process ends
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.settle();
        closeApp();
        assertTrue(host.waitUntil(() -> !chat.isOnline(me), 5000));
        assertEquals(0, chat.send(hong, me, false, ChatMsg.MSG_TYPE_TEXT, "到家了吗".getBytes(StandardCharsets.UTF_8)));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent poll = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SptalkService.class.getName(), poll.getComponent().getClassName());
        Robolectric.buildService(SptalkService.class, poll).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.waitUntil(() -> shadowOf(nm).getNotification(1001) != null, 5000));
        assertEquals(app.getString(R.string.app_has_new_msg), shadowOf(nm).getNotification(1001).tickerText.toString());
    }
}
