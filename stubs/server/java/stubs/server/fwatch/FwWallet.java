package stubs.server.fwatch;

import static stubs.server.fwatch.FwHttpServer.PLAIN;
import static stubs.server.fwatch.FwHttpServer.STATE;
import static stubs.server.fwatch.FwHttpServer.USER;
import static stubs.server.fwatch.FwHttpServer.WATCH;
import static stubs.server.fwatch.FwHttpServer.fail;
import static stubs.server.fwatch.FwHttpServer.ok;
import static stubs.server.fwatch.FwHttpServer.on;
import static stubs.server.fwatch.FwHttpServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.fwatch.FwState.Account;
import stubs.server.fwatch.FwState.Watch;

/**
 * The watch app's stand-in, wallet and notice side: pay orders of URL_PAY (kept unpaid, as no
 * payment service is here), spending
 * records page by page, the system notices (addNotice), and moving a watch's diamonds (data
 * "diamond" of the watch) to its guardian's account.
 */
public final class FwWallet {

    /** records per page of the spending list; the app reads page_count as this size. */
    static final int PAGE = 20;
    static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<String, JsonObject>();

    private FwWallet() {
    }

    static void register() {
        // plain JSON {mobile, userid, token, ext}; ext = base64 "uid|price|time|0|version|phone|recharge_id|appid"
        on(PLAIN, "/imorder/OrderReq", c -> {
            Account a = STATE.account(c.intOf("userid"));
            if (a == null || !c.stringOf("token").equals(a.token)) {
                return fail(-1, "登录已失效，请重新登录");
            }
            String[] ext = new String(Base64.getDecoder().decode(c.stringOf("ext")), StandardCharsets.UTF_8).split("\\|", -1);
            if (ext.length < 7) {
                return fail(0, "订单信息不全");
            }
            String order = "FW" + STATE.seq.incrementAndGet();
            ORDERS.put(order, with(with(with(new JsonObject(), "userid", a.userId), "price", ext[1]), "recharge_id", ext[6]));
            JsonObject o = with(with(ok(), "order", order), "alipay_url", "");
            return with(with(o, "weixin_url", ""), "alipay_key", "");
        });
        // newest first; page from 0
        on(USER, "/purse/app/get_consume_list", c -> {
            JsonArray all = STATE.list(c.user.userId, "consume");
            JsonArray out = new JsonArray();
            for (int i = all.size() - 1 - c.intOf("page") * PAGE; i >= 0 && out.size() < PAGE; i--) {
                out.add(all.get(i));
            }
            return with(with(ok(), "consume_list", out), "page_count", PAGE);
        });
        on(USER, "/app_manage/second/query_bulletin", c -> with(ok(), "notice_list", STATE.list(0, "notice")));
        on(USER, "/yyapp/app/get_child", c -> {
            JsonArray children = new JsonArray();
            for (Watch w : STATE.watches.values()) {
                if (w.guardians.containsKey(c.user.userId)) {
                    JsonObject child = with(with(new JsonObject(), "watch_userid", w.id), "name", w.info.get("name"));
                    children.add(with(child, "diamond", STATE.json(w.id, "diamond", "0").getAsInt()));
                }
            }
            return with(ok(), "child_list", children);
        });
        on(WATCH, "/yyapp/app/move_diamond", c -> {
            c.user.diamond += STATE.json(c.watch.id, "diamond", "0").getAsInt();
            STATE.put(c.watch.id, "diamond", new JsonPrimitive(0));
            return ok();
        });
    }

    /** A system notice every user gets (NoticeData: the page's url). */
    public static void addNotice(String url) {
        STATE.addRecord(0, "notice", with(new JsonObject(), "url", url).toString());
    }

}
