package stubs.server.chat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntFunction;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.server.SocketStandIn;
import stubs.server.cmd.CmdServer;
import stubs.server.cmd.WatchState;
import stubs.server.fwatch.FwState;

/**
 * Stand-in for the chat server (frames "ZPTT", plain little-endian bodies, analysis fwatch.md
 * §4.4) on 127.0.0.1:9028, sign-in and chat server in one. Sign-in 2001 answers 2002 pointing at
 * itself, with the offline messages; change-server 2042 answers 2054 and makes the user online.
 * It keeps users, friendships, groups, friend requests and offline messages in memory: friend and
 * group lists, requests and confirmations, and messages (text, voice, picture) relayed between
 * friends or group members; a message to someone not online waits in offline(userId), which the
 * HTTP stand-in's offline poll (URL_TALK) can count. What FwState holds it reads from there: the
 * names and numbers of its watches and accounts, what a watch calls its guardians, and a watch's
 * phone contacts (its phonebook, WatchState "contacts", which the command server answers too).
 */
public class ChatServer extends SocketStandIn {

    public static final int PORT = 9028;

    private static ChatServer sInstance;

    /** userId to the token login issued; null accepts any token. */
    public volatile IntFunction<String> tokens = id -> null;

    private final Map<Integer, User> mUsers = new ConcurrentHashMap<Integer, User>();
    private final Map<Integer, Group> mGroups = new ConcurrentHashMap<Integer, Group>();
    private final Map<Integer, Request> mRequests = new ConcurrentHashMap<Integer, Request>();
    private final Map<Integer, List<Msg>> mOffline = new ConcurrentHashMap<Integer, List<Msg>>();
    private final Map<Integer, Conn> mOnline = new ConcurrentHashMap<Integer, Conn>();
    private final AtomicInteger mIds = new AtomicInteger(100);

    private ChatServer() {
        super(PORT, "ZPTT");
    }

    /** The running server (started on first use). */
    public static synchronized ChatServer get() {
        if (sInstance == null) {
            sInstance = new ChatServer();
        }
        sInstance.start();
        return sInstance;
    }

    // ---- state that the HTTP stand-in (accounts, binding) and tests give ----

    /** deviceType 0 = app user, 1 = watch; nickname and phone of one FwState holds are read from there. */
    public void addUser(int id, String nickname, String phone, int deviceType) {
        User u = new User();
        u.id = id;
        u.nick = nickname;
        u.phone = phone;
        u.deviceType = deviceType;
        mUsers.put(id, u);
    }

    public void befriend(int a, int b) {
        user(a).friends.add(b);
        user(b).friends.add(a);
        user(a).version++;
        user(b).version++;
    }

    /** A guardian binds a watch: they become friends and the app user may act for the watch. */
    public void bind(int watchId, int appUserId) {
        befriend(watchId, appUserId);
        user(watchId).guardians.add(appUserId);
    }

    /** A user's name or number changed (a watch's profile set over HTTP): its friends' lists change, and they are told (2052). */
    public void profileChanged(int userId) {
        for (int id : user(userId).friends) {
            user(id).version++;
            notifyList(id);
        }
    }

    /** A phone contact saved on a watch (URL_ADD_PHONE): replaces the one of oldPhone, else is added. */
    public void addContact(int watchId, String oldPhone, String phone, String name, String shortNumber) {
        User watch = user(watchId);
        JsonObject c = new JsonObject();
        c.addProperty("name", name);
        c.addProperty("number", phone);
        c.addProperty("shortNumber", shortNumber);
        JsonObject old = contact(watchId, oldPhone);
        c.addProperty("action", old == null ? "3" : "2");
        if (old != null) {
            c.add("id", old.get("id"));
        }
        setContact(watchId, c);
        watch.version++;
        notifyList(watchId);
    }

    /** The watch's phone contacts: its phonebook ({id, name, number, shortNumber ...}). */
    private static JsonArray contacts(int watchId) {
        String json = FwState.get().data.get(watchId, "contacts");
        return json == null ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }

    private static JsonObject contact(int watchId, String phone) {
        for (JsonElement e : contacts(watchId)) {
            if (phone.equals(e.getAsJsonObject().get("number").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A change to the phonebook as the watch takes it from the command server (action 3 adds, 2 replaces, 1 deletes). */
    private static void setContact(int watchId, JsonObject change) {
        WatchState book = FwState.get().data;
        book.put(watchId, "contacts", CmdServer.setContact(book.get(watchId, "contacts"), change.toString()));
    }

    /** The members of a group (empty when there is none). */
    public List<Integer> members(int groupId) {
        Group g = mGroups.get(groupId);
        return g == null ? new ArrayList<Integer>() : new ArrayList<Integer>(g.members);
    }

    /** The connection of userId ends, as a network drop would end it. */
    public void drop(int userId) {
        Conn c = mOnline.get(userId);
        if (c != null) {
            c.close();
        }
    }

    public boolean isOnline(int userId) {
        return mOnline.containsKey(userId);
    }

    /** Messages waiting for userId until its next sign-in. */
    public List<Msg> offline(int userId) {
        return mOffline.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<Msg>());
    }

    /** A message from another user or a watch, relayed as if it had sent 2003; returns the result. */
    public int send(int from, int target, boolean toGroup, int msgType, byte[] data) {
        return relay(new Msg(from, toGroup ? target : 0, msgType, data, now()), target);
    }

    // ---- protocol ----

    @Override
    protected void onFrame(Conn c, ByteBuffer rest) {
        int code = rest.getInt(0);
        rest.position(8);
        ByteBuffer b = rest.slice().order(rest.order());
        switch (code) {
            case 2001:
            case 2042:
                signIn(c, code, b.getInt(), str(b, 32));
                break;
            case 2007:
                mOnline.remove(c.user, c);
                reply(c, 2008, new Out().i(0));
                break;
            case 2003: {
                int sender = b.getInt();
                int msgId = b.getInt();
                int target = b.getInt();
                int targetType = b.getInt();
                int type = b.getInt();
                byte[] data = new byte[b.getInt()];
                b.get(data);
                Msg m = new Msg(sender, targetType == 1 ? target : 0, type, data, str(b, 14));
                reply(c, 2004, new Out().i(targetType == 1 || user(target) != null ? relay(m, target) : 4000).i(msgId));
                break;
            }
            case 2013: {
                User u = user(b.getInt());
                reply(c, 2014, friends(u, u, false));
                break;
            }
            case 2009: {
                User app = user(b.getInt());
                User watch = user(b.getInt());
                reply(c, 2010, watch == null || !watch.guardians.contains(app.id)
                        ? new Out().i(4003).i(watch == null ? 0 : watch.id)
                        : friends(watch, watch, true));
                break;
            }
            case 2040: {
                int app = b.getInt();
                int friend = b.getInt();
                str(b, 32);
                reply(c, 2041, new Out().i(request(friend, app, str(b, 64))));
                break;
            }
            case 2015: {
                b.getInt();
                int watch = b.getInt();
                int friend = b.getInt();
                String phone = str(b, 16);
                str(b, 32);
                User target = friend != 0 ? user(friend) : byPhone(phone);
                reply(c, 2016, new Out().i(target == null ? 4000 : request(target.id, watch, str(b, 64))));
                break;
            }
            case 2018:
                confirm(c, b.getInt(), b.getInt(), b.getInt());
                break;
            case 2049: {
                b.getInt();
                User u = user(b.getInt());
                String phone = str(b, 16);
                if (u == null && !phone.isEmpty()) {
                    u = byPhone(phone);
                }
                reply(c, 2050, u == null ? new Out().i(4000)
                        : new Out().i(0).i(1).i(u.id).s(nick(u), 32).v(u.icon).i(u.deviceType));
                break;
            }
            case 2043: {
                int app = b.getInt();
                int friend = b.getInt();
                unfriend(app, friend);
                reply(c, 2044, new Out().i(0));
                notifyList(friend);
                break;
            }
            case 2046: {
                int friend = b.getInt();
                String mark = str(b, 32);
                user(b.getInt()).marks.put(friend, mark);
                reply(c, 2047, new Out().i(0));
                break;
            }
            case 2019: {
                b.getInt();
                String phone = str(b, 16);
                User watch = user(b.getInt());
                int friend = b.getInt();
                if (friend == 0) {
                    JsonObject old = contact(watch.id, phone);
                    if (old != null) {
                        old.addProperty("action", "1");
                        setContact(watch.id, old);
                    }
                    watch.version++;
                } else {
                    unfriend(watch.id, friend);
                    notifyList(friend);
                }
                reply(c, 2020, new Out().i(0).i(watch.id));
                notifyList(watch.id);
                break;
            }
            case 2031: {
                b.getInt();
                User watch = user(b.getInt());
                for (int n = b.getInt(); n > 0; n--) {
                    JsonObject added = new JsonObject();
                    added.addProperty("number", str(b, 16));
                    added.addProperty("name", str(b, 32));
                    added.addProperty("shortNumber", "");
                    setContact(watch.id, added);
                    var(b);
                }
                watch.version++;
                reply(c, 2032, new Out().i(0).i(watch.id));
                notifyList(watch.id);
                break;
            }
            case 2034: {
                b.getInt();
                int friend = b.getInt();
                String mark = str(b, 32);
                User watch = user(b.getInt());
                var(b);
                if (!FwState.get().setRemark(watch.id, friend, mark)) {
                    watch.marks.put(friend, mark);
                }
                watch.shorts.put(friend, str(b, b.remaining()));
                watch.version++;
                reply(c, 2035, new Out().i(0));
                break;
            }
            case 2021: {
                Group g = new Group();
                g.id = mIds.incrementAndGet();
                b.getInt(); // the owner it is made for (a watch's too): the signed-in creator is master
                g.master = c.user;
                g.name = str(b, 32);
                g.members.add(g.master);
                mGroups.put(g.id, g);
                user(g.master).version++;
                reply(c, 2022, new Out().i(0).i(g.id).i(g.version));
                break;
            }
            case 2023:
            case 2025: {
                int app = b.getInt();
                int friend = b.getInt();
                Group g = mGroups.get(b.getInt());
                int result = g == null ? 4001 : g.master != c.user ? (code == 2023 ? 4014 : 4008)
                        : code == 2023 && g.members.contains(friend) ? 4009
                        : code == 2023 && !user(app).friends.contains(friend) && !user(c.user).friends.contains(friend) ? 4007 : 0;
                if (result == 0) {
                    groupChange(g, friend, code == 2023 ? 0 : 3, code == 2023 ? "加入了群聊" : "被移出了群聊");
                }
                reply(c, code + 1, new Out().i(result).i(friend));
                break;
            }
            case 2027: {
                int app = b.getInt();
                String name = str(b, 32);
                Group g = mGroups.get(b.getInt());
                int result = g == null ? 4001 : !g.members.contains(app) ? 4006 : name.equals(g.name) ? 4011 : 0;
                if (result == 0) {
                    g.name = name;
                    groupChange(g, app, 2, "修改群名为" + name);
                }
                reply(c, 2028, new Out().i(result));
                break;
            }
            case 2029: {
                b.getInt();
                Group g = mGroups.get(b.getInt());
                int quit = b.getInt();
                int result = g == null ? 4001 : !g.members.contains(quit) ? 4006 : 0;
                if (result == 0) {
                    groupChange(g, quit, 1, "退出了群聊");
                }
                reply(c, 2030, new Out().i(result));
                break;
            }
            case 2038:
            case 2036: {
                b.getInt();
                int watch = code == 2036 ? b.getInt() : 0;
                Group g = mGroups.get(b.getInt());
                Out o = new Out().i(g == null ? 4001 : 1);
                if (g != null) {
                    if (code == 2036) {
                        o.i(watch);
                    }
                    o.i(g.id).i(g.master).i(g.version).i(g.members.size());
                    for (int id : g.members) {
                        User m = user(id);
                        o.i(id).s(nick(m), 32).v(m.icon);
                    }
                }
                reply(c, code + 1, o);
                break;
            }
            default:
                break; // 2000 heartbeat
        }
    }

    @Override
    protected void onClosed(Conn c) {
        mOnline.remove(c.user, c);
    }

    private void signIn(Conn c, int code, int userId, String token) {
        String expected = tokens.apply(userId);
        boolean ok = user(userId) != null && (expected == null || expected.equals(token));
        if (code == 2001) {
            Out o = new Out().v(c.socket.getLocalAddress().getHostAddress()).i(PORT).i(ok ? 0 : -201);
            if (ok) {
                c.user = userId;
                List<Msg> msgs = new ArrayList<Msg>(offline(userId));
                offline(userId).removeAll(msgs);
                o.i(msgs.size());
                for (Msg m : msgs) {
                    o.i(m.sender).i(m.aim).i(m.type).i(m.data.length).b(m.data).s(m.time, 14);
                }
            }
            reply(c, 2002, o);
            return;
        }
        reply(c, 2054, ok ? new Out().i(0).s(now(), 14) : new Out().i(-201));
        if (!ok) {
            return;
        }
        c.user = userId;
        Conn old = mOnline.put(userId, c);
        if (old != null && old != c) {
            reply(old, 2053, new Out());
        }
        for (Msg m : new ArrayList<Msg>(offline(userId))) {
            offline(userId).remove(m);
            deliver(userId, m);
        }
        sendRequests(userId);
        for (User w : mUsers.values()) {
            if (w.guardians.contains(userId)) {
                sendRequests(w.id);
            }
        }
    }

    /** Checks and relays a message to target (a user, or the group in m.aim); the 2004 result. */
    private int relay(Msg m, int target) {
        if (m.aim != 0) {
            Group g = mGroups.get(m.aim);
            if (g == null) {
                return 4001;
            }
            if (!g.members.contains(m.sender)) {
                return 4006;
            }
            for (int id : g.members) {
                if (id != m.sender) {
                    deliver(id, m);
                }
            }
            return 0;
        }
        if (!user(m.sender).friends.contains(target)) {
            return 4007;
        }
        deliver(target, m);
        return 0;
    }

    private void deliver(int to, Msg m) {
        Conn c = mOnline.get(to);
        if (c == null) {
            offline(to).add(m);
        } else {
            reply(c, 2005, new Out().i(m.sender).i(0).i(m.aim).i(m.type).i(m.data.length).b(m.data).s(m.time, 14));
        }
    }

    /** A friend request from applicant to target; 0, or why it is refused. */
    private int request(int target, int applicant, String verify) {
        User t = user(target);
        if (t == null) {
            return 4000;
        }
        if (target == applicant) {
            return 4015;
        }
        if (t.friends.contains(applicant)) {
            return 4016;
        }
        Request r = new Request();
        r.id = mIds.incrementAndGet();
        r.target = target;
        r.applicant = applicant;
        r.verify = verify;
        mRequests.put(r.id, r);
        sendRequests(target);
        return 0;
    }

    /** Open requests to userId: 2048 to an app user, 2017 to a watch's guardians. */
    private void sendRequests(int userId) {
        User t = user(userId);
        List<Request> open = new ArrayList<Request>();
        for (Request r : mRequests.values()) {
            if (r.target == userId && !r.done) {
                open.add(r);
            }
        }
        if (open.isEmpty()) {
            return;
        }
        Out o = new Out().i(open.size());
        for (Request r : open) {
            User a = user(r.applicant);
            o.i(r.id).i(a.deviceType).i(r.target).i(r.applicant).s(r.verify, 64).s(nick(a), 32).v(a.icon);
        }
        for (int to : t.deviceType == 0 ? Set.of(userId) : t.guardians) {
            Conn c = mOnline.get(to);
            if (c != null) {
                reply(c, t.deviceType == 0 ? 2048 : 2017, o);
            }
        }
    }

    /** 2018: accept (1) or decline (0); the confirmer must be the target or its guardian. */
    private void confirm(Conn c, int userId, int msgId, int accept) {
        Request r = mRequests.get(msgId);
        int result = r == null || r.done ? 4005
                : r.target != userId && !user(r.target).guardians.contains(userId) ? 4003 : 0;
        if (result == 0) {
            answer(r, accept == 1);
        }
        reply(c, 2051, new Out().i(result).i(msgId));
    }

    /** Another user's app answers the open requests to target, as its 2018 would. */
    public void answerRequests(int target, boolean accept) {
        for (Request r : mRequests.values()) {
            if (r.target == target && !r.done) {
                answer(r, accept);
            }
        }
    }

    private void answer(Request r, boolean accept) {
        r.done = true;
        if (accept) {
            befriend(r.target, r.applicant);
            notifyList(r.target);
            notifyList(r.applicant);
        }
    }

    /** 2052 "refresh the list of N" to N if it is an app user, else to its guardians. */
    private void notifyList(int userId) {
        User u = user(userId);
        if (u == null) {
            return;
        }
        for (int to : u.deviceType == 0 ? Set.of(userId) : u.guardians) {
            Conn c = mOnline.get(to);
            if (c != null) {
                reply(c, 2052, new Out().i(userId));
            }
        }
    }

    /** Adds (type 0) or removes (1 quit, 3 removed) userId, or renames (2); tells all members. */
    private void groupChange(Group g, int userId, int type, String text) {
        Set<Integer> told = ConcurrentHashMap.newKeySet();
        told.addAll(g.members);
        if (type == 0) {
            g.members.add(userId);
        } else if (type != 2) {
            g.members.remove((Integer) userId);
        }
        told.addAll(g.members);
        g.version++;
        Out o = new Out().i(userId).s(g.name, 32).i(g.id).s(nick(user(userId)) + text, 64).i(type);
        for (int id : told) {
            user(id).version++;
            Conn c = mOnline.get(id);
            if (c != null) {
                reply(c, 2045, o);
            }
        }
    }

    /** 2014 (own list) or 2010 (a watch's list, with phone contacts, short numbers, watch id). */
    private Out friends(User owner, User marks, boolean watch) {
        List<Integer> ids = new ArrayList<Integer>(owner.friends);
        Out o = new Out().i(1);
        if (watch) {
            o.i(owner.id);
        }
        JsonArray contacts = watch ? contacts(owner.id) : new JsonArray();
        o.i(owner.version).i(ids.size() + contacts.size());
        for (int id : ids) {
            User f = user(id);
            String remark = FwState.get().remarkOf(marks.id, id);
            o.i(f.id).i(f.deviceType).s(phone(f), 16).s(nick(f), 32).s(remark != null ? remark : marks.marks.get(id), 32).v(f.icon);
            if (watch) {
                o.s(marks.shorts.get(id), 8);
            }
        }
        for (JsonElement e : contacts) {
            JsonObject p = e.getAsJsonObject();
            String shortNumber = p.has("shortNumber") ? p.get("shortNumber").getAsString() : "";
            o.i(0).i(0).s(p.get("number").getAsString(), 16).s("", 32).s(p.get("name").getAsString(), 32).v("").s(shortNumber, 8);
        }
        List<Group> groups = new ArrayList<Group>();
        for (Group g : mGroups.values()) {
            if (g.members.contains(owner.id)) {
                groups.add(g);
            }
        }
        o.i(groups.size());
        for (Group g : groups) {
            o.i(g.id).s(g.name, 32);
        }
        return o;
    }

    private void unfriend(int a, int b) {
        user(a).friends.remove(b);
        user(b).friends.remove(a);
        user(a).version++;
        user(b).version++;
    }

    private User user(int id) {
        return mUsers.get(id);
    }

    private static String nick(User u) {
        String name = FwState.get().nameOf(u.id);
        return name != null ? name : u.nick;
    }

    private static String phone(User u) {
        String mobile = FwState.get().mobileOf(u.id);
        return mobile != null ? mobile : u.phone;
    }

    private User byPhone(String phone) {
        for (User u : mUsers.values()) {
            if (phone.equals(phone(u))) {
                return u;
            }
        }
        return null;
    }

    private static void reply(Conn c, int code, Out body) {
        byte[] head = le(new byte[8]).putInt(code).put("5.00".getBytes(StandardCharsets.US_ASCII)).array();
        c.write(frame("ZPTT", head, body.bytes.toByteArray()));
    }

    private static String str(ByteBuffer b, int n) {
        byte[] s = new byte[n];
        b.get(s);
        int end = 0;
        while (end < n && s[end] != 0) {
            end++;
        }
        return new String(s, 0, end, StandardCharsets.UTF_8);
    }

    private static String var(ByteBuffer b) {
        return str(b, b.getInt());
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** Little-endian body builder. */
    private static class Out {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Out i(int v) {
            return b(le(new byte[4]).putInt(v).array());
        }

        Out b(byte[] d) {
            bytes.write(d, 0, d.length);
            return this;
        }

        /** Fixed-width, zero-padded. */
        Out s(String v, int n) {
            byte[] slot = new byte[n];
            byte[] d = v == null ? new byte[0] : v.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(d, 0, slot, 0, Math.min(d.length, n));
            return b(slot);
        }

        /** Length-prefixed. */
        Out v(String v) {
            byte[] d = v.getBytes(StandardCharsets.UTF_8);
            return i(d.length).b(d);
        }
    }

    private static class User {
        int id;
        int deviceType;
        int version = 1;
        String nick;
        String phone;
        String icon = "";
        final Set<Integer> friends = ConcurrentHashMap.newKeySet();
        final Set<Integer> guardians = ConcurrentHashMap.newKeySet();
        final Map<Integer, String> marks = new ConcurrentHashMap<Integer, String>();
        final Map<Integer, String> shorts = new ConcurrentHashMap<Integer, String>();
    }

    private static class Group {
        int id;
        int master;
        int version = 1;
        String name;
        final List<Integer> members = new CopyOnWriteArrayList<Integer>();
    }

    private static class Request {
        int id;
        int target;
        int applicant;
        String verify;
        volatile boolean done;
    }

    /** A chat message: aim 0 = to one user, else the group id. */
    public static class Msg {
        public final int sender;
        public final int aim;
        public final int type;
        public final byte[] data;
        public final String time;

        Msg(int sender, int aim, int type, byte[] data, String time) {
            this.sender = sender;
            this.aim = aim;
            this.type = type;
            this.data = data;
            this.time = time;
        }
    }
}
