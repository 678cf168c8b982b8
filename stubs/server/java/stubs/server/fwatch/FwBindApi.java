package stubs.server.fwatch;

import static stubs.server.fwatch.FwHttpServer.STATE;
import static stubs.server.fwatch.FwHttpServer.USER;
import static stubs.server.fwatch.FwHttpServer.WATCH;
import static stubs.server.fwatch.FwHttpServer.fail;
import static stubs.server.fwatch.FwHttpServer.ok;
import static stubs.server.fwatch.FwHttpServer.on;
import static stubs.server.fwatch.FwHttpServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import stubs.server.chat.ChatServer;
import stubs.server.fwatch.FwState.Account;
import stubs.server.fwatch.FwState.Watch;

/**
 * The stand-in's answers for a watch's guardians and address book: who is bound
 * to a watch, the bind requests a manager has to answer, the rings for phonebook contacts (the
 * server's own, stubs/server/data/fwatch/rings.json, and up to RING_CAP added by the user) and phone
 * contacts saved for a watch, which its chat address book then lists.
 */
final class FwBindApi {

    /** How many rings of their own a user may add. */
    static final int RING_CAP = 5;

    private FwBindApi() {
    }

    static void register() {
        on(USER, "/dev_manage/second/get_watch_bind_app_list", c -> {
            if (c.watch == null) {
                return fail(0, "手表不存在");
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, String> g : c.watch.guardians.entrySet()) {
                Account a = STATE.account(g.getKey());
                JsonObject o = with(with(new JsonObject(), "app_userid", a.userId), "app_mobile", a.mobile);
                with(with(with(o, "nickname", a.nickname), "beizhu", g.getValue()), "head_url", a.headUrl);
                list.add(with(o, "is_manager", c.watch.managers.contains(a.userId)));
            }
            return with(ok(), "bind_list", list);
        });
        on(USER, "/dev_manage/second/query_confirm", c -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, JsonObject> e : STATE.bindRequests.entrySet()) {
                JsonObject r = e.getValue();
                Watch w = STATE.watches.get(r.get("watch").getAsInt());
                if (!r.has("done") && w != null && w.managers.contains(c.user.userId)) {
                    Account a = STATE.account(r.get("applicant").getAsInt());
                    JsonObject o = with(with(with(new JsonObject(), "msg_id", e.getKey()), "watch_userid", w.id), "app_userid", a.userId);
                    list.add(with(with(with(o, "nickname", a.nickname), "head_url", a.headUrl), "verify", r.get("verify")));
                }
            }
            return with(ok(), "confirm_list", list);
        });
        on(USER, "/photo/second/get_ring", c -> {
            JsonArray rings = new JsonArray();
            for (JsonElement e : systemRings()) {
                JsonObject ring = e.getAsJsonObject();
                rings.add(with(ring, "ring_url", c.host + ring.get("ring_url").getAsString()));
            }
            rings.addAll(STATE.list(c.user.userId, "ring"));
            return with(with(ok(), "ring", rings), "ring_count", RING_CAP);
        });
        on(USER, "/photo/second/add_ring", c -> {
            if (STATE.list(c.user.userId, "ring").size() >= RING_CAP || c.stringOf("ring_name").isEmpty()) {
                return fail(0, "铃声数量已达上限");
            }
            JsonObject ring = with(with(c.rest(), "ring_type", 1), "ring_id", STATE.seq.incrementAndGet());
            JsonArray rings = STATE.list(c.user.userId, "ring");
            rings.add(ring);
            STATE.put(c.user.userId, "ring", rings);
            return with(ok(), "ring", ring);
        });
        on(USER, "/photo/second/delete_ring", c -> {
            JsonArray rings = STATE.list(c.user.userId, "ring");
            for (JsonElement del : c.arrayOf("ring")) {
                int at = FwApi.find(rings, "ring_id", del.getAsJsonObject().get("ring_id").getAsInt());
                if (at < 0) {
                    return fail(0, "只能删除自己添加的铃声");
                }
                rings.remove(at);
            }
            STATE.put(c.user.userId, "ring", rings);
            return ok();
        });
        // a phone contact of the watch, new or edited (ori_phone names the one it replaces); its head
        // (image, base64 JPEG) is kept and served like the others
        on(WATCH, "/addresslist/app/watch_add_phone", c -> {
            JsonObject f = c.objectOf("phone_friend");
            String phone = f.has("phone") ? f.get("phone").getAsString() : "";
            if (phone.isEmpty()) {
                return fail(0, "号码不能为空");
            }
            String icon = null;
            if (f.has("image")) {
                icon = "/head/" + STATE.seq.incrementAndGet() + ".jpg";
                STATE.images.put(icon, Base64.getMimeDecoder().decode(f.get("image").getAsString()));
                icon = c.host + icon;
            }
            ChatServer.get().addContact(c.watch.id, f.has("ori_phone") ? f.get("ori_phone").getAsString() : phone, phone,
                    f.has("name") ? f.get("name").getAsString() : "", f.has("cornet") ? f.get("cornet").getAsString() : "");
            return with(ok(), "icon_url", icon);
        });
    }

    private static JsonArray systemRings() {
        try (InputStream in = FwBindApi.class.getResourceAsStream("/fwatch/rings.json")) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
