/*
 * Receives socket-connection broadcasts and server packages for the chat feature. It keeps the
 * connection alive with limited retries and applies each package to the local chat database, the
 * in-memory friend and group caches and the notification area. onReceive first reacts to the
 * intent action, then takes an optional BasePackage from the "message" bundle and appends it to
 * mPackages. PackageHandlerRunnable empties that queue on mhandler's thread, and handlerPackages
 * routes each package by mTradeCode before most packages are passed on to the listeners held by
 * SocketReceiverManager. A sign-in reply stores the chat server's ip and port and closes the
 * session; a later CONNECT_SUCCESS with a stored address sends the change-server package, whose
 * reply sets the clock offset and resends queued messages. Failures retry after 3 s while
 * mConnectCount lasts, then fall back to 60-second Timer rounds limited by mTimerConnectCount.
 */
package com.evletix.fwatch.socket;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.activity.BaseActivity;
import com.evletix.fwatch.activity.ChatActivity;
import com.evletix.fwatch.activity.LoginActivity;
import com.evletix.fwatch.mina.ServiceUtil;
import com.evletix.fwatch.service.SptalkService;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.ChatFriend;
import com.evletix.fwatch.talk.ChatGroup;
import com.evletix.fwatch.talk.ChatMsg;
import com.evletix.fwatch.talk.FriendVerification;
import com.evletix.fwatch.talk.PinyinComparator;
import com.evletix.fwatch.talk.VerifivationComparator;
import com.evletix.fwatch.talk.WatchFriendManger;
import com.evletix.fwatch.talk.WatchFriends;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.AppManager;
import com.evletix.fwatch.utils.ChangeToPinYinUtil;
import com.evletix.fwatch.utils.DateFormatUtils;
import com.evletix.fwatch.utils.Global;
import com.evletix.fwatch.utils.EvleTixUtil;
import com.evletix.fwatch.utils.ZmImageUtil;
import com.evletix.fwatch.utils.ZmLog;
import com.elnolin.forwatch.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * All counters, the queue, the timer and the wake lock are instance fields, so they carry over
 * between broadcasts only while the same receiver object keeps receiving them.
 */
public class SocketMessageReceiver extends BroadcastReceiver {

    /**
     * Shared listener registry: its listeners receive most packages after handling, and the
     * friend-list worker thread locks on it.
     */
    private SocketReceiverManager mManager = SocketReceiverManager.getInstance();
    /**
     * Immediate reconnect attempts left before reConnect switches to the 60-second timer; set back
     * to 3 on a chat-server connect and at the start of each timer round.
     */
    private int mConnectCount = 3;
    /**
     * Created lazily by wakeUpScreen and reused for every later notification.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Queue of packages waiting for PackageHandlerRunnable; onReceive and reConnect add to it, and
     * it is emptied on mhandler's thread.
     */
    private ArrayList<WatchChatNetBaseStruct.BasePackage> mPackages = new ArrayList<WatchChatNetBaseStruct.BasePackage>();
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs this
     * receiver.
     */
    private Handler mhandler = new Handler();
    /**
     * A single drainer instance; posting it several times does no harm because each run empties
     * the whole queue and later runs find it empty.
     */
    private PackageHandlerRunnable mRunnable = new PackageHandlerRunnable();
    /**
     * The pending 60-second reconnect timer, or null; timerReconnect replaces it and a chat-server
     * connect cancels it.
     */
    private Timer mTimer;
    /**
     * Timer rounds left: timerReconnect checks it and each ReconnectTimerTask run lowers it, so a
     * value of 3 allows three rounds.
     */
    private int mTimerConnectCount = 3;
    /**
     * One shared instance; handlerFriendsRunnable sets its msg field just before posting it.
     */
    private NotifyRunnable mNotifyR = new NotifyRunnable();

    @Override
    public void onReceive(Context context, final Intent intent) {

        // Until SocketConnectManger.manager exists, every action is ignored, including any package
        // in the extras.
        if (SocketConnectManger.manager == null) {
            return;
        }

        final SocketGlobal instance = SocketGlobal.getInstance();

        // Each action branch only reacts to the connection state; the package in the extras, if
        // there is one, is queued afterwards whatever the action was.
        if (intent.getAction().equals("CONNECT_SUCCESS")) {
            // Clearing the user-disconnect flag makes later DISCONNECT or CAUGHT_EXCEPTION
            // broadcasts go through the delayed reconnect.
            SocketConnectManger.manager.setDisconnectByUser(false);
            // With no stored address this connection is treated as the sign-in stage, so it signs
            // in; with an address it takes the change-server path.
            if (instance.isAddressEmpty()) {
                SendPackageManager.sendSignInPackage();

            } else {
                //发送切换服务器包
                SendPackageManager.sendChangeServerPackage();
                // Puts a synthetic package with trade code 10002 into this intent's extras; the
                // code below queues it, and because handlerPackages has no case for that code, it
                // reaches the listeners unchanged.
                Bundle bundleExtra=new Bundle();
                WatchChatNetBaseStruct.BasePackage basePackage=new WatchChatNetBaseStruct.BasePackage();
                basePackage.mTradeCode=10002;
                bundleExtra.putSerializable("message", basePackage);
                intent.putExtra("message", bundleExtra);
                // A working chat-server connection restores both retry budgets and drops any
                // pending timer round.
                setConnectCount(3);
                mTimerConnectCount=3;
                if (mTimer!=null){
                    mTimer.cancel();
                    mTimer=null;
                }
            }

        } else if (intent.getAction().equals("CAUGHT_EXCEPTION")) {
            // An exception is ignored while the user-disconnect flag is set.
            if (SocketConnectManger.manager.isDisconnectByUser() == false) {
                SocketGlobal.getInstance().resetSeverAddress();
                // The retry runs 3000 ms later on mhandler's thread, so onReceive returns before
                // any reconnect starts.
                mhandler.postDelayed(()->{
                    reConnect("网络连接异常，正在尝试重新连接", intent);
                },3000);

            }
        } else if (intent.getAction().equals("DISCONNECT")) {
            // Same delayed retry as for an exception, but with the disconnect message logged.
            if (SocketConnectManger.manager.isDisconnectByUser() == false) {
                SocketGlobal.getInstance().resetSeverAddress();
                mhandler.postDelayed(()->{
                    reConnect("网络连接已断开，正在尝试重新连接", intent);
                },3000);

            } else {
                //用户主动断开的,直接重新连接上
                if (instance.getSeverAddress() != null) {
                    // A deliberate disconnect connects straight to the stored address and port
                    // with no delay; when handleSignInMessage set the flag, this is the ip and
                    // port it just stored.
                    SocketConnectManger.manager.connect(instance.getSeverAddress(), instance.getPort());
                }
            }
        } else if (intent.getAction().equals("SEND_SUCCESS")) {
            //数据发送成功

        } else if (intent.getAction().equals("CONNECT_FAIL")) {
            // A failed connect always retries, whatever the user-disconnect flag says.
            SocketGlobal.getInstance().resetSeverAddress();
            mhandler.postDelayed(()->{
                reConnect("网络连接失败，正在尝试重新连接", intent);
            },3000);
        }

        // Intents without a "message" bundle, such as plain connection events, end here.
        Bundle bundleExtra = intent.getBundleExtra("message");
        if (bundleExtra == null) {
            return;
        }

        // Packages are only queued here; PackageHandlerRunnable handles them one at a time in
        // arrival order.
        WatchChatNetBaseStruct.BasePackage message = (WatchChatNetBaseStruct.BasePackage) bundleExtra.getSerializable("message");
        if (message == null) return;
        mPackages.add(message);
        mhandler.post(mRunnable);
    }

    /**
     * 处理不同的数据包
     * @param message
     */
    private void handlerPackages(WatchChatNetBaseStruct.BasePackage message) {
        if (message == null) {
            return;
        }
        // Cases that return instead of break skip the listener loop below: 2014 notifies later
        // from the worker thread, 2052 to 2054 only send requests or change state, and a sign-in
        // reply of -201 stops here.
        switch (message.mTradeCode) {
            case 2002:
                // A -201 sign-in result has already shown the account-error dialog inside
                // handleSignInMessage, and listeners are not told.
                if (handleSignInMessage((WatchChatNetBaseStruct.SignInRecv)message) == -201) {
                    return;
                }
                break;
            case 2004:
                handleSendMsgResultPackage((WatchChatNetBaseStruct.SendMsgRecv) message);
                break;
            case 2005:
                handleRecvSpeakMessage((WatchChatNetBaseStruct.SpeakComeFromMsg) message);
                break;
            case 2010:
                handleGetWatchFriendListMessage((WatchChatNetBaseStruct.GetWatchFriendsRecv) message);
                break;
            case 2014:
                handleGetPhoneFriendListMessage((WatchChatNetBaseStruct.GetFriendsRecv)message);
                return;
            case 2016:
                WatchChatNetBaseStruct.AddFriendForWatchRecv watchRecv =
                        (WatchChatNetBaseStruct.AddFriendForWatchRecv) message;
                // Replies of this kind carry only a result code, so the only local effect is a
                // possible toast before the listeners get the package.
                showErrorNotice(watchRecv.result);
                break;
            case 2017:
                // Watch-side (2017) and app-side (2048) confirmation requests both carry a vers
                // list and share one merge routine.
                handleVerificationMsgsPackage(((WatchChatNetBaseStruct.WatchAddFriendConfirmReq)message).vers);
                break;
            case 2020:
                WatchChatNetBaseStruct.DelWatchFriendRecv delWatchFriendRecv =
                        (WatchChatNetBaseStruct.DelWatchFriendRecv) message;
                showErrorNotice(delWatchFriendRecv.result);
                break;
            case 2022:
                handleCreateGroupPackage((WatchChatNetBaseStruct.CreateGroupRecv) message);
                break;
            case 2024:
                handleAddGroupMemberPackage((WatchChatNetBaseStruct.AddMemberInGroupRecv) message);
                break;
            case 2026:
                WatchChatNetBaseStruct.DelMemberFromGroupRecv delMemberFromGroupRecv =
                        (WatchChatNetBaseStruct.DelMemberFromGroupRecv) message;
                showErrorNotice(delMemberFromGroupRecv.result);
                break;
            case 2028:
                WatchChatNetBaseStruct.AlterGroupNameRecv alterGroupNameRecv =
                        (WatchChatNetBaseStruct.AlterGroupNameRecv) message;
                showErrorNotice(alterGroupNameRecv.result);
                break;
            case 2030:
                WatchChatNetBaseStruct.QuitGroupRecv quitGroupRecv =
                        (WatchChatNetBaseStruct.QuitGroupRecv) message;
                showErrorNotice(quitGroupRecv.result);
                break;
            case 2032:
                WatchChatNetBaseStruct.WatchAddPhoneFriendRecv watchAddPhoneFriendRecv =
                        (WatchChatNetBaseStruct.WatchAddPhoneFriendRecv) message;
                showErrorNotice(watchAddPhoneFriendRecv.result);
                break;
            case 2033:
               handleAddFriendSuccessPackage((WatchChatNetBaseStruct.AddFriendSuccessRecv)message);
                break;
            case 2035:
                WatchChatNetBaseStruct.AlterWatchMarkRecv alterWatchMarkRecv =
                        (WatchChatNetBaseStruct.AlterWatchMarkRecv) message;
                showErrorNotice(alterWatchMarkRecv.result);
                break;
            case 2037:
                handleWatchUpdateGroupMembersPackage((WatchChatNetBaseStruct.GetWatchGroupMembersRecv) message);
                break;
            case 2039:
                handleAppUpdateGroupMembersPackage((WatchChatNetBaseStruct.GetGroupMembersRecv) message);
                break;
            case 2041:
                WatchChatNetBaseStruct.AddFriendRecv addFriendRecv =
                        (WatchChatNetBaseStruct.AddFriendRecv) message;
                showErrorNotice(addFriendRecv.result);
                break;
            case 2044:
                WatchChatNetBaseStruct.DelFriendRecv delFriendRecv =
                        (WatchChatNetBaseStruct.DelFriendRecv) message;
                showErrorNotice(delFriendRecv.result);
                break;
            case 2045:
                handleAddGroupNotiftPackage((WatchChatNetBaseStruct.GroupNotifyRecv) message);
                break;
            case 2047:
                WatchChatNetBaseStruct.AlterMarkRecv alterMarkRecv =
                        (WatchChatNetBaseStruct.AlterMarkRecv) message;
                showErrorNotice(alterMarkRecv.result);
                break;
            case 2048:
                handleVerificationMsgsPackage(((WatchChatNetBaseStruct.AppAddFriendConfirmReq)message).vers);
                break;
            case 2050:
                WatchChatNetBaseStruct.SearchFriendRecv searchFriendRecv =
                        (WatchChatNetBaseStruct.SearchFriendRecv) message;
                showErrorNotice(searchFriendRecv.result);
                break;
            case 2051:
                handleAddFriendConfirmPackage((WatchChatNetBaseStruct.AddFriendConfirmRecv) message);
                break;
            case 2052:
                handleGetFriendNotifyPackage(((WatchChatNetBaseStruct.GetFriendListNotify)message).nUserId);
                return;
            case 2053:
                handleDoubleSignInPackage();
                return;
            case 2054:
                handleChangeServerPackage(message);
                return;
            default:
                break;
        }

        // Listeners are called in index order with the application context and the same package
        // object, so fields set by a handler, such as GroupNotifyRecv.notify, are visible to them.
        for (int i = 0; i < mManager.getListenerCount(); i++) {
            mManager.getListenerLists().get(i)
                    .onReceive(FWApplication.getContext(), message);
        }
    }

    /**
     * 处理切换服务器
     *
     * @param message
     */
    private void handleChangeServerPackage(WatchChatNetBaseStruct.BasePackage message) {
        // The cast depends on trade code 2054 always carrying a ChangeSeverRet.
        WatchChatNetBaseStruct.ChangeSeverRet ret = (WatchChatNetBaseStruct.ChangeSeverRet) message;
        // handleChangeSeverPackage only returns ret.result, so both comparisons test the same
        // value: -201 shows the account-error dialog, 0 means the switch succeeded, and any other
        // code does nothing here.
        if (handleChangeSeverPackage(ret) == -201) {
            if (AppManager.instance().currentActivity() != null && AppManager.instance().currentActivity() instanceof BaseActivity) {
                ((BaseActivity) AppManager.instance().currentActivity()).showNetErrorDialog(R.string.account_err);
            }

        } else if (handleChangeSeverPackage(ret) == 0) {
            Global.setChangeServerSuccess(true);
            // On success the phone user's own friend list is requested, along with the
            // address-book version stored for that user.
            Integer userId = UserManager.instance().getUserId();
            SendPackageManager.sendGetAppFriendListReqPackage(
                    userId, ChatDbOperationManager.getInstance().getUserAddressVersion(userId));
            // The offset is server time minus local time. If the parsed server time is 5,000 ms
            // ahead of System.currentTimeMillis(), the stored offset is +5000, and
            // handleAddGroupNotiftPackage then stamps notices with local time plus 5000. severTime
            // must be in yyyyMMddHHmmss form.
            Date date = DateFormatUtils.parseDate("yyyyMMddHHmmss", ret.severTime);
            long systemTime = System.currentTimeMillis();
            Global.setCsTimeOffset(date.getTime() - systemTime);

            //发送离线消息
            List<ChatMsg> sendList = ChatDbOperationManager.getInstance().getSendList();
            // Every message still in the send list is sent again on the new connection;
            // handleSendMsgResultPackage takes each one out of that list when its result arrives.
            for (ChatMsg msg : sendList) {
                SendPackageManager.sendSendMsgPackage(msg);
            }
        }
    }

    /**
     * 返回切换服务器结果码
     */
    private int handleChangeSeverPackage(WatchChatNetBaseStruct.ChangeSeverRet ret) {

        // Only unwraps the result code; the caller compares it against -201 and 0.
        return ret.result;
    }

    /**
     * 收到重复登录返回包
     */
    private void handleDoubleSignInPackage() {
        // Another login took over the account. The user is warned, the session is closed and the
        // user-disconnect flag is set, so the DISCONNECT and CAUGHT_EXCEPTION branches of
        // onReceive do not start the delayed reconnect.
        Activity activity = AppManager.instance().currentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showNetErrorDialog(R.string.other_login);
        }
        SocketConnectManger.manager.closeSession();
        SocketConnectManger.manager.setDisconnectByUser(true);
        SocketGlobal.getInstance().resetSeverAddress();

    }

    /**
     * 收到推送包，需要查询对方好友列表
     * @param userId
     */
    private void handleGetFriendNotifyPackage(int userId) {
        // userId names the owner of the changed list. If it equals the logged-in user, that user's
        // own list is refreshed; otherwise it is treated as a watch id, and that watch's list is
        // requested with the version stored for the watch.
        Integer nUserId = UserManager.instance().getUserId();
        ChatDbOperationManager dbM = ChatDbOperationManager.getInstance();
        if (userId == nUserId) {
            SendPackageManager.sendGetAppFriendListReqPackage(nUserId, dbM.getUserAddressVersion(nUserId));
        } else {
            SendPackageManager.sendGetWacthFriendListReqPackage(nUserId,userId,dbM.getUserAddressVersion(userId));
        }
    }

    private void handleAddFriendConfirmPackage(WatchChatNetBaseStruct.AddFriendConfirmRecv message) {
        // Both 0 (accepted) and 4005 are handled locally; every other result only goes to
        // showErrorNotice at the end.
        if (message.result == 0 || message.result == 4005) {
            ChatDbOperationManager dbM = ChatDbOperationManager.getInstance();
            List<FriendVerification> vs = dbM.mVerifications;
            // userId stays 0 unless an accepted verification is found, and then it picks which
            // list to refresh below.
            int userId = 0;
            boolean isFound = false;
            for (FriendVerification v : vs) {
                // Verifications are matched by server message id, not by user or friend id.
                if (v.getMsgId() == message.msgId) {
                    isFound = true;
                    // Accepted: the request is marked passed in the database and in memory, then
                    // the loop ends so the owning user's list can be refreshed.
                    if (message.result == 0) {
                        dbM.updateFriendVerificationMsgState(v.getUserId(), v.getFriendId(),
                                FriendVerification.VERIFICATION_PASS);
                        v.setVerificationState(FriendVerification.VERIFICATION_PASS);
                        userId = v.getUserId();
                        break;
                    } else {
                        // 4005 path: the default tip is replaced when the verification belongs to
                        // the logged-in user.
                        String tip = FWApplication.getApplication().getResources().getString(R.string.message_tip1);
                        Activity act = AppManager.instance().currentActivity();

                        if (v.getUserId() == UserManager.instance().getUserId().intValue()) {
                            tip = FWApplication.getApplication().getResources().getString(R.string.message_tip2);
                            // If the friend already exists locally the request is kept as passed;
                            // otherwise it is dropped from both memory and the database.
                            ChatFriend chatfriend = dbM.getPhoneFriend(v.getFriendId());
                            if (chatfriend != null) {
                                dbM.updateFriendVerificationMsgState(v.getUserId(), v.getFriendId(),
                                        FriendVerification.VERIFICATION_PASS);
                                v.setVerificationState(FriendVerification.VERIFICATION_PASS);
                            } else {
                                // The removal from vs inside the for-each is followed by the
                                // return below with no further step of the loop, so the iterator
                                // is never used after it.
                                vs.remove(v);
                                dbM.deleteVerificationMsg(v.getUserId(), v.getFriendId());
                            }

                        } else {
                            // For a watch's verification, nothing changes when that watch's
                            // friends are not cached.
                            WatchFriends watchFriends = WatchFriendManger.getInstance().getWatchFriends(v.getUserId());
                            if (watchFriends != null) {
                                ChatFriend chatFriend = watchFriends.getWatchFriend(v.getFriendId());
                                if (chatFriend == null) {
                                    vs.remove(v);
                                    dbM.deleteVerificationMsg(v.getUserId(), v.getFriendId());
                                } else {
                                    v.setVerificationState(FriendVerification.VERIFICATION_PASS);
                                    // Here the whole verification is rewritten through
                                    // updateVerificationMsg, not just its state.
                                    dbM.updateVerificationMsg(v.getUserId(), v);
                                }

                            }
                        }

                        if (act != null && act instanceof BaseActivity) {
                            ((BaseActivity) act).showToast(tip);
                        }

                        // The 4005 path ends here, so no friend list is requested.
                        return;
                    }
                }
            }

            // Reached after an accepted match, or after the loop ran out without finding the
            // msgId, in which case nothing is requested.
            if (userId != 0 && isFound) {
                Integer nUserId = UserManager.instance().getUserId();
                if (userId == nUserId) {
                    SendPackageManager.sendGetAppFriendListReqPackage(nUserId, dbM.getUserAddressVersion(nUserId));
                } else {
                    SendPackageManager.sendGetWacthFriendListReqPackage(nUserId,userId,dbM.getUserAddressVersion(userId));
                }
            }

            return;
        }
        showErrorNotice(message.result);
    }

    /**
     * 收到加好友多条确认消息
     * @param vers
     */
    private void handleVerificationMsgsPackage(List<FriendVerification> vers) {
        // Merges incoming requests into the in-memory list dbM.mVerifications and stores every
        // incoming item with addVerificationMsg, matched or not.
        ChatDbOperationManager dbM = ChatDbOperationManager.getInstance();
        List<FriendVerification> vs = dbM.mVerifications;
        // An empty list takes all incoming items as they are, with no duplicate check.
        if (vs.size() == 0) {
            vs.addAll(vers);
            for (FriendVerification v : vers) {
                dbM.addVerificationMsg(v.getUserId(), v);
            }
        } else {
            for (FriendVerification ver : vers) {
                dbM.addVerificationMsg(ver.getUserId(), ver);
                boolean isFoundInDb = false;
                for (FriendVerification v : vs) {
                    // Two items are the same request when both user id and friend id match. The
                    // state is copied only when the msgId differs, while msgId, icon, nickname and
                    // text are always refreshed. For example, stored (7, 9, msgId 3) and incoming
                    // (7, 9, msgId 5) take the incoming state and msgId 5, but an incoming msgId 3
                    // keeps the stored state.
                    if (v.getUserId() == ver.getUserId() &&
                            v.getFriendId() == ver.getFriendId()) {
                        isFoundInDb = true;
                        if (v.getMsgId() != ver.getMsgId()) {
                            v.setVerificationState(ver.getVerificationState());
                        }
                        v.setMsgId(ver.getMsgId());
                        v.setIconUrl(ver.getIconUrl());
                        v.setNicname(ver.getNicname());
                        v.setVerificationMsg(ver.getVerificationMsg());
                        break;
                    }
                }

                // Unmatched items are appended, and the sort below puts them in order.
                if (!isFoundInDb) {
                    vs.add(ver);
                }
            }
        }

        // The list is re-sorted with VerifivationComparator after every merge.
        if (vs.size() > 0) {
            Collections.sort(vs, new VerifivationComparator());
        }
    }

    /**
     * 接收到查询手表群组成员， 应该更新本地数据
     *
     * @param msg
     */
    private void handleWatchUpdateGroupMembersPackage(WatchChatNetBaseStruct.GetWatchGroupMembersRecv msg) {
        // The toast check runs for every result, but only the codes listed in showErrorNotice
        // produce text; 1 is the result that updates the group.
        showErrorNotice(msg.result);
        if (msg.result == 1) {
            ChatDbOperationManager dbM = ChatDbOperationManager.getInstance();
            // The group is looked up in the watch's cache, so nothing happens when the watch or
            // the group is not loaded.
            WatchFriends watchFriends = WatchFriendManger.getInstance().getWatchFriends(msg.watchId);
            ChatGroup group = watchFriends == null ? null : watchFriends.getWatchGroup(msg.groupid);
            if (group == null) {
                return;
            }
            // The version and group master are taken from the reply before the member diff.
            group.setVersion(msg.newVersion);
            group.setGroupMasterId(msg.masterid);
            // delete starts as a copy of the current members. Each member the server still lists
            // is refreshed and taken out of it, new ones are added, and whatever is left is
            // removed. For example, local {1, 2, 3} and server {2, 3, 4} refresh 2 and 3, add 4
            // and remove 1.
            List<ChatFriend> delete = new ArrayList<>();
            delete.addAll(group.getMembers());

            for (ChatFriend friend : msg.chatFriends) {
                boolean isFound = false;
                for (ChatFriend friend0 : delete) {
                    if (friend.getUserId() == friend0.getUserId()) {
                        isFound = true;
                        friend0.setIconUrl(friend.getIconUrl());
                        friend0.setNicName(friend.getNicName());
                        // Removing from delete while iterating it is followed at once by break, so
                        // that iterator is not used again.
                        delete.remove(friend0);
                        break;
                    }
                }
                if (!isFound) {
                    // getWatchFriends cannot return null here, because a null result already made
                    // group null and returned. An existing friend object is used in preference, so
                    // the group shares it with the friend list.
                    ChatFriend watchFriend = WatchFriendManger.getInstance().getWatchFriends(msg.watchId).getWatchFriend(friend.getUserId());
                    if (watchFriend != null) {
                        group.addMember(watchFriend);
                    } else {
                        group.addMember(friend);
                    }
                }
            }

            for (ChatFriend friend : delete) {
                group.removeMember(friend);
            }

            // The updated group and its new version are written back for this watch.
            dbM.updateWatchGroupList(msg.watchId, group, group.getVersion());

        }

    }

    /**
     * App-side counterpart of handleWatchUpdateGroupMembersPackage: the group comes from the phone
     * user's groups, and unknown members are resolved against the phone user's friends.
     */
    private void handleAppUpdateGroupMembersPackage(WatchChatNetBaseStruct.GetGroupMembersRecv msg) {
        showErrorNotice(msg.result);
        if (msg.result == 1) {
            ChatDbOperationManager dbM = ChatDbOperationManager.getInstance();
            ChatGroup group = dbM.getPhoneGroup(msg.groupid);
            if (group == null) {
                return;
            }
            group.setVersion(msg.newVersion);
            group.setGroupMasterId(msg.masterid);
            List<ChatFriend> delete = new ArrayList<>();
            delete.addAll(group.getMembers());

            for (ChatFriend friend : msg.chatFriends) {
                boolean isFound = false;
                for (ChatFriend friend0 : delete) {
                    if (friend.getUserId() == friend0.getUserId()) {
                        isFound = true;
                        friend0.setIconUrl(friend.getIconUrl());
                        friend0.setNicName(friend.getNicName());
                        delete.remove(friend0);
                        break;
                    }
                }
                if (!isFound) {
                    // Reuses the local friend object when there is one, otherwise the server's
                    // copy.
                    ChatFriend phoneFriend = dbM.getPhoneFriend(friend.getUserId());
                    if (phoneFriend != null) {
                        group.addMember(phoneFriend);
                    } else {
                        group.addMember(friend);
                    }
                }
            }

            for (ChatFriend friend : delete) {
                group.removeMember(friend);
            }

            // The diffed group is written back to the phone user's group table.
            dbM.updateAppGroupList(group);

        }

    }

    /**
     * 处理群组相关通知
     * 0 添加成员
     * 1 退出成员
     * 2 修改群名
     * 3 删除成员
     *
     * @param recv
     */
    private void handleAddGroupNotiftPackage(WatchChatNetBaseStruct.GroupNotifyRecv recv) {
        // Every notice, whatever its type, is first saved as a notify-type chat message stamped
        // with local time plus the server clock offset, and attached to recv.notify for the
        // listeners.
        ChatDbOperationManager dbM = ChatDbOperationManager.getInstance();
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setGrounpId(recv.groupid);
        chatMsg.setData(recv.msg);
        chatMsg.setMsgComeFrom(ChatMsg.MSG_TYPE_NOTIFY);
        chatMsg.setTime(System.currentTimeMillis()+Global.getCsTimeOffset());
        dbM.insertChatMsg(chatMsg);
        recv.notify = chatMsg;

        // Type 1: a member left. If it is the logged-in user, the group is dropped but its
        // messages are kept; in either case no member list is requested.
        if (recv.type == 1) {
            //退出
            if (UserManager.instance().getUserId().intValue() == recv.userid) {
                dbM.deleteGroupWithNoDelteChatMsgs(recv.groupid);

            } else {
                dbM.deleteGroupMember(recv.groupid, recv.userid);
            }

            return;
        } else if (recv.type == 2) {
            //修改群名
            dbM.updateFriendMarkname(-1, recv.groupid, recv.groupname);
            //更新内存对象
            ChatGroup aPhoneGroup = dbM.getPhoneGroup(recv.groupid);
            // The new name is written to the database and copied onto the cached group object when
            // that group is loaded.
            if (aPhoneGroup != null) {
                aPhoneGroup.setMarkName(recv.groupname);
            }

            return;
        } else if (recv.type == 0) {
          // Type 0: when the logged-in user is the one added, their own friend list is refreshed
          // as well; the member list is requested below in every type-0 case.
          if (recv.userid == UserManager.instance().getUserId().intValue()) {
              SendPackageManager.sendGetAppFriendListReqPackage(recv.userid, dbM.getUserAddressVersion(recv.userid));
          }

        } else if (recv.type == 3) {
            // Type 3: if the logged-in user is the one removed, handling ends here without a
            // member request.
            if (recv.userid == UserManager.instance().getUserId().intValue()) {
                return;
            } else {
               dbM.deleteGroupMember(recv.groupid, recv.userid);
            }
        }

        // Types 0 and 3 (for another user), and any other type value, end by requesting the
        // group's members with the locally stored group version.
        Integer nUserId = UserManager.instance().getUserId();
        int gv = dbM.getGroupVersion(nUserId, recv.groupid);
        SendPackageManager.sendGetPhoneGroupMembersReqPackage(nUserId, recv.groupid, gv);

        return;
    }

    /**
     * 手机用户添加群成员
     *
     * @param message
     */
    private void handleAddGroupMemberPackage(WatchChatNetBaseStruct.AddMemberInGroupRecv message) {
        showErrorNotice(message.result);
    }

    /**
     * 创建群
     *
     * @param msg
     */
    private void handleCreateGroupPackage(WatchChatNetBaseStruct.CreateGroupRecv msg) {
        showErrorNotice(msg.result);
    }

    /**
     * 接收到发送消息结果
     *
     * @param recv
     */
    private void handleSendMsgResultPackage(WatchChatNetBaseStruct.SendMsgRecv recv) {
        // The toast comes first; the send list is then cleaned under a lock on this receiver.
        showErrorNotice(recv.result);
        synchronized (this) {
            List<ChatMsg> sendList = ChatDbOperationManager.getInstance().getSendList();
            // Finds the queued message with the acknowledged msgId, marks it sent and removes it;
            // the break right after remove keeps the iterator from being used again.
            for (ChatMsg msg : sendList) {
                if (msg != null && recv != null && msg.getMsgId() == recv.msgId) {
                    msg.setMsgSendState(ChatMsg.MSG_SEND_STATE_NORMAL);
                    sendList.remove(msg);
                    break;
                }
            }

        }

        // The database state is updated even when the message was not in the in-memory send list.
        ChatDbOperationManager.getInstance().updateMsgSendStateByMsgId(
                recv.msgId, ChatMsg.MSG_SEND_STATE_NORMAL);
    }

    /**
     * 接收到对方发送消息
     *
     * @param recvMsg
     */
    private void handleRecvSpeakMessage(WatchChatNetBaseStruct.SpeakComeFromMsg recvMsg) {
        //1.保存信息
        ChatDbOperationManager dbM = ChatDbOperationManager.getInstance();
        // The database id returned by insertChatMsg becomes the message's msgId before the
        // counters and the notification use it.
        int msgId = dbM.insertChatMsg(recvMsg.msg);
        recvMsg.msg.setMsgId(msgId);

        // A group id above 0 marks a group message, whose unread counter is keyed by user id -1
        // plus the group id.
        if (recvMsg.msg.getGrounpId() > 0) {
            //群消息
            ChatFriend pc = ChatDbOperationManager.getInstance().mPublicChat;
            //判断是否正在聊天界面
            if (pc != null && pc.getGrounpId() == recvMsg.msg.getGrounpId()) {
                //直接不改变未读信息数
                dbM.updateFriendUnReadMsgCount(-1, recvMsg.msg.getGrounpId(), 0);
            } else {
                // When the group is not open the count is read, raised by one and written back;
                // for example, 2 becomes 3.
                int unreadCount = dbM.getUserUnReadMsgCount(-1, recvMsg.msg.getGrounpId());
                dbM.updateFriendUnReadMsgCount(-1, recvMsg.msg.getGrounpId(), ++unreadCount);
            }

        } else {

            // Private messages: when mPrivateChat is the sender, the count is set to 0 instead of
            // raised.
            ChatFriend privateChat = ChatDbOperationManager.getInstance().mPrivateChat;
            if (privateChat != null && privateChat.getUserId() == recvMsg.msg.getUserId()) {
                //直接不改变未读信息数
                dbM.updateFriendUnReadMsgCount(recvMsg.msg.getUserId(),
                        recvMsg.msg.getGrounpId(), 0);
            } else {

                int unreadCount = dbM.getUserUnReadMsgCount(recvMsg.msg.getUserId(),
                        recvMsg.msg.getGrounpId());
                dbM.updateFriendUnReadMsgCount(recvMsg.msg.getUserId(),
                        recvMsg.msg.getGrounpId(), ++unreadCount);
            }

        }

        // showNotify makes its own check against the ChatActivity in the foreground.
        showNotify(recvMsg);

    }

    /**
     * 处理登录包
     *
     * @param msg
     */
    private int handleSignInMessage(WatchChatNetBaseStruct.SignInRecv msg) {
        // Every sign-in reply cancels the alarm and stops SptalkService before the result is
        // checked.
        ZmLog.i("handleSignInMessage", "签到包");
        ServiceUtil.cancleAlarmManager(FWApplication.getContext());
        SptalkService.stopService(FWApplication.getContext());

        // A result of -201 stops here, and the caller then skips the listeners.
        if (msg.result == -201) {
            //账号错误，提示用户
            if (AppManager.instance().currentActivity() instanceof BaseActivity) {
                ((BaseActivity) (AppManager.instance().currentActivity())).showNetErrorDialog(R.string.account_err);
            }
            return msg.result;
        }

        SocketGlobal instance = SocketGlobal.getInstance();
        // The reply carries the chat server's port and ip. The flag is set before closing so that
        // a DISCONNECT for this close takes onReceive's direct-connect branch to this address.
        instance.setPort(msg.port);
        instance.setSeverAddress(msg.ip);
        SocketConnectManger.manager.setDisconnectByUser(true);
        SocketConnectManger.manager.closeSession();

        ChatDbOperationManager dbManager=ChatDbOperationManager.getInstance();
        // Offline messages: msgCount drives the loop, so msgs must hold at least msgCount entries.
        // Each one is stored and raises its unread count by one, with no check for an open chat.
        for (int i = 0; i < msg.msgCount; i++) {
            ChatMsg chatMsg = msg.msgs.get(i);
            int msgId=dbManager.insertChatMsg(chatMsg);
            chatMsg.setMsgId(msgId);
            if (chatMsg.getGrounpId()>0){
                int unsraedCount=dbManager.getUserUnReadMsgCount(-1,chatMsg.getGrounpId());
                dbManager.updateFriendUnReadMsgCount(-1,chatMsg.getGrounpId(),++unsraedCount);
            }else{
                int unsraedCount=dbManager.getUserUnReadMsgCount(chatMsg.getUserId(),chatMsg.getGrounpId());
                dbManager.updateFriendUnReadMsgCount(chatMsg.getUserId(),chatMsg.getGrounpId(),++unsraedCount);

            }

        }


        // Any result other than -201 reaches here and may still produce a toast.
        showErrorNotice(msg.result);

        return msg.result;
    }

    /**
     * 处理手表用户列表
     *
     * @param msg
     */
    private void handleGetWatchFriendListMessage(WatchChatNetBaseStruct.GetWatchFriendsRecv msg) {
        // 1 is the success result; any other result only toasts.
        showErrorNotice(msg.result);
        if (msg.result != 1) {
            return;
        }

        ChatDbOperationManager dbM = ChatDbOperationManager.getInstance();
        WatchFriendManger friendManger = WatchFriendManger.getInstance();
        // The database is updated before the memory cache, on both paths below.
        dbM.updateWatchFriendList(msg.watchId, msg.chatFriends, msg.chatGroups, msg.newVersion);

        // For the first list of this watch, friends and groups go into one list for addNewWatch,
        // and that path returns without the merge or the sort.
        if (friendManger.getWatchAppFriends(msg.watchId) == null) {
            //如果不包含，应该重新添加
            List<ChatFriend> friends = new ArrayList<>();
            friends.addAll(msg.chatFriends);
            friends.addAll(msg.chatGroups);

            friendManger.addNewWatch(msg.watchId, friends);
            return;
        }

        //添加好友，如果已经存在，就更新状态
        List<ChatFriend> cacheFriends = new ArrayList<>();
        // Working copy of the three friend lists: matched entries are taken out of it, and
        // whatever remains at the end is removed from the cache.
        cacheFriends.addAll(friendManger.getWatchAppFriends(msg.watchId));
        cacheFriends.addAll(friendManger.getWatchWatchFriends(msg.watchId));
        cacheFriends.addAll(friendManger.getWatchPhoneFriends(msg.watchId));
        for (ChatFriend friend : msg.chatFriends) {
            boolean isFound = false;
            for (ChatFriend cacheFriend : cacheFriends) {
                // Entries with user id 0 on both sides are matched by phone number instead of id;
                // an entry with user id 0 never matches one with a non-zero id.
                if ((friend.getUserId() == 0 && cacheFriend.getUserId() == 0)) {
                    if (!TextUtils.equals(friend.getPhoneNumber(), cacheFriend.getPhoneNumber())) {
                        continue;
                    }
                    String oldMark = cacheFriend.getMarkName();
                    String newMark = friend.getMarkName();
                    // Pinyin is recomputed only when a name is null or has changed, or the cached
                    // pinyin is missing; changeToPinyinName runs on the incoming friend, and its
                    // getPinYin() result is copied to the cached one.
                    if (oldMark == null || newMark == null || !oldMark.equals(newMark) || cacheFriend.getPinYin() == null) {
                        cacheFriend.setMarkName(friend.getMarkName());
                        ChangeToPinYinUtil.changeToPinyinName(friend);
                        cacheFriend.setPinYin(friend.getPinYin());
                    }
                    cacheFriend.setIconUrl(friend.getIconUrl());
                    cacheFriend.setShortPhoneNum(friend.getShortPhoneNum());
                    cacheFriend.setPhoneNumber(friend.getPhoneNumber());
                    cacheFriends.remove(cacheFriend);
                    isFound = true;
                    break;
                } else if (friend.getUserId() == cacheFriend.getUserId()) {

                    // Friends matched by id compare both the mark name and the nickname.
                    String oldMarkname = cacheFriend.getMarkName();
                    String newMarkname = friend.getMarkName();

                    String oldNicname = cacheFriend.getNicName();
                    String newNicname = friend.getNicName();
                    if (oldMarkname == null || newMarkname == null ||
                            oldNicname == null || newNicname == null ||
                            !oldMarkname.equals(newMarkname) || !oldNicname.equals(newNicname) ||
                            cacheFriend.getPinYin() == null) {
                        ChangeToPinYinUtil.changeToPinyinName(friend);
                        cacheFriend.setPinYin(friend.getPinYin());
                    }

                    // The cached object is updated in place rather than replaced.
                    cacheFriend.setMarkName(friend.getMarkName());
                    cacheFriend.setDeviceType(friend.getDeviceType());
                    cacheFriend.setIconUrl(friend.getIconUrl());
                    cacheFriend.setNicName(friend.getNicName());
                    cacheFriend.setPhoneNumber(friend.getPhoneNumber());
                    cacheFriend.setShortPhoneNum(friend.getShortPhoneNum());
                    //已经更新, 从缓存移除
                    cacheFriends.remove(cacheFriend);
                    isFound = true;
                    break;
                }
            }

            // New entries get pinyin and go into one list: phone friends first, then device type 0
            // into the app list and any other type into the watch list.
            if (!isFound) {
                //添加入缓存
                ChangeToPinYinUtil.changeToPinyinName(friend);
                if(friend.isPhoneFriend()) {
                    friendManger.getWatchPhoneFriends(msg.watchId).add(friend);
                }else {
                    if(friend.getDeviceType() == 0) {
                        friendManger.getWatchAppFriends(msg.watchId).add(friend);
                    }else {
                        friendManger.getWatchWatchFriends(msg.watchId).add(friend);
                    }
                }

            }
        }


        //删除服务端已不存在的好友
        for (ChatFriend friend : cacheFriends) {
            // Leftovers were not in the reply and are removed from the list picked by the same
            // rules as for adding.
            if(friend.isPhoneFriend()) {
                friendManger.getWatchPhoneFriends(msg.watchId).remove(friend);
            }else {
                if(friend.getDeviceType() == 0) {
                    friendManger.getWatchAppFriends(msg.watchId).remove(friend);
                }else {
                    friendManger.getWatchWatchFriends(msg.watchId).remove(friend);
                }
            }
        }



        //更新群
        List<ChatFriend> cacheGroups = new ArrayList<>();
        // Groups follow the same diff, matched by group id, with only the mark name and pinyin
        // refreshed.
        cacheGroups.addAll(friendManger.getWatchGroups(msg.watchId));
        for (ChatGroup friend : msg.chatGroups) {
            boolean isFound = false;
            for (ChatFriend cacheFriend : cacheGroups) {
                if (friend.getGrounpId() == cacheFriend.getGrounpId()) {
                    isFound = true;

                    String oldMarkname = cacheFriend.getMarkName();
                    String newMarkname = friend.getMarkName();

                    if (oldMarkname == null || newMarkname == null ||
                            !oldMarkname.equals(newMarkname) ||
                            cacheFriend.getPinYin() == null) {
                        ChangeToPinYinUtil.changeToPinyinName(friend);
                        cacheFriend.setPinYin(friend.getPinYin());
                    }

                    cacheFriend.setMarkName(friend.getMarkName());
                    cacheGroups.remove(cacheFriend);
                    break;
                }
            }
            if (!isFound) {
                //添加入缓存
                ChangeToPinYinUtil.changeToPinyinName(friend);
                friendManger.getWatchGroups(msg.watchId).add(friend);
            }
        }

        // Groups the server no longer lists are dropped from this watch's cache.
        for (ChatFriend friend : cacheGroups) {
            friendManger.getWatchGroups(msg.watchId).remove(friend);
        }

        //排序通讯录
        PinyinComparator comparator = dbM.getPinyinComparator();
        // All four lists are sorted with the database's pinyin comparator after the merge.
        Collections.sort(friendManger.getWatchAppFriends(msg.watchId), comparator);
        Collections.sort(friendManger.getWatchWatchFriends(msg.watchId), comparator);
        Collections.sort(friendManger.getWatchGroups(msg.watchId), comparator);
        Collections.sort(friendManger.getWatchPhoneFriends(msg.watchId), comparator);

    }

    /**
     * 启动线程更新好友数据库
     *
     * @param msg
     */
    private void handleGetPhoneFriendListMessage(WatchChatNetBaseStruct.GetFriendsRecv msg) {
        // Only result 1 starts the merge. It runs on a new thread, and listeners are reached later
        // through NotifyRunnable because handlerPackages returns for this trade code.
        showErrorNotice(msg.result);
        if (msg.result != 1) return;
        handlerFriendsRunnable runnable = new handlerFriendsRunnable();
        runnable.msg = msg;
        new Thread(runnable).start();

    }

    /**
     * 处理加好友成功通知包
     * @param message
     */
    private void handleAddFriendSuccessPackage(WatchChatNetBaseStruct.AddFriendSuccessRecv message) {
        // The notice names the list that changed: the logged-in user's own list, or a watch's
        // list.
        Integer userId=UserManager.instance().getUserId();
        if (userId==message.userId){
            if (message.result==1){
                SendPackageManager.sendGetAppFriendListReqPackage(userId,
                        ChatDbOperationManager.getInstance().getUserAddressVersion(message.userId));
            }
        }else{
            if (message.result==1){
                SendPackageManager.sendGetWacthFriendListReqPackage(userId,message.userId,
                        ChatDbOperationManager.getInstance().getUserAddressVersion(message.userId));            }
        }
        // Only result 1 sends a request and shows the msg text from the server as a toast.
        if (message.result==1){
            Activity activity=AppManager.instance().currentActivity();
            if(activity!=null&&activity instanceof BaseActivity){
                ((BaseActivity)activity).showToast(message.msg);
            }
        }
    }

    /**
     * 根据错误码长提示
     *
     * @param result
     */
    private void showErrorNotice(int result) {
        // Toasts appear only while the app is in the foreground with a BaseActivity on top.
        if (EvleTixUtil.isApplicationBroughtToBackground(FWApplication.getContext())) {
            return;
        }
        String msg = null;

        Activity activity = AppManager.instance().currentActivity();
        if (activity == null || !(activity instanceof BaseActivity)) {
            return;
        }
        // Only codes 4000 to 4011 and 4013 to 4018 have text; any other code, including 0, 1 and
        // -201, leaves msg null and shows nothing.
        switch (result) {
            case 4000:
                msg = "无该用户";
                break;
            case 4001:
                msg = "无该群组";
                break;
            case 4002:
                msg = "用户不在线";
                break;
            case 4003:
                msg = "没有与手表形成绑定关系";
                break;
            case 4004:
                msg = "手表没有绑定任何app，不能加为好友";
                break;
            case 4005:
                msg = "该添加消息已经被其他监护人处理过";
                break;
            case 4006:
                msg = "您不在此群组中";
                break;
            case 4007:
                msg = "你们不是好友关系";
                break;
            case 4008:
                msg = "您不是群创建者";
                break;
            case 4009:
                msg = "好友已经在群里";
                break;
            case 4010:
                msg = "该群已满";
                break;
            case 4011:
                msg = "新的群组名和原组名重复";
                break;
            case 4013:
                msg = "不支持图片解析";
                break;
            case 4014:
                msg = "只有群主才能添加成员";
                break;
            case 4015:
                msg = "不能添加自己为好友";
                break;
            case 4016:
                msg = "你们已经是好友关系了";
                break;
            case 4017:
                msg = "不能删除监护人";
                break;
            case 4018:
                msg = "服务器繁忙";
                break;

        }

        if (msg != null && activity != null) {
            ((BaseActivity) activity).showToast(msg);
        }
    }

    /**
     * 显示通知
     *
     * @param recvMsg
     */
    private void showNotify(WatchChatNetBaseStruct.SpeakComeFromMsg recvMsg) {
        final Context context = FWApplication.getContext();
        // The notification is suppressed when the ChatActivity in the foreground shows the same
        // group (for group messages) or the same sender (for private ones).
        boolean isShowNotify = true;
        Activity activity = AppManager.instance().currentActivity();
        if (activity != null && activity instanceof ChatActivity) {

            ChatActivity chatActivity = (ChatActivity) activity;
            int oldgroupId = chatActivity.getGroupId();
            int oldUserId = chatActivity.getUserID();
            if (recvMsg.msg.getGrounpId() > 0) {
                if (recvMsg.msg.getGrounpId() == oldgroupId) {
                    isShowNotify = false;
                }
            } else {
                if (recvMsg.msg.getUserId() == oldUserId) {
                    isShowNotify = false;
                }
            }
        }

        //如果在同一个聊天界面，不显示通知
        if (!isShowNotify) return;
        ChatFriend chatFriend = null;
        // The notification needs a group or friend that is known locally; an unknown sender gets
        // none.
        if (recvMsg.msg.getGrounpId() > 0) {
            chatFriend = ChatDbOperationManager.getInstance().getPhoneGroup(recvMsg.msg.getGrounpId());
        } else {
            chatFriend = ChatDbOperationManager.getInstance().getPhoneFriend(recvMsg.msg.getUserId());
        }

        if (chatFriend == null) return;

        // The screen is woken before the notification is posted.
        wakeUpScreen(context);

        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.list_msg_notify);

        //设置图标
        Bitmap largeIcon = null;
        // A group id below 0 is treated as a person, whose icon comes from ImageLoader's disk
        // cache when present and is otherwise a default head; any other id uses the default group
        // head.
        if (chatFriend.getGrounpId() < 0) {
            File file = null;
            if (chatFriend.getIconUrl() != null) {
                file = ImageLoader.getInstance().getDiscCache().get(chatFriend.getIconUrl());
            }
            if (file != null) {
                largeIcon = BitmapFactory.decodeFile(file.getPath());
            } else {
                largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_watch_head);
            }

        } else {
            largeIcon = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.ic_default_group_head);
        }

        // BitmapFactory returns null when decoding fails, so the default head is the last
        // fallback.
        if (largeIcon == null) {

            largeIcon = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.default_watch_head);
        }

        // The radius is half the shorter side: a 100 x 200 (width x height) icon gets 50 from its
        // width, and a 200 x 100 one gets 50 from its height.
        int dimens = largeIcon.getHeight() / 2;
        Bitmap bitmap = null;
        if (largeIcon.getHeight() > largeIcon.getWidth()) {
            bitmap = ZmImageUtil.getCroppedRoundBitmap(largeIcon, largeIcon.getWidth() / 2);
        } else {
            bitmap = ZmImageUtil.getCroppedRoundBitmap(largeIcon, dimens);
        }
        largeIcon.recycle();
        rv.setImageViewBitmap(R.id.friend_icon, bitmap);
        rv.setTextViewText(R.id.tv_nicname, chatFriend.getShowName());
        // setLastMsg and setLastChatTime also change the cached friend or group, and their
        // formatted values fill the layout.
        chatFriend.setLastMsg(recvMsg.msg.getData(), recvMsg.msg.getMsgType());
        chatFriend.setLastChatTime(recvMsg.msg.getMsgSendDate());
        rv.setTextViewText(R.id.tv_msg, chatFriend.getLastMsg());
        rv.setTextViewText(R.id.tv_msg_time, chatFriend.getLastChatTime());

        // Tapping opens ChatActivity for this friend or group. SINGLE_TOP reuses a ChatActivity
        // already at the top, and NEW_TASK is required when starting from a non-activity context.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("user_id", chatFriend.getUserId());
        intent.putExtra("group_id", chatFriend.getGrounpId());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 and the fixed notification id make each message replace the previous
        // notification, while FLAG_UPDATE_CURRENT updates the extras of the existing
        // PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setAutoCancel(true);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The package name is used as the channel id.
        String oldTag = FWApplication.getContext().getPackageName() + "";
        // From API level O a notification needs a channel; creating one again with an existing id
        // keeps the existing channel's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = FWApplication.getContext().getString(com.qq.e.R.string.app_name);
            NotificationChannel channel = new NotificationChannel(oldTag,
                    name,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{0, 500});
            channel.enableLights(true); //开启呼吸灯
            channel.setLightColor(Color.WHITE); //呼吸灯颜色
            channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            nm.createNotificationChannel(channel);
        }

        // setContent uses the custom RemoteViews layout; the vibration and sound on the builder
        // cover devices below API level O, where no channel applies.
        Notification nf = builder.setContentIntent(pi)
                .setWhen(System.currentTimeMillis())
                .setContent(rv)
                .setTicker((chatFriend.getShowName() + ":" + chatFriend.getLastMsg()))
                .setOngoing(false).setAutoCancel(true)
                .setVibrate(new long[]{0, 500})
                .setChannelId(oldTag)
                .setSound(sound, AudioManager.STREAM_NOTIFICATION)
                .build();

        // The small icon is set on the built notification's field directly.
        nf.icon = R.drawable.notification_lbs_small;
        // The badge shows the total unread count across all chats, not just this sender's.
        int count = ChatDbOperationManager.getInstance().getCurrentAllUnreadMsgCount();
        ShortcutBadger.applyNotification(context, nf, count);
        ShortcutBadger.applyCount(context, count);
        // Fixed id 102, so only one chat notification is shown at a time.
        nm.notify(102, nf);
    }

    public int getConnectCount() {
        return mConnectCount;
    }

    public void setConnectCount(int connectCount) {
        this.mConnectCount = connectCount;
    }

    /**
     * Briefly lights a dark screen when a new message arrives.
     */
    private void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // Created once. Because it is not reference-counted, a single release undoes any number of
        // acquires.
        if (wakeLock == null) {
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.ON_AFTER_RELEASE, getClass().getName());
            wakeLock.setReferenceCounted(false);
        }
        boolean screenOn = pm.isScreenOn();
        // The lock is acquired and released at once: ACQUIRE_CAUSES_WAKEUP turns the screen on,
        // and ON_AFTER_RELEASE keeps it lit for a short time after release. Nothing happens when
        // the screen is already on.
        if (!screenOn) {
            wakeLock.acquire();
            wakeLock.release();
        }
    }

    private void timerReconnect() {
        //开启定时器，60S后再次连接
        if (mTimerConnectCount>0){
            if (mTimer!=null){
                mTimer.cancel();
                mTimer=null;
            }
            mTimer=new Timer();
            // Runs ReconnectTimerTask once, 60 s later, on the Timer's own background thread.
            mTimer.schedule(new ReconnectTimerTask(),60*1000);
        }
    }

    /**
     * Retries the sign-in server within a budget. Starting from 3, foreground failures take
     * mConnectCount from 3 to 2, 1 and 0, and the next failure at 0 tells listeners through a
     * synthetic 10001 package and hands over to the timer.
     */
    private void reConnect(String msg, Intent intent) {
        //if it is "CAUGHT_EXCEPTION","DISCONNECT","CONNECT_FAIL";
        ZmLog.i("ChatReConnect", msg);

        Activity currentActivity = AppManager.instance().currentActivity();
        if (currentActivity != null && currentActivity instanceof BaseActivity) {
            // No automatic reconnect happens while the login screen is on top.
            if (currentActivity != null && currentActivity instanceof LoginActivity) {
                return;
            } else if (getConnectCount()==0) {
                Bundle bundle = new Bundle();
                WatchChatNetBaseStruct.BasePackage basePackage=new WatchChatNetBaseStruct.BasePackage();
                basePackage.mTradeCode=10001;
                bundle.putSerializable("message",basePackage );
                // The synthetic package goes straight into mPackages rather than through the
                // bundle, and reaches listeners through the default case of handlerPackages.
                mPackages.add(basePackage);
                mhandler.post(mRunnable);
                timerReconnect();
                return;
            } else if (EvleTixUtil.isApplicationBroughtToBackground(FWApplication.getContext())){
                return;
            }

        }

        // Reached when the front activity is not a BaseActivity, or is one in the foreground with
        // attempts left. Any session is closed, the connection starts over at the sign-in server,
        // and one attempt is spent.
        if (SocketConnectManger.manager != null) {

            Context context = FWApplication.getContext();
            SocketConnectManger.getManager(context).
                    setDisconnectByUser(false);
            SocketConnectManger.getManager(context).closeSession();
            SocketConnectManger.getManager(context).connectToSignInServer();
            setConnectCount(getConnectCount() - 1);

        }

    }

    /**
     * Merges the phone user's own friend list on a worker thread; locking mManager keeps two such
     * merges from overlapping.
     */
    public class handlerFriendsRunnable implements Runnable {
        public WatchChatNetBaseStruct.GetFriendsRecv msg;

        @Override
        public void run() {
            synchronized (mManager) {
                ChatDbOperationManager dbM = ChatDbOperationManager.getInstance();
                // The database is updated before the in-memory lists.
                dbM.updateAppFriendList(msg.chatFriends, msg.chatGroups, msg.newVersion);

                List<ChatFriend> cacheFriends = new ArrayList<>();
                // Working copy of the app and watch friend lists: matched entries are taken out,
                // and whatever remains is deleted.
                cacheFriends.addAll(dbM.mChatAppFriends);
                cacheFriends.addAll(dbM.mChatWacthFriends);
                for (ChatFriend friend : msg.chatFriends) {
                    boolean isFound = false;
                    for (ChatFriend cacheFriend : cacheFriends) {
                        // Friends are matched by user id only; the pinyin rule is the same as in
                        // handleGetWatchFriendListMessage.
                        if (friend.getUserId() == cacheFriend.getUserId()) {
                            isFound = true;
                            String oldMarkname = cacheFriend.getMarkName();
                            String newMarkname = friend.getMarkName();
                            String oldNicname = cacheFriend.getNicName();
                            String newNicname = friend.getNicName();
                            if (oldMarkname == null || newMarkname == null ||
                                    oldNicname == null || newNicname == null ||
                                    !oldMarkname.equals(newMarkname) || !oldNicname.equals(newNicname) ||
                                    cacheFriend.getPinYin() == null) {
                                ChangeToPinYinUtil.changeToPinyinName(friend);
                                cacheFriend.setPinYin(friend.getPinYin());
                            }

                            cacheFriend.setMarkName(friend.getMarkName());
                            cacheFriend.setDeviceType(friend.getDeviceType());
                            cacheFriend.setIconUrl(friend.getIconUrl());
                            cacheFriend.setNicName(friend.getNicName());
                            cacheFriend.setPhoneNumber(friend.getPhoneNumber());
                            //已经更新, 从缓存移除
                            cacheFriends.remove(cacheFriend);
                            break;
                        }
                    }
                    if (!isFound) {
                        //添加入缓存
                        ChangeToPinYinUtil.changeToPinyinName(friend);
                        // Device type 0 goes to the app list, any other type to the watch list.
                        if (friend.getDeviceType() == 0) {
                            dbM.mChatAppFriends.add(friend);
                        } else {
                            dbM.mChatWacthFriends.add(friend);
                        }
                    }
                }
                // A removed watch friend also loses its cached watch data in WatchFriendManger.
                for (ChatFriend friend : cacheFriends) {
                    if (friend.getDeviceType() == 0) {
                        dbM.mChatAppFriends.remove(friend);
                    } else {
                        dbM.mChatWacthFriends.remove(friend);
                        int userId = friend.getUserId();
                        WatchFriendManger watchFriendManger = WatchFriendManger.getInstance();
                        if (watchFriendManger.getWatchFriends(userId) != null) {
                            watchFriendManger.removeWatchFriend(userId);
                        }
                    }
                }


                List<ChatFriend> cacheGroups = new ArrayList<>();
                // Groups are diffed by group id, with the mark name and pinyin refreshed.
                cacheGroups.addAll(dbM.mChatGroups);
                for (ChatGroup friend : msg.chatGroups) {
                    boolean isFound = false;
                    for (ChatFriend cacheFriend : cacheGroups) {
                        if (friend.getGrounpId() == cacheFriend.getGrounpId()) {
                            isFound = true;

                            String oldMarkname = cacheFriend.getMarkName();
                            String newMarkname = friend.getMarkName();
                            if (oldMarkname == null || newMarkname == null ||
                                    !newMarkname.equals(oldMarkname) ||
                                    cacheFriend.getPinYin() == null) {
                                ChangeToPinYinUtil.changeToPinyinName(friend);
                                cacheFriend.setPinYin(friend.getPinYin());
                            }
                            cacheFriend.setMarkName(friend.getMarkName());
                            cacheGroups.remove(cacheFriend);
                            break;
                        }
                    }
                    if (!isFound) {
                        //添加入缓存
                        ChangeToPinYinUtil.changeToPinyinName(friend);
                        dbM.mChatGroups.add(friend);
                    }
                }
                for (ChatFriend friend : cacheGroups) {
                    dbM.mChatGroups.remove(friend);
                }

                // After sorting, the package is handed to the shared NotifyRunnable and posted
                // back to mhandler, so listeners run on the handler's thread rather than on this
                // worker.
                dbM.sortAddressBook();
                mNotifyR.msg = msg;
                mhandler.post(mNotifyR);
            }
        }
    }

    /**
     * Delivers a finished friend-list package to all listeners; msg must be set before the
     * runnable is posted.
     */
    public class NotifyRunnable implements Runnable {

        public WatchChatNetBaseStruct.GetFriendsRecv msg;

        @Override
        public void run() {
            synchronized (this) {
                for (int i = 0; i < mManager.getListenerCount(); i++) {
                    mManager.getListenerLists().get(i)
                            .onReceive(FWApplication.getContext(), msg);
                }
            }
        }
    }

    /**
     * 这个是收到包时调用
     */
    public class PackageHandlerRunnable implements Runnable {

        @Override
        public void run() {
            synchronized (this) {
                // The package stays at index 0 while it is handled and is removed afterwards. The
                // loop runs until the list is empty, so packages added during the run are handled
                // in the same pass.
                while (mPackages.size() != 0) {
                    WatchChatNetBaseStruct.BasePackage message = mPackages.get(0);
                    handlerPackages(message);
                    mPackages.remove(0);
                }
            }
        }
    }

    /**
     * 重连ConnectSignIn
     */
    public class ReconnectTimerTask extends TimerTask{
        /**
         * Each round spends one timer round, refills mConnectCount to 3 and spends one of those on
         * this attempt, leaving 2 quick retries before the next timer.
         */
        @Override
        public void run() {
            // Runs on the Timer thread and changes the same fields that mhandler's thread uses.
            mTimerConnectCount--;
            setConnectCount(3);

            // The same reconnect steps as reConnect, but with no check of the front activity.
            if (SocketConnectManger.manager != null) {

                Context context = FWApplication.getContext();
                SocketConnectManger.getManager(context).
                        setDisconnectByUser(false);
                SocketConnectManger.getManager(context).closeSession();
                SocketConnectManger.getManager(context).connectToSignInServer();
                setConnectCount(getConnectCount() - 1);
            }
        }
    }

}
