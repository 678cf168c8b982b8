package stubs.server.fwatch;

import static stubs.server.fwatch.FwHttpServer.HEAD;
import static stubs.server.fwatch.FwHttpServer.PLAIN;
import static stubs.server.fwatch.FwHttpServer.PRE;
import static stubs.server.fwatch.FwHttpServer.STATE;
import static stubs.server.fwatch.FwHttpServer.USER;
import static stubs.server.fwatch.FwHttpServer.WATCH;
import static stubs.server.fwatch.FwHttpServer.fail;
import static stubs.server.fwatch.FwHttpServer.merge;
import static stubs.server.fwatch.FwHttpServer.ok;
import static stubs.server.fwatch.FwHttpServer.on;
import static stubs.server.fwatch.FwHttpServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubs.server.chat.ChatServer;
import stubs.server.cmd.CmdServer;
import stubs.server.fwatch.FwHttpServer.Call;
import stubs.server.fwatch.FwState.Account;
import stubs.server.fwatch.FwState.Watch;

/**
 * The watch app's HTTP API as the stand-in answers it: path (as Domain builds it) to handler. Generic
 * get/set pairs store the set's fields and give them back; lists grow and shrink by their add,
 * modify and delete calls; readings are what FwState.addRecord/addLocation gave.
 */
final class FwApi {

    private static boolean sDone;

    private FwApi() {
    }

    static synchronized void register() {
        if (sDone) {
            return;
        }
        sDone = true;
        account();
        binding();
        watchData();
        location();
        apps();
        wallet();
        rewards();
        FwStore.register();
        FwWallet.register();
        FwBindApi.register();
    }

    // ---- account: register, login, password, version ----

    private static void account() {
        on(PRE, "/login_manage/second/get_verify_code", c -> {
            if (c.stringOf("mobile").isEmpty()) {
                return fail(0, "请输入手机号码");
            }
            int code = 100000 + STATE.random.nextInt(900000);
            STATE.smsCodes.put(c.stringOf("mobile"), code);
            System.out.println("[fwatch] SMS code for " + c.stringOf("mobile") + ": " + code);
            return ok();
        });
        on(PRE, "/login_manage/second/register", c -> {
            String mobile = c.stringOf("mobile");
            if (STATE.accounts.containsKey(mobile)) {
                return fail(0, "该手机号已注册");
            }
            if (!codeOk(mobile, c.intOf("code"))) {
                return fail(0, "验证码错误");
            }
            Account a = new Account(STATE.ids.incrementAndGet(), mobile, c.stringOf("password"), c.stringOf("nickname"));
            STATE.accounts.put(mobile, a);
            ChatServer.get().addUser(a.userId, null, null, 0);
            return session(a, c.seed);
        });
        on(PRE, "/login_manage/second/login", c -> {
            Account a = STATE.accounts.get(c.stringOf("mobile"));
            if (a == null) {
                return fail(0, "账号不存在");
            }
            return a.password.equals(c.stringOf("password")) ? session(a, c.seed) : fail(0, "密码错误");
        });
        on(PRE, "/login_manage/second/modify_password", c -> {
            Account a = STATE.accounts.get(c.stringOf("mobile"));
            if (a == null || !codeOk(a.mobile, c.intOf("code"))) {
                return fail(0, a == null ? "账号不存在" : "验证码错误");
            }
            a.password = c.stringOf("password");
            return ok();
        });
        // clear data (settings): what the server keeps for the user's chat, the messages still waiting for them
        on(USER, "/login_manage/second/clear_all", c -> {
            ChatServer.get().offline(c.user.userId).clear();
            return ok();
        });
        // the help page (我的 → 帮助: Domain.URL_HELP, docs.service.example:9060)
        FwHttpServer.page("/smart/help/qb-2.0/help.htm", q -> FwCareApi.html("帮助",
                "<p>绑定手表：首页点“添加手表”，扫描手表上的二维码，再选择您与孩子的关系。第一位绑定的家长是管理员，之后的绑定要管理员同意。</p>"
                + "<p>定位：手表联网后上报位置，在定位页查看，并可设置电子围栏。</p>"
                + "<p>微聊与通话：在微聊中给手表发语音和文字；支持通话的手表可在微聊的“更多”中发起视频或语音通话。</p>"
                + "<p>应用：在应用管理和应用商店中为手表安装应用；付费应用用钻石购买，钻石在钱包中充值。</p>"));
        on(PRE, "/login_manage/second/new_version", c -> with(with(with(ok(), "version", STATE.latestVersion),
                "url", STATE.latestUrl), "updateTips", STATE.latestTips));
        on(PRE, "/tokenserver/gettoken", c -> fail(0, "微信授权无效"));
        on(USER, "/yyapp/app/refresh_token", c -> fail(0, "未绑定微信"));
        on(USER, "/dev_manage/second/update_app_nickname", c -> {
            c.user.nickname = c.stringOf("nickname");
            return ok();
        });
        on(HEAD, "/dev_manage/second/set_head", c -> {
            String path = "/head/" + STATE.seq.incrementAndGet() + ".jpg";
            STATE.images.put(path, c.image);
            if ("watch".equals(c.stringOf("head_type"))) {
                c.watch.info.addProperty("head_url", c.host + path);
            } else {
                c.user.headUrl = c.host + path;
            }
            return with(ok(), "headUrl", c.host + path);
        });
        on(USER, "/acct/second/set_device_token", c -> {
            STATE.put(c.user.userId, "device_token", c.rest());
            return ok();
        });
        // offline poll of SptalkService: counts of chat messages waiting for the watch, the user's watches and the user
        on(PLAIN, "/time/sptalk/talk_ask_recv", c -> {
            ChatServer chat = ChatServer.get();
            int sons = 0;
            for (Watch w : STATE.watches.values()) {
                sons += w.guardians.containsKey(c.intOf("appuser")) ? chat.offline(w.id).size() : 0;
            }
            int self = c.intOf("userid") > 0 ? chat.offline(c.intOf("userid")).size() : 0;
            return with(with(with(new JsonObject(), "userret", String.valueOf(self)), "appsonret", String.valueOf(sons)),
                    "appselfret", String.valueOf(chat.offline(c.intOf("appuser")).size()));
        });
    }

    /** The SMS code issued to mobile, used once. */
    private static boolean codeOk(String mobile, int code) {
        Integer issued = STATE.smsCodes.get(mobile);
        return issued != null && issued == code && STATE.smsCodes.remove(mobile) != null;
    }

    /** The TRTC app id of the server's call keys. */
    private static final int TEN_APPID = 1400000001;

    /** LoginRsp of a new session: the seed the request came with and a new token (and the call keys made for them). */
    private static JsonObject session(Account a, String seed) throws GeneralSecurityException {
        byte[] token = new byte[16];
        STATE.random.nextBytes(token);
        a.token = FwHttpServer.hex(token).toLowerCase();
        a.seed = seed;
        JsonObject o = with(with(with(with(ok(), "appUserId", a.userId), "token", a.token), "nickname", a.nickname),
                "headUrl", a.headUrl);
        with(with(with(with(o, "payDest", 0), "paySource", 0), "payTime", 0), "vip", a.vip);
        with(with(o, "ten_appid", String.valueOf(TEN_APPID)), "ten_sig", FwHttpServer.hex(MessageDigest.getInstance("SHA-256")
                .digest((TEN_APPID + ":" + a.userId + ":" + a.token).getBytes(StandardCharsets.UTF_8))).toLowerCase());
        // the study page's categories, as the server offers them
        return with(with(o, "bind_list", watchesOf(a.userId)), "h5_cate", STATE.catalogue.get("h5_cate"));
    }

    private static JsonArray watchesOf(int userId) {
        JsonArray list = new JsonArray();
        for (Watch w : STATE.watches.values()) {
            if (w.guardians.containsKey(userId)) {
                list.add(info(w, userId));
            }
        }
        return list;
    }

    /** WatchInfoRsp of w as userId sees it. */
    private static JsonObject info(Watch w, int userId) {
        JsonObject o = merge(new JsonObject(), w.info);
        return with(with(o, "is_manager", w.managers.contains(userId)), "online", STATE.data.isOnline(w.id));
    }

    // ---- binding, guardians, managers ----

    private static void binding() {
        on(USER, "/dev_manage/second/bind", c -> {
            Watch w = c.watch;
            int me = c.user.userId;
            if (w == null || c.intOf("verify_code") != w.verifyCode) {
                return fail(0, w == null ? "手表不存在" : "验证码错误");
            }
            if (w.guardians.containsKey(me)) {
                return fail(0, "已绑定该手表");
            }
            if (w.guardians.isEmpty()) {
                bind(w, me, c.stringOf("beizhu"));
                return ok();
            }
            JsonObject r = with(with(with(new JsonObject(), "watch", w.id), "applicant", me), "verify", c.stringOf("verify_mobile"));
            STATE.bindRequests.put(STATE.seq.incrementAndGet(), with(r, "beizhu", c.stringOf("beizhu")));
            return fail(2, null);
        });
        on(USER, "/dev_manage/second/deal_confirm", c -> {
            JsonObject r = STATE.bindRequests.get(c.intOf("msg_id"));
            Watch w = r == null ? null : STATE.watches.get(r.get("watch").getAsInt());
            if (w == null || !w.managers.contains(c.user.userId)) {
                return fail(0, w == null ? "请求不存在" : "只有管理员可以处理");
            }
            if (r.has("done")) {
                return fail(2, null);
            }
            r.addProperty("done", c.request.get("confirm").getAsBoolean());
            if (c.request.get("confirm").getAsBoolean()) {
                bind(w, r.get("applicant").getAsInt(), r.get("beizhu").getAsString());
            }
            return ok();
        });
        on(USER, "/dev_manage/second/get_bind_watch_list", c -> with(ok(), "bindList", watchesOf(c.user.userId)));
        on(USER, "/dev_manage/second/get_unbind_watch_list", c -> with(ok(), "unbind_list", STATE.list(c.user.userId, "unbind_history")));
        on(WATCH, "/dev_manage/second/get_watch_dev_info", c -> merge(ok(), info(c.watch, c.user.userId)));
        on(USER, "/dev_manage/second/set_watch_dev_info", c -> {
            JsonObject set = c.objectOf("watch_info");
            Watch w = STATE.watches.get(set.has("watch_userid") ? set.get("watch_userid").getAsInt() : 0);
            if (w == null || !w.guardians.containsKey(c.user.userId)) {
                return fail(0, "未绑定该手表");
            }
            set.remove("watch_userid");
            merge(w.info, set);
            ChatServer.get().profileChanged(w.id);
            return ok();
        });
        // action 1 names a manager, 2 takes the role back, 3 removes the guardian (a manager, or oneself)
        on(WATCH, "/dev_manage/second/do_manage", c -> {
            Watch w = c.watch;
            int who = c.intOf("manage_userid");
            int action = c.intOf("action");
            boolean manager = w.managers.contains(c.user.userId);
            if (!w.guardians.containsKey(who) || !manager && !(action == 3 && who == c.user.userId)) {
                return fail(0, !w.guardians.containsKey(who) ? "该用户不是监护人" : "只有管理员可以操作");
            }
            if (action == 1) {
                w.managers.add(who);
            } else if (action == 2 && w.managers.size() > 1) {
                w.managers.remove(who);
            } else if (action == 3) {
                unbind(w, who);
            } else {
                return fail(0, "至少保留一个管理员");
            }
            return ok();
        });
        on(WATCH, "/dev_manage/second/unbind_watch", c -> {
            unbind(c.watch, c.user.userId);
            return ok();
        });
        // replacing a watch: the new one (the user manages it) takes the profile and the guardians of the
        // old one (the user manages it, or unbound it: it is in their history); the old one is left unbound
        on(USER, "/dev_manage/second/move_user", c -> {
            Watch from = STATE.watches.get(c.intOf("from_userid"));
            Watch to = STATE.watches.get(c.intOf("to_userid"));
            if (from == null || to == null || from == to) {
                return fail(0, "手表不存在");
            }
            int me = c.user.userId;
            if (!to.managers.contains(me) || !from.managers.contains(me)
                    && find(STATE.list(me, "unbind_history"), "watch_userid", from.id) < 0) {
                return fail(0, "只有管理员可以更换手表");
            }
            for (String key : from.info.keySet()) {
                if (!key.equals("watch_userid") && !key.equals("watch_mobile")) {
                    to.info.add(key, from.info.get(key));
                }
            }
            List<Integer> managers = new ArrayList<Integer>(from.managers);
            for (int g : new ArrayList<Integer>(from.guardians.keySet())) {
                if (!to.guardians.containsKey(g)) {
                    bind(to, g, from.guardians.get(g));
                }
                unbind(from, g);
            }
            to.managers.addAll(managers);
            return ok();
        });
    }

    private static void bind(Watch w, int userId, String relation) {
        if (w.guardians.isEmpty()) {
            w.managers.add(userId);
        }
        w.guardians.put(userId, relation);
        ChatServer.get().bind(w.id, userId);
    }

    private static void unbind(Watch w, int userId) {
        w.guardians.remove(userId);
        w.managers.remove(userId);
        if (w.managers.isEmpty() && !w.guardians.isEmpty()) {
            w.managers.add(w.guardians.keySet().iterator().next());
        }
        JsonArray history = STATE.list(userId, "unbind_history");
        history.add(info(w, userId));
        STATE.put(userId, "unbind_history", history);
    }

    // ---- the watch's settings, lists and readings ----

    private static void watchData() {
        getSet("/dev_manage/second/get_sos", "/dev_manage/second/set_sos", "sos", "{sos:[]}");
        getSet("/celcius/second/get_celcius_param", "/celcius/second/set_celcius_param", "celcius_param", "{}");
        getSet("/course_list/second/get_course_list", "/course_list/second/set_course_list", "courses", "{courses:[]}");
        // the old class-time setting (the command server keeps the disabled apps under "forbidden")
        getSet("/course_list/second/get_forbidden", "/course_list/second/set_forbidden", "course_forbidden",
                "{disable:'0',forbiddenTime:{weekday:'0000000',duration:[]}}");
        getSet("/course_list/second/get_forbidden_new", "/course_list/second/set_forbidden_new", "forbidden_new", "{forbidden:[]}");
        getSet("/lbs/second/get_location_mode", "/lbs/second/set_location_mode", "loc_mode", "{mod:0}");
        getSet("/lbs/second/get_location_rate", "/lbs/second/set_location_rate", "loc_rate", "{loc_rate:0}");
        // the power schedule is what command 4352 (POWER_SYNC) last sent
        on(WATCH, "/dev_manage/second/get_openclose", c -> merge(ok(), STATE.json(c.watch.id, "cmd4352", "{job:[]}").getAsJsonObject()));
        on(WATCH, "/app_manage/second/getfirewall", c -> merge(ok(), STATE.json(c.watch.id, "firewall" + c.intOf("type"), "{switch_flag:false}").getAsJsonObject()));
        on(WATCH, "/app_manage/second/setfirewall", c -> {
            STATE.put(c.watch.id, "firewall" + c.intOf("type"), with(new JsonObject(), "switch_flag", c.request.get("enable")));
            return ok();
        });
        on(WATCH, "/course_list/second/get_alarm", c -> {
            JsonObject o = with(ok(), "alarm", STATE.list(c.watch.id, "alarm" + c.intOf("type")));
            return merge(with(o, "voice", new JsonArray()), STATE.json(c.watch.id, "alarm_version" + c.intOf("type"),
                    "{version_alarm:0,version_voice:0}").getAsJsonObject());
        });
        on(WATCH, "/course_list/second/do_alarm", c -> {
            JsonObject v = STATE.json(c.watch.id, "alarm_version" + c.intOf("type"), "{version_alarm:0,version_voice:0}").getAsJsonObject();
            STATE.put(c.watch.id, "alarm_version" + c.intOf("type"), with(v, "version_alarm", v.get("version_alarm").getAsInt() + 1));
            return listOp(c.watch.id, "alarm" + c.intOf("type"), c.intOf("action"), c.objectOf("alarm"), "alarm_id");
        });
        on(WATCH, "/celcius/second/add_health_task", c -> listOp(c.watch.id, "health_task",
                find(STATE.list(c.watch.id, "health_task"), "task_id", c.intOf("task_id")) < 0 ? 0 : 1, c.rest(), "task_id"));
        on(WATCH, "/celcius/second/delete_health_task", c -> listOp(c.watch.id, "health_task", 2, c.rest(), "task_id"));
        on(WATCH, "/addresslist/app/report_video", c -> {
            listOp(c.watch.id, "video_calls", 0, c.rest(), "call_id");
            return ok();
        });
        on(WATCH, "/app_manage/second/search_fee", c -> with(ok(), "charge", STATE.json(c.watch.id, "video_charge", "0")));
        on(WATCH, "/dev_manage/second/get_photo", c -> {
            JsonArray photos = new JsonArray();
            JsonArray all = STATE.list(c.watch.id, "photo");
            for (int i = all.size() - 1; i >= 0 && photos.size() < 20; i--) {
                int time = all.get(i).getAsJsonObject().get("upload_time").getAsInt();
                if (c.intOf("upload_time") == 0 || time < c.intOf("upload_time")) {
                    photos.add(all.get(i));
                }
            }
            return with(with(ok(), "photoList", photos), "is_all", photos.size() < 20);
        });
        on(WATCH, "/dev_manage/second/delete_watch_data", c -> {
            for (JsonElement id : c.arrayOf("ids")) {
                listOp(c.watch.id, "photo", 2, with(new JsonObject(), "photo_id", id), "photo_id");
            }
            return ok();
        });
        records("/dev_manage/second/get_apppower", "apppower", "apppower");
        records("/message/second/get_message", "message", "data");
        records("/step/second/get_his", "step", "history");
        on(WATCH, "/celcius/second/get_celcius_list", c -> with(ok(), "celcius_list", byDay(STATE.list(c.watch.id, "celcius"), "celcius_time", c.stringOf("date"))));
        // a day's temperatures and heart readings, and the latest of each
        on(WATCH, "/celcius/second/get_health_data", c -> {
            JsonArray celcius = byDay(STATE.list(c.watch.id, "celcius"), "celcius_time", c.stringOf("date"));
            JsonArray heart = byDay(STATE.list(c.watch.id, "heart"), "health_time", c.stringOf("date"));
            JsonObject o = with(with(ok(), "celcius_list", celcius), "heart_list", heart);
            if (celcius.size() > 0) {
                o.addProperty("celcius", celcius.get(celcius.size() - 1).getAsJsonObject().get("celcius").getAsString());
            }
            return heart.size() > 0 ? merge(o, heart.get(heart.size() - 1).getAsJsonObject()) : o;
        });
        on(WATCH, "/step/second/ranking", c -> {
            List<JsonObject> rank = new ArrayList<JsonObject>();
            JsonObject mine = null;
            for (Watch w : STATE.watches.values()) {
                JsonArray steps = STATE.list(w.id, "step");
                if (steps.size() > 0) {
                    JsonObject r = with(with(new JsonObject(), "nickname", w.info.get("name")), "header_url", w.info.get("head_url"));
                    rank.add(with(r, "step", steps.get(steps.size() - 1).getAsJsonObject().get("step")));
                    mine = w == c.watch ? r : mine;
                }
            }
            rank.sort((a, b) -> b.get("step").getAsInt() - a.get("step").getAsInt());
            JsonArray out = new JsonArray();
            for (JsonObject r : rank) {
                out.add(with(r, "serial_no", out.size() + 1));
            }
            return with(with(ok(), "ranking_list", out), "my_ranking", mine);
        });
        on(WATCH, "/habit_reward/second/query_main", c -> {
            JsonObject o = with(with(with(ok(), "name", c.watch.info.get("name")), "head_url", c.watch.info.get("head_url")),
                    "habit_list", STATE.list(c.watch.id, "habits"));
            return with(o, "like_count", STATE.list(c.watch.id, "likes").size());
        });
        on(WATCH, "/habit_reward/second/get_sys_habit", c -> {
            JsonArray cates = STATE.catalogue.getAsJsonArray("habit_cates").deepCopy();
            for (JsonElement cate : cates) {
                for (JsonElement h : cate.getAsJsonObject().getAsJsonArray("habit_list")) {
                    with(h.getAsJsonObject(), "is_select", find(STATE.list(c.watch.id, "habits"), "habit_id",
                            h.getAsJsonObject().get("habit_id").getAsInt()) >= 0);
                }
            }
            return with(with(ok(), "cate_list", cates), "habit_limit", 10);
        });
        // type 0 adds the habits, any other removes them
        on(WATCH, "/habit_reward/second/do_habit", c -> {
            JsonArray habits = STATE.list(c.watch.id, "habits");
            for (JsonElement h : c.arrayOf("habit_list")) {
                int i = find(habits, "habit_id", h.getAsJsonObject().get("habit_id").getAsInt());
                if (c.intOf("type") == 0 && i < 0) {
                    habits.add(h);
                } else if (c.intOf("type") != 0 && i >= 0) {
                    habits.remove(i);
                }
            }
            STATE.put(c.watch.id, "habits", habits);
            return ok();
        });
        on(WATCH, "/habit_reward/second/query_like_his", c -> with(with(with(ok(), "habit_list", STATE.list(c.watch.id, "likes")),
                "prize_list", new JsonArray()), "like_count", STATE.list(c.watch.id, "likes").size()));
        on(WATCH, "/habit_reward/second/commit_order", c -> fail(0, "奖品不存在"));
    }

    /** get returns what set stored (dflt before any set); each set also gives a new version. */
    private static void getSet(String get, String set, String name, String dflt) {
        on(WATCH, get, c -> merge(ok(), STATE.json(c.watch.id, name, dflt).getAsJsonObject()));
        on(WATCH, set, c -> {
            JsonObject o = merge(STATE.json(c.watch.id, name, dflt).getAsJsonObject(), c.rest());
            STATE.put(c.watch.id, name, with(o, "version", String.valueOf(STATE.seq.incrementAndGet())));
            return ok();
        });
    }

    private static void records(String url, String kind, String field) {
        on(WATCH, url, c -> with(ok(), field, STATE.list(c.watch.id, kind)));
    }

    /** action 0 adds item under a new id, 1 replaces the item of that id, 2 removes it; answers {idKey}. */
    static JsonObject listOp(int id, String name, int action, JsonObject item, String idKey) {
        JsonArray list = STATE.list(id, name);
        int itemId = item.has(idKey) ? item.get(idKey).getAsInt() : 0;
        int at = find(list, idKey, itemId);
        if (action != 0 && at < 0) {
            return fail(0, "记录不存在");
        }
        if (action == 0) {
            itemId = STATE.seq.incrementAndGet();
            list.add(with(item, idKey, itemId));
        } else if (action == 1) {
            list.set(at, item);
        } else {
            list.remove(at);
        }
        STATE.put(id, name, list);
        return with(ok(), idKey, itemId);
    }

    static int find(JsonArray list, String key, Object value) {
        for (int i = 0; i < list.size(); i++) {
            JsonElement e = list.get(i).getAsJsonObject().get(key);
            if (e != null && e.getAsString().equals(String.valueOf(value))) {
                return i;
            }
        }
        return -1;
    }

    /** The records of one day ("2024-3-5" or "2024-03-05"; empty = all) by key: epoch seconds or "yyyy-MM-dd ...". */
    static JsonArray byDay(JsonArray list, String key, String date) {
        if (date.isEmpty()) {
            return list;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonElement t = e.getAsJsonObject().get(key);
            String day = t.getAsJsonPrimitive().isNumber()
                    ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(t.getAsLong() * 1000)) : t.getAsString();
            if (day(day).equals(day(date))) {
                out.add(e);
            }
        }
        return out;
    }

    private static String day(String date) {
        String[] p = date.trim().split("\\D+");
        return Integer.parseInt(p[0]) + "-" + Integer.parseInt(p[1]) + "-" + Integer.parseInt(p[2]);
    }

    // ---- location and geo-fences ----

    private static void location() {
        on(WATCH, "/lbs/second/get_loc", c -> {
            JsonObject o = with(with(ok(), "baiduGps", last(c.watch.id)), "online", STATE.data.isOnline(c.watch.id));
            JsonArray others = new JsonArray();
            for (JsonElement id : c.arrayOf("locations")) {
                Watch w = STATE.watches.get(id.getAsInt());
                if (w != null && w.guardians.containsKey(c.user.userId) && last(w.id) != null) {
                    others.add(last(w.id));
                }
            }
            if (c.request.has("real_time") && c.request.get("real_time").getAsBoolean() && last(c.watch.id) != null) {
                CmdServer.get().pushResult(c.user.userId, c.watch.id, 6656, STATE.data.isOnline(c.watch.id) ? 2 : 0,
                        last(c.watch.id).toString());
            }
            return with(o, "watch_list", others);
        });
        on(WATCH, "/lbs/second/get_trail", c -> with(ok(), "gpsTrail", byDay(STATE.list(c.watch.id, "location"), "time", c.stringOf("date"))));
        on(WATCH, "/lbs/second/get_enclosure", c -> with(ok(), "enclosures", STATE.list(c.watch.id, "enclosures")));
        on(WATCH, "/lbs/second/new_enclosure", c -> listOp(c.watch.id, "enclosures", c.intOf("type"), c.objectOf("enclosure"), "enid"));
        on(WATCH, "/lbs/second/get_enclosure_remind", c -> with(with(ok(), "remind", STATE.list(c.watch.id, "remind")), "time", c.intOf("time")));
    }

    private static JsonObject last(int watchId) {
        JsonArray all = STATE.list(watchId, "location");
        return all.size() == 0 ? null : all.get(all.size() - 1).getAsJsonObject();
    }

    // ---- apps for the watch, the store, content ----

    private static void apps() {
        // the banners of the store type asked for (0 the store front, 1 stories and music, 2 study apps), and the subjects
        on(USER, "/app_manage/second/get_common_list", c -> {
            JsonArray ads = new JsonArray();
            for (JsonElement ad : STATE.catalogue.getAsJsonArray("ads")) {
                if (ad.getAsJsonObject().has("type") && ad.getAsJsonObject().get("type").getAsInt() == c.intOf("type")) {
                    ads.add(ad);
                }
            }
            return with(with(ok(), "ads", ads), "subjects", STATE.catalogue.get("subjects"));
        });
        on(USER, "/app_manage/second/get_recommend_list", c -> with(with(ok(), "recommend", new JsonArray()), "total", 0));
        // a subject holds subjects (its items, with its subject_id) or else apps (with its item_id)
        on(USER, "/app_manage/second/get_item_list", c -> {
            JsonArray items = FwStore.list("items", "subject_id", c.intOf("item_id"));
            return items.size() > 0 ? page(ok(), "items", items, c.intOf("start"), c.intOf("count")) : page(ok(), "apps",
                    filter(STATE.catalogue.getAsJsonArray("apps"), "item_id", c.intOf("item_id")), c.intOf("start"), c.intOf("count"));
        });
        on(USER, "/app_manage/second/search_app", c -> {
            JsonArray found = new JsonArray();
            for (JsonElement app : STATE.catalogue.getAsJsonArray("apps")) {
                if (app.getAsJsonObject().get("appName").getAsString().contains(c.stringOf("key"))) {
                    found.add(app);
                }
            }
            JsonArray words = STATE.list(c.user.userId, "keywords");
            words.remove(new JsonPrimitive(c.stringOf("key")));
            words.add(c.stringOf("key"));
            STATE.put(c.user.userId, "keywords", words);
            return page(ok(), "apps", found, c.intOf("start"), c.intOf("count"));
        });
        on(USER, "/app_manage/second/getkeyword", c -> with(ok(), "keywords", STATE.list(c.user.userId, "keywords")));
        on(USER, "/app_manage/second/get_app_info", c -> app(c.stringOf("app_id")) == null ? fail(0, "应用不存在")
                : with(ok(), "appInfo", app(c.stringOf("app_id"))));
        on(USER, "/app_manage/second/get_watch_feepoint", c -> with(ok(), "feepoint", app(c.stringOf("app_id")) != null
                && app(c.stringOf("app_id")).has("feepoint") ? app(c.stringOf("app_id")).get("feepoint") : new JsonArray()));
        on(USER, "/app_manage/second/query_appstatus", c -> {
            JsonArray synced = new JsonArray();
            for (Watch w : STATE.watches.values()) {
                if (w.guardians.containsKey(c.user.userId)) {
                    JsonObject s = with(with(new JsonObject(), "watch_userid", w.id), "free_space", w.info.get("free_space"));
                    synced.add(with(s, "status", find(STATE.list(w.id, "apps"), "appId", c.stringOf("app_id")) >= 0 ? 1 : 0));
                }
            }
            return with(ok(), "synced", synced);
        });
        on(WATCH, "/app_manage/second/get_watch_local_list", c -> with(with(ok(), "watch_list",
                filter(STATE.list(c.watch.id, "apps"), "appType", c.intOf("type"))), "cur_theme", STATE.json(c.watch.id, "cur_theme", "''")));
        on(USER, "/app_manage/second/query_expire_app", c -> with(ok(), "apps", new JsonArray()));
        on(USER, "/app_manage/second/rep_appstat", c -> ok());
        on(USER, "/app_manage/second/lx_activate", c -> ok());
        // cmd 1 updates, 2 removes, 3 installs each {watch_userid, app_id} on the user's watches
        on(USER, "/app_manage/second/sync_watchapp", c -> {
            for (JsonElement e : c.arrayOf("ids")) {
                Watch w = STATE.watches.get(e.getAsJsonObject().get("watch_userid").getAsInt());
                String appId = e.getAsJsonObject().get("app_id").getAsString();
                if (w == null || !w.guardians.containsKey(c.user.userId) || c.intOf("cmd") != 2 && app(appId) == null) {
                    return fail(0, w == null || app(appId) != null ? "未绑定该手表" : "应用不存在");
                }
                // a paid app goes on the watch once it is bought (for the user or for the watch)
                JsonPrimitive id = new JsonPrimitive(appId);
                if (c.intOf("cmd") != 2 && app(appId).get("charge").getAsInt() != 0
                        && !STATE.list(w.id, "bought").contains(id) && !STATE.list(c.user.userId, "bought").contains(id)) {
                    return fail(0, "应用未购买");
                }
                JsonArray apps = STATE.list(w.id, "apps");
                int at = find(apps, "appId", appId);
                if (at >= 0) {
                    apps.remove(at);
                }
                if (c.intOf("cmd") != 2) {
                    // on the watch, as new there (button type 0: its update button syncs it again)
                    apps.add(with(app(appId).deepCopy(), "buttonType", 0));
                    // a dial installed or updated becomes the watch's face
                    if (app(appId).get("appType").getAsInt() == 5) {
                        STATE.put(w.id, "cur_theme", new JsonPrimitive(appId));
                    }
                }
                STATE.put(w.id, "apps", apps);
            }
            return ok();
        });
        on(WATCH, "/app_manage/second/buy_watch_app", c -> {
            JsonObject app = app(c.stringOf("app_id"));
            if (app == null) {
                return fail(0, "应用不存在");
            }
            return pay(c, app.has("price") ? app.get("price").getAsInt() : 0, app.get("appName").getAsString(), c.watch.id, "bought", c.stringOf("app_id"));
        });
        // Migu audio of a catalogue app, kept by respath: query answers 1 (upload it), 0 (the server has it) or -1 (no app)
        on(USER, "/app_manage/migu_second/migu_query_upload", c -> app(c.stringOf("app_id")) == null ? fail(-1, null)
                : STATE.list(0, "migu").contains(new JsonPrimitive(c.stringOf("respath"))) ? fail(0, null) : ok());
        on(HEAD, "/app_manage/migu_second/migu_upload", c -> {
            STATE.images.put("/migu/" + c.stringOf("respath") + "/" + c.stringOf("aud_name"), c.image);
            return ok();
        });
        on(USER, "/app_manage/migu_second/migu_upload_end", c -> {
            JsonArray done = STATE.list(0, "migu");
            done.add(c.stringOf("respath"));
            STATE.put(0, "migu", done);
            return ok();
        });
        // the watch player's stories (its apps of type 2), an album for each store item
        on(WATCH, "/app_manage/second/get_player_res", c -> {
            JsonArray albums = new JsonArray();
            for (JsonElement e : filter(STATE.list(c.watch.id, "apps"), "appType", 2)) {
                JsonObject app = e.getAsJsonObject();
                int at = find(albums, "album_id", app.get("item_id").getAsInt());
                if (at < 0) {
                    albums.add(with(with(new JsonObject(), "album_id", app.get("item_id")), "audio_list", new JsonArray()));
                    at = albums.size() - 1;
                }
                JsonObject audio = with(with(new JsonObject(), "app_id", app.get("appId")), "app_name", app.get("appName"));
                albums.get(at).getAsJsonObject().getAsJsonArray("audio_list").add(with(audio, "icon_url", app.get("iconUrl")));
            }
            return with(with(ok(), "album_list", albums), "local_list", new JsonArray());
        });
        on(WATCH, "/mediaserver/albums/getAlbumRecommond", c -> ok());
        on(WATCH, "/mediaserver/albums/getCustomAlbum", c -> with(with(ok(), "adslist", new JsonArray()), "list", new JsonArray()));
        on(USER, "/ant_market/web/getadcate", c -> with(with(ok(), "ad_list", new JsonArray()), "cate_list", STATE.catalogue.get("store_cates")));
        // order: a category's id (the apps with that cate_id), -99 the apps the user bought; 0 (the front's row),
        // 9 (newest) and 3 (most popular) the whole store
        on(USER, "/ant_market/web/gethotapps", c -> {
            JsonArray apps = new JsonArray();
            int order = c.intOf("order");
            for (JsonElement e : STATE.catalogue.getAsJsonArray("store_apps")) {
                JsonObject app = e.getAsJsonObject();
                if (order == -99 ? STATE.list(c.user.userId, "activated").contains(app.get("appid"))
                        : order == 0 || order == 9 || order == 3 || app.has("cate_id") && app.get("cate_id").getAsInt() == order) {
                    apps.add(installStatus(c, app));
                }
            }
            JsonObject o = page(ok(), "list", apps, Math.max(c.intOf("page") - 1, 0) * 20, 20);
            return with(o, "next_page", o.getAsJsonArray("list").size() < 20 ? 0 : c.intOf("page") + 1);
        });
        on(USER, "/ant_market/web/getappinfo", c -> {
            int at = find(STATE.catalogue.getAsJsonArray("store_apps"), "appid", c.stringOf("appid"));
            return at < 0 ? fail(0, "应用不存在")
                    : with(ok(), "appinfo", installStatus(c, STATE.catalogue.getAsJsonArray("store_apps").get(at).getAsJsonObject()));
        });
        on(USER, "/purse/app/search_activate", c -> with(ok(), "activate",
                STATE.list(c.user.userId, "activated").contains(new JsonPrimitive(c.stringOf("appid"))) ? 1 : 0));
        on(WATCH, "/yyapp/app/get_buylist", c -> with(ok(), "buylist", STATE.list(c.watch.id, "bought")));
        // the store apps on the watch that the store has in a newer version (install status 1: update)
        on(WATCH, "/yyapp/app/get_updatelist", c -> {
            JsonArray updates = new JsonArray();
            for (JsonElement e : STATE.catalogue.getAsJsonArray("store_apps")) {
                JsonObject app = installStatus(c, e.getAsJsonObject());
                if (app.get("install_status").getAsInt() == 1) {
                    updates.add(app);
                }
            }
            return with(ok(), "updatelist", updates);
        });
    }

    /** A copy of an Ant-store app with its install_status on the caller's watch: 2 installed, 1 an older version (update), 0 not there. */
    private static JsonObject installStatus(Call c, JsonObject app) {
        JsonArray installed = c.watch != null && c.watch.guardians.containsKey(c.user.userId)
                ? STATE.list(c.watch.id, "store_installed") : new JsonArray();
        int at = find(installed, "appid", app.get("appid").getAsString());
        int status = at < 0 ? 0 : installed.get(at).getAsJsonObject().get("version_code").getAsInt() < app.get("version_code").getAsInt() ? 1 : 2;
        return with(app.deepCopy(), "install_status", status);
    }

    static JsonObject app(String appId) {
        int at = find(STATE.catalogue.getAsJsonArray("apps"), "appId", appId);
        return at < 0 ? null : STATE.catalogue.getAsJsonArray("apps").get(at).getAsJsonObject();
    }

    private static JsonArray filter(JsonArray list, String key, int value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (value == 0 || e.getAsJsonObject().get(key).getAsInt() == value) {
                out.add(e);
            }
        }
        return out;
    }

    static JsonObject page(JsonObject o, String field, JsonArray list, int start, int count) {
        JsonArray out = new JsonArray();
        for (int i = start; i < list.size() && (count <= 0 || out.size() < count); i++) {
            out.add(list.get(i));
        }
        return with(with(o, field, out), "total", list.size());
    }

    // ---- wallet: diamonds (none until a recharge is paid, which never happens here), VIP, spending ----

    private static void wallet() {
        on(USER, "/acct/second/get_balance", c -> with(with(with(with(ok(), "balance", 0), "diamond", c.user.diamond),
                "reward_point", c.user.points), "ad_expire", 0));
        on(WATCH, "/purse/app/search_purse", c -> with(ok(), "diamond", c.user.diamond));
        on(WATCH, "/purse/app/get_diamond_list", c -> with(ok(), "fee_list", STATE.catalogue.get("fee_list")));
        on(WATCH, "/purse/app/get_recharge_list", c -> with(ok(), "diamond_list", STATE.catalogue.get("diamond_list")));
        on(WATCH, "/purse/app/buy_vip", c -> {
            int at = find(STATE.catalogue.getAsJsonArray("fee_list"), "fee_id", c.intOf("fee_id"));
            if (at < 0) {
                return fail(0, "会员套餐不存在");
            }
            JsonObject fee = STATE.catalogue.getAsJsonArray("fee_list").get(at).getAsJsonObject();
            JsonObject o = pay(c, fee.get("diamond").getAsInt(), fee.get("fee_title").getAsString(), c.user.userId, "vip", fee.get("fee_id"));
            c.user.vip |= o.get("result").getAsInt() > 0;
            return o.get("result").getAsInt() > 0 ? with(with(o, "vip", 1), "diamond", c.user.diamond) : o;
        });
    }

    /** Spends diamonds of the caller on what, adding key to the list kept under id; refused when they are too few. */
    static JsonObject pay(Call c, int price, String what, int id, String list, Object key) {
        if (price > c.user.diamond) {
            return fail(0, "钻石不足");
        }
        c.user.diamond -= price;
        JsonObject record = with(with(with(new JsonObject(), "app_name", what), "diamond", price), "consume_type", 1);
        listOp(c.user.userId, "consume", 0, with(record, "consume_time", System.currentTimeMillis() / 1000), "consume_id");
        JsonArray bought = STATE.list(id, list);
        bought.add(String.valueOf(key));
        STATE.put(id, list, bought);
        return with(with(ok(), "price", price), "orderno", "FW" + STATE.seq.incrementAndGet());
    }

    // ---- daily sign-in and points ----

    private static void rewards() {
        on(USER, "/yyapp/app/sig_day", c -> {
            JsonObject s = STATE.json(c.user.userId, "sign", "{last:'',streak:0}").getAsJsonObject();
            if (s.get("last").getAsString().equals(today(0))) {
                return fail(0, "今天已签到");
            }
            int streak = s.get("last").getAsString().equals(today(-1)) ? s.get("streak").getAsInt() + 1 : 1;
            c.user.points += reward(streak - 1);
            STATE.put(c.user.userId, "sign", with(with(s, "last", today(0)), "streak", streak));
            return ok();
        });
        // day: the place in the reward cycle of today's sign-in (before it) or of the next one (after it)
        on(USER, "/yyapp/app/sig_history", c -> {
            JsonObject s = STATE.json(c.user.userId, "sign", "{last:'',streak:0}").getAsJsonObject();
            boolean signed = s.get("last").getAsString().equals(today(0));
            int streak = signed || s.get("last").getAsString().equals(today(-1)) ? s.get("streak").getAsInt() : 0;
            JsonArray days = new JsonArray();
            for (JsonElement r : STATE.catalogue.getAsJsonArray("sign_rewards")) {
                days.add(with(new JsonObject(), "reward_point", r));
            }
            int day = signed ? (streak - 1) % days.size() + 1 : streak % days.size();
            return with(with(with(ok(), "day", day), "day_list", days), "is_sig", signed);
        });
        // type 2: the daily task reward; type 3: today's sign-in reward once more; each once a day
        on(USER, "/yyapp/app/add_point", c -> {
            JsonObject s = STATE.json(c.user.userId, "sign", "{last:'',streak:0}").getAsJsonObject();
            String key = "point" + c.intOf("type") + "_" + today(0);
            if (c.intOf("type") == 3 && !s.get("last").getAsString().equals(today(0)) || s.has(key)) {
                return fail(0, s.has(key) ? "今天已领取" : "请先签到");
            }
            int points = c.intOf("type") == 3 ? reward(s.get("streak").getAsInt() - 1) : STATE.catalogue.get("task_reward").getAsInt();
            c.user.points += points;
            STATE.put(c.user.userId, "sign", with(s, key, points));
            return with(ok(), "reward_point", points);
        });
    }

    private static int reward(int day) {
        JsonArray rewards = STATE.catalogue.getAsJsonArray("sign_rewards");
        return rewards.get(day % rewards.size()).getAsInt();
    }

    static String today(int offsetDays) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offsetDays * 86400000L));
    }
}
