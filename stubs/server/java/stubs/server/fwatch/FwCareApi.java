package stubs.server.fwatch;

import static stubs.server.fwatch.FwApi.byDay;
import static stubs.server.fwatch.FwApi.find;
import static stubs.server.fwatch.FwApi.today;
import static stubs.server.fwatch.FwHttpServer.STATE;
import static stubs.server.fwatch.FwHttpServer.WATCH;
import static stubs.server.fwatch.FwHttpServer.fail;
import static stubs.server.fwatch.FwHttpServer.merge;
import static stubs.server.fwatch.FwHttpServer.ok;
import static stubs.server.fwatch.FwHttpServer.on;
import static stubs.server.fwatch.FwHttpServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubs.server.cmd.CmdServer;
import stubs.server.fwatch.FwState.Watch;
import stubs.server.reader.HttpStandIn;

/**
 * The stand-in's answers for a watch's health and care, registered after FwApi
 * (same paths replace its generic ones). Readings are FwState.addRecord kinds: "celcius"
 * {celcius, celcius_time}, "heart" {heart_rate, high_pressure, low_pressure, blood_oxygen,
 * health_time}, "step" {date yyyy-MM-dd, step, target}, "apppower" (AppPowerInfo); a measurement
 * the watch answers (command 10496 / 8448, from WatchState "temperature" {celcius} and
 * "heart_rate") adds one. The summary grades them as the server does. Habits, likes and prizes
 * are kept per watch; the offer is habits.json; liking needs the habit service app bought for
 * the watch (its id in the watch's "bought" list), otherwise the service reads as expired.
 */
final class FwCareApi {

    private static final String OK = "0xFF4CAF50";
    private static final String LOW = "0xFF2196F3";
    private static final String HIGH = "0xFFFF9800";
    private static final String ALARM = "0xFFF44336";
    private static JsonObject sOffer;

    private FwCareApi() {
    }

    static void register() {
        try (InputStream in = FwCareApi.class.getResourceAsStream("/fwatch/habits.json")) {
            sOffer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        CmdServer.get().answered = FwCareApi::watchAnswered;
        on(WATCH, "/celcius/second/get_health_task", c -> with(ok(), "task_list", STATE.list(c.watch.id, "health_task")));
        on(WATCH, "/celcius/second/get_health_data", c -> health(c.watch.id, c.stringOf("date")));
        on(WATCH, "/dev_manage/second/get_heartrate", c -> {
            JsonArray heart = STATE.list(c.watch.id, "heart");
            return heart.size() == 0 ? ok() : merge(ok(), last(heart));
        });
        steps();
        habits();
        pages();
    }

    /** A measurement the watch answered adds its reading; stopping or removing an app changes its power list. */
    private static void watchAnswered(int watch, int cmd, String json, String[] answer) {
        if (!"2".equals(answer[0])) {
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        String heart = STATE.data.get(watch, "heart_rate");
        if (cmd == 0x2900) {
            JsonObject param = STATE.json(watch, "celcius_param", "{}").getAsJsonObject();
            JsonObject reading = JsonParser.parseString(answer[1]).getAsJsonObject();
            reading.add("celcius_aline", param.has("celcius_aline") ? param.get("celcius_aline") : new JsonPrimitive(0));
            STATE.addRecord(watch, "celcius", with(reading, "celcius_time", now).toString());
        }
        if ((cmd == 0x2900 || cmd == 8448) && heart != null) {
            STATE.addRecord(watch, "heart", with(JsonParser.parseString(heart).getAsJsonObject(), "health_time", now).toString());
        }
        if (cmd == 0x2700) { // SET_WATCH_POWER_APP {p: package, a: "1" uninstall, "2" stop}
            JsonObject set = JsonParser.parseString(json).getAsJsonObject();
            JsonArray apps = STATE.list(watch, "apppower");
            int at = find(apps, "packagename", set.get("p").getAsString());
            if (at >= 0 && "1".equals(set.get("a").getAsString())) {
                apps.remove(at);
            } else if (at >= 0) {
                apps.get(at).getAsJsonObject().addProperty("run", 0);
            }
            STATE.put(watch, "apppower", apps);
        }
    }

    // ---- health: the latest readings graded, and a day's lists ----

    private static JsonObject health(int watch, String date) {
        JsonArray celcius = byDay(STATE.list(watch, "celcius"), "celcius_time", date);
        JsonArray heart = byDay(STATE.list(watch, "heart"), "health_time", date);
        JsonObject o = with(with(ok(), "celcius_list", celcius), "heart_list", heart);
        long time = 0;
        if (celcius.size() > 0) {
            JsonObject param = STATE.json(watch, "celcius_param", "{}").getAsJsonObject();
            float value = last(celcius).get("celcius").getAsFloat();
            float high = param.has("high_celcius") ? param.get("high_celcius").getAsFloat() : 37.3f;
            float low = param.has("low_celcius") ? param.get("low_celcius").getAsFloat() : 36.0f;
            String color = value > high ? ALARM : value < low ? LOW : OK;
            with(with(o, "celcius", last(celcius).get("celcius").getAsString()), "celcius_color", color);
            with(o, "health_desc", (value > high ? "体温偏高" : value < low ? "体温偏低" : "体温正常") + "|" + color);
            time = last(celcius).get("celcius_time").getAsLong();
        }
        if (heart.size() > 0) {
            JsonObject h = last(heart);
            merge(o, h);
            int rate = h.get("heart_rate").getAsInt();
            int grade = rate < 60 ? 1 : rate <= 100 ? 2 : rate <= 120 ? 3 : 4;
            with(o, "heart_color", new String[]{LOW, OK, HIGH, ALARM}[grade - 1] + "|" + grade);
            int max = 0;
            int min = Integer.MAX_VALUE;
            for (JsonElement e : heart) {
                max = Math.max(max, e.getAsJsonObject().get("heart_rate").getAsInt());
                min = Math.min(min, e.getAsJsonObject().get("heart_rate").getAsInt());
            }
            with(with(o, "max_heart", max), "min_heart", min);
            with(o, "high_color", pressure(h.get("high_pressure").getAsInt(), 90, 139));
            with(o, "low_color", pressure(h.get("low_pressure").getAsInt(), 60, 89));
            with(o, "blood_color", h.get("blood_oxygen").getAsInt() < 95 ? HIGH : OK);
            time = Math.max(time, h.get("health_time").getAsLong());
        }
        return time > 0 ? with(o, "health_time", time) : o;
    }

    /** "color|level": -1 below low, 0 up to normal, 1..3 for each 20 above it. */
    private static String pressure(int value, int low, int normal) {
        int level = value < low ? -1 : value <= normal ? 0 : Math.min(3, (value - normal - 1) / 20 + 1);
        return (level < 0 ? LOW : level == 0 ? OK : level == 1 ? HIGH : ALARM) + "|" + level;
    }

    private static JsonObject last(JsonArray list) {
        return list.get(list.size() - 1).getAsJsonObject();
    }

    // ---- steps: today, the last seven days, today's ranking ----

    private static void steps() {
        on(WATCH, "/step/second/get_today", c -> merge(ok(), day(c.watch.id, 0)));
        on(WATCH, "/step/second/get_his", c -> {
            JsonArray week = new JsonArray();
            for (int i = 6; i >= 0; i--) {
                week.add(day(c.watch.id, i));
            }
            return with(ok(), "history", week);
        });
        on(WATCH, "/step/second/ranking", c -> {
            List<Watch> ranked = new ArrayList<Watch>(STATE.watches.values());
            ranked.sort((a, b) -> day(b.id, 0).get("step").getAsInt() - day(a.id, 0).get("step").getAsInt());
            JsonArray out = new JsonArray();
            JsonObject mine = null;
            for (Watch w : ranked) {
                JsonObject r = with(with(new JsonObject(), "nickname", w.info.get("name")), "header_url", w.info.get("head_url"));
                out.add(with(with(r, "step", day(w.id, 0).get("step")), "serial_no", out.size() + 1));
                mine = w == c.watch ? r : mine;
            }
            return with(with(ok(), "ranking_list", out), "my_ranking", mine);
        });
    }

    /** {step, target} of the day daysAgo days before today (0 steps when none was reported). */
    private static JsonObject day(int watch, int daysAgo) {
        String date = today(-daysAgo);
        int at = find(STATE.list(watch, "step"), "date", date);
        JsonObject d = at < 0 ? with(new JsonObject(), "step", 0) : STATE.list(watch, "step").get(at).getAsJsonObject();
        return with(with(new JsonObject(), "step", d.get("step")), "target", d.has("target") ? d.get("target") : new JsonPrimitive(0));
    }

    // ---- the health pages (health.example:9022): the help of each reading, the week report ----

    private static void pages() {
        String[][] help = {
                {"celcius", "体温说明", "腋下体温36.0℃至37.3℃为正常；高于37.3℃为体温偏高，低于36.0℃为体温偏低。手表测的是腕部温度，仅供参考。"},
                {"heart", "心率说明", "静息心率60至100次/分为正常；低于60次/分为偏低，100至120次/分为偏高，高于120次/分为过高。"},
                {"blood", "血压说明", "收缩压90至139mmHg、舒张压60至89mmHg为正常；低于下限为偏低，高出上限每20mmHg升高一级。"}};
        for (String[] h : help) {
            FwHttpServer.page("/artdir/" + h[0] + ".html", q -> html(h[1], "<p>" + h[2] + "</p>"));
        }
        FwHttpServer.page("/artdir/week_report.html", FwCareApi::weekReport);
    }

    static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** The week from week (yyyy-MM-dd, a Monday) of watch_userid: steps each day, heart rate and temperature readings. */
    private static String weekReport(String query) {
        Map<String, String> q = HttpStandIn.params(query);
        Watch w = STATE.watches.get(Integer.parseInt(q.getOrDefault("watch_userid", "0")));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long monday;
        try {
            monday = format.parse(q.getOrDefault("week", "")).getTime();
        } catch (ParseException e) {
            monday = -1;
        }
        if (w == null || monday < 0) {
            return html("健康周报", "<p>没有这只手表这一周的周报</p>");
        }
        StringBuilder body = new StringBuilder("<p>" + w.info.get("name").getAsString() + "　" + q.get("week") + "起的一周</p><p>");
        JsonArray heart = new JsonArray();
        JsonArray celcius = new JsonArray();
        int steps = 0;
        for (int i = 0; i < 7; i++) {
            String day = format.format(new Date(monday + i * 86400000L + 3600000L));
            JsonArray step = byDay(STATE.list(w.id, "step"), "date", day);
            int n = step.size() == 0 ? 0 : last(step).get("step").getAsInt();
            steps += n;
            body.append(day).append("　").append(n).append("步<br>");
            heart.addAll(byDay(STATE.list(w.id, "heart"), "health_time", day));
            celcius.addAll(byDay(STATE.list(w.id, "celcius"), "celcius_time", day));
        }
        body.append("</p><p>本周共").append(steps).append("步</p><p>");
        if (heart.size() == 0) {
            body.append("本周没有心率记录");
        } else {
            int sum = 0;
            int max = 0;
            int min = Integer.MAX_VALUE;
            for (JsonElement e : heart) {
                int rate = e.getAsJsonObject().get("heart_rate").getAsInt();
                sum += rate;
                max = Math.max(max, rate);
                min = Math.min(min, rate);
            }
            body.append("心率测量").append(heart.size()).append("次，平均").append(sum / heart.size()).append("次/分，最低")
                    .append(min).append("，最高").append(max);
        }
        body.append("</p><p>");
        if (celcius.size() == 0) {
            body.append("本周没有体温记录");
        } else {
            float max = 0;
            for (JsonElement e : celcius) {
                max = Math.max(max, e.getAsJsonObject().get("celcius").getAsFloat());
            }
            body.append("体温测量").append(celcius.size()).append("次，最高").append(max).append("℃");
        }
        return html("健康周报", body.append("</p>").toString());
    }

    // ---- habits, likes and prizes ----

    private static void habits() {
        on(WATCH, "/habit_reward/second/query_main", c -> {
            Watch w = c.watch;
            JsonArray habits = STATE.list(w.id, "habits");
            JsonArray likes = STATE.list(w.id, "likes");
            int today = 0;
            for (JsonElement h : habits) {
                int n = 0;
                boolean liked = false;
                for (JsonElement l : likes) {
                    if (l.getAsJsonObject().get("habit_id").equals(h.getAsJsonObject().get("habit_id"))) {
                        n++;
                        liked |= l.getAsJsonObject().get("like_time").getAsString().startsWith(today(0));
                    }
                }
                with(with(h.getAsJsonObject(), "like_count", n), "is_like", liked);
                today += liked ? 1 : 0;
            }
            JsonObject o = with(with(with(ok(), "name", w.info.get("name")), "head_url", w.info.get("head_url")), "habit_list", habits);
            with(with(with(o, "age", w.info.has("age") ? w.info.get("age") : new JsonPrimitive(0)), "like_count", today), "ranking", rank(w.id));
            with(with(o, "prize_count", STATE.list(w.id, "prize_orders").size()), "is_expire", expired(w.id));
            return with(with(o, "app_id", sOffer.get("service_app")), "charge_desc", sOffer.get("charge_desc"));
        });
        on(WATCH, "/habit_reward/second/get_sys_habit", c -> {
            JsonArray cates = sOffer.getAsJsonArray("cate_list").deepCopy();
            for (JsonElement cate : cates) {
                for (JsonElement h : cate.getAsJsonObject().getAsJsonArray("habit_list")) {
                    int id = h.getAsJsonObject().get("habit_id").getAsInt();
                    int people = 0;
                    for (Watch w : STATE.watches.values()) {
                        people += find(STATE.list(w.id, "habits"), "habit_id", id) >= 0 ? 1 : 0;
                    }
                    with(with(h.getAsJsonObject(), "people_num", people), "is_select", find(STATE.list(c.watch.id, "habits"), "habit_id", id) >= 0);
                }
            }
            return with(with(ok(), "cate_list", cates), "habit_limit", sOffer.get("habit_limit"));
        });
        // type 0: these are the watch's habits now; any other: remove these
        on(WATCH, "/habit_reward/second/do_habit", c -> {
            JsonArray habits = c.intOf("type") == 0 ? new JsonArray() : STATE.list(c.watch.id, "habits");
            for (JsonElement h : c.arrayOf("habit_list")) {
                int id = h.getAsJsonObject().get("habit_id").getAsInt();
                if (c.intOf("type") != 0 && find(habits, "habit_id", id) >= 0) {
                    habits.remove(find(habits, "habit_id", id));
                } else if (c.intOf("type") == 0 && offered(id) != null) {
                    habits.add(offered(id));
                }
            }
            STATE.put(c.watch.id, "habits", habits);
            return ok();
        });
        on(WATCH, "/habit_reward/second/like", c -> {
            JsonArray habits = STATE.list(c.watch.id, "habits");
            int at = find(habits, "habit_id", c.intOf("habit_id"));
            if (expired(c.watch.id) || at < 0) {
                return fail(0, at < 0 ? "没有这个习惯" : sOffer.get("charge_desc").getAsString());
            }
            for (JsonElement l : STATE.list(c.watch.id, "likes")) {
                if (l.getAsJsonObject().get("habit_id").getAsInt() == c.intOf("habit_id")
                        && l.getAsJsonObject().get("like_time").getAsString().startsWith(today(0))) {
                    return fail(0, "今天已经点过赞了");
                }
            }
            JsonObject like = with(new JsonObject(), "habit_id", c.intOf("habit_id"));
            with(with(like, "habit_name", habits.get(at).getAsJsonObject().get("habit_name")), "like_time", now());
            STATE.addRecord(c.watch.id, "likes", like.toString());
            return ok();
        });
        on(WATCH, "/habit_reward/second/query_like_his", c -> {
            JsonArray newest = new JsonArray();
            JsonArray likes = STATE.list(c.watch.id, "likes");
            for (int i = likes.size() - 1; i >= 0; i--) {
                newest.add(likes.get(i));
            }
            return with(prizes(c.watch.id), "habit_list", newest);
        });
        on(WATCH, "/habit_reward/second/prize_zone", c -> prizes(c.watch.id));
        on(WATCH, "/habit_reward/second/commit_order", c -> {
            JsonArray prizes = prizes(c.watch.id).getAsJsonArray("prize_list");
            int at = find(prizes, "prize_id", c.intOf("prize_id"));
            if (at < 0 || find(STATE.list(c.watch.id, "prize_orders"), "prize_id", c.intOf("prize_id")) >= 0) {
                return fail(0, at < 0 ? "奖品不存在" : "已经领取过这个奖品");
            }
            JsonObject prize = prizes.get(at).getAsJsonObject();
            if (STATE.list(c.watch.id, "likes").size() < prize.get("like_count").getAsInt()) {
                return fail(0, "点赞数不足");
            }
            String orderId = "PZ" + STATE.seq.incrementAndGet();
            JsonObject order = merge(merge(new JsonObject(), prize), c.rest());
            STATE.addRecord(c.watch.id, "prize_orders", with(with(order, "order_id", orderId), "order_time", now()).toString());
            return with(ok(), "order_id", orderId);
        });
        on(WATCH, "/habit_reward/second/my_prize", c -> with(ok(), "prize_list", STATE.list(c.watch.id, "prize_orders")));
        on(WATCH, "/habit_reward/second/query_trace", c -> {
            JsonArray orders = STATE.list(c.watch.id, "prize_orders");
            int at = find(orders, "order_id", c.stringOf("order_id"));
            if (at < 0) {
                return fail(0, "订单不存在");
            }
            JsonArray trace = new JsonArray();
            trace.add(orders.get(at).getAsJsonObject().get("order_time").getAsString() + "  订单已提交，等待发货");
            return with(ok(), "trace", trace);
        });
        on(WATCH, "/habit_reward/second/ranking", c -> {
            List<Watch> ranked = byLikes();
            JsonArray out = new JsonArray();
            for (Watch w : ranked) {
                JsonObject r = with(with(new JsonObject(), "serial_no", out.size() + 1), "nickname", w.info.get("name"));
                out.add(with(r, "like_count", STATE.list(w.id, "likes").size()));
            }
            return with(ok(), "ranking_list", out);
        });
    }

    /** The habit service is paid up while its app is in the watch's bought list. */
    private static boolean expired(int watch) {
        return !STATE.list(watch, "bought").contains(sOffer.get("service_app"));
    }

    private static JsonObject offered(int habitId) {
        for (JsonElement cate : sOffer.getAsJsonArray("cate_list")) {
            JsonArray list = cate.getAsJsonObject().getAsJsonArray("habit_list");
            int at = find(list, "habit_id", habitId);
            if (at >= 0) {
                return list.get(at).getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** {like_count: all the watch's likes, prize_list with how many watches ordered each}. */
    private static JsonObject prizes(int watch) {
        JsonArray prizes = sOffer.getAsJsonArray("prize_list").deepCopy();
        for (JsonElement p : prizes) {
            int owners = 0;
            for (Watch w : STATE.watches.values()) {
                owners += find(STATE.list(w.id, "prize_orders"), "prize_id", p.getAsJsonObject().get("prize_id").getAsInt()) >= 0 ? 1 : 0;
            }
            p.getAsJsonObject().addProperty("own_count", owners);
        }
        return with(with(ok(), "like_count", STATE.list(watch, "likes").size()), "prize_list", prizes);
    }

    /** Watches with habits, most likes first. */
    private static List<Watch> byLikes() {
        List<Watch> ranked = new ArrayList<Watch>();
        for (Watch w : STATE.watches.values()) {
            if (STATE.list(w.id, "habits").size() > 0) {
                ranked.add(w);
            }
        }
        ranked.sort((a, b) -> STATE.list(b.id, "likes").size() - STATE.list(a.id, "likes").size());
        return ranked;
    }

    private static int rank(int watch) {
        List<Watch> ranked = byLikes();
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).id == watch) {
                return i + 1;
            }
        }
        return 0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
