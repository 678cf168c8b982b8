package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnolin.forwatch.R;
import com.evletix.fwatch.activity.AgreemengActivity;
import com.evletix.fwatch.activity.DailySignActivity;
import com.evletix.fwatch.activity.HabitGoodActivity;
import com.evletix.fwatch.activity.HealthActivity;
import com.evletix.fwatch.activity.TemperatureActivity;
import com.evletix.fwatch.activity.TemperatureHistoryActivity;
import com.evletix.fwatch.activity.TemperatureSetActivity;
import com.evletix.fwatch.activity.WalkActivity;
import com.evletix.fwatch.activity.WalkRankActivity;
import com.evletix.fwatch.activity.WebViewActivity;
import com.evletix.fwatch.activity.WeekReportActivity;
import com.evletix.fwatch.data.api.FavorRecordRsp;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import stubs.server.fwatch.FwState;

/** Temperature, health, steps, habits and the daily sign-in (jobs W45-W49), each from the screen the app opens. */
@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {
    private AppHost host;
    private Guardian guardian;

    @Before
    public void setUp() {
        host = new AppHost();
        guardian = new Guardian(host);
    }

    private static final int TEMPERATURE = 1 << 24;
    private static final int HEART = 1 << 19;
    private static final int NEW_HEALTH = 1 << 28;

    private static String text(AppHost host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** The points of a chart's first line. */
    private static int points(AppHost host, String chart) {
        return ((LineChart) host.find(chart)).getData().getDataSets().get(0).getEntries().size();
    }

    private static String day(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    @Test
    public void measureTheTemperatureSeeItsHistoryAndKeepItsAlarmLimits() {
        guardian.logIn("{name:'小明',new_capability:" + TEMPERATURE + "}");
        FwState.get().data.put(guardian.watchId, "temperature", "{celcius:38.2}");
        guardian.open(TemperatureActivity.class).click("btn_icon");
        assertTrue(host.current() instanceof TemperatureSetActivity);
        // text that is no number leaves the limit as it was
        host.click("linear3").type("edittext", "abc").click("btn_ok").click("linear3").type("edittext", "35.8").click("btn_ok")
                .click("linear4").type("edittext", "37.5").click("btn_ok").click("btn_text").back();
        assertTrue(host.waitFor(TemperatureActivity.class));
        JsonObject param = JsonParser.parseString(FwState.get().data.get(guardian.watchId, "celcius_param")).getAsJsonObject();
        assertEquals(35.8f, param.get("low_celcius").getAsFloat(), 0.01f);
        assertEquals(37.5f, param.get("high_celcius").getAsFloat(), 0.01f);

        host.click("start");
        assertEquals("38.2", text(host, "last_text_aline"));
        // above the high limit just set: the warning comes up
        assertNotNull(host.find("tv_main"));
        host.click("btn_ok").click("last_text_aline");
        assertTrue(host.current() instanceof TemperatureHistoryActivity);
        assertEquals(1, points(host, "chart"));
        // the high limit's line, from the limits the settings screen handed back
        assertEquals(37.5f, ((LineChart) host.find("chart")).getData().getDataSets().get(2).getEntries().get(0).getY(), 0.01f);
        assertTrue(host.texts().toString(), host.texts().contains("38.2℃"));
    }

    @Test
    public void theHealthDashboardShowsHeartRateAndBloodPressureFromTheReadings() {
        guardian.logIn("{name:'小明',new_capability:" + (NEW_HEALTH | HEART) + "}");
        long now = System.currentTimeMillis() / 1000;
        FwState.get().addRecord(guardian.watchId, "heart", "{heart_rate:88,high_pressure:125,low_pressure:80,blood_oxygen:97,health_time:" + (now - 3600) + "}");
        FwState.get().addRecord(guardian.watchId, "heart", "{heart_rate:72,high_pressure:118,low_pressure:76,blood_oxygen:98,health_time:" + now + "}");
        guardian.open(HealthActivity.class);
        for (String shown : new String[]{"72", "88", "118", "76", "98%"}) {
            assertTrue(shown + " in " + host.texts(), host.texts().contains(shown));
        }
        assertEquals(host.current().getString(R.string.heart_title2), text(host, "heart_title"));
        assertEquals(2, points(host, "blood_chart"));
    }

    @Test
    public void seeTodaysStepsTheHistoryAndTheRanking() {
        guardian.logIn("{name:'小明',step:60,weight:30}");
        FwState.get().addRecord(guardian.watchId, "step", "{date:'" + day(1) + "',step:6000,target:8000}");
        FwState.get().addRecord(guardian.watchId, "step", "{date:'" + day(0) + "',step:4321,target:8000}");
        FwState.Watch rival = FwState.get().addWatch(guardian.watchId + 50000, "13655550000", 1);
        rival.info.addProperty("name", "小红");
        FwState.get().addRecord(rival.id, "step", "{date:'" + day(0) + "',step:9000,target:8000}");

        guardian.open(WalkActivity.class);
        assertEquals("4321", text(host, "walk_today_step"));
        assertEquals("目标8000步", text(host, "walk_target"));
        host.click("walk_history");
        assertEquals("4321步", text(host, "watch_walk_step"));
        assertEquals(7, points(host, "linechart"));
        host.back().click("walk_rank");
        assertEquals("小红", text(host, "name1"));
        assertEquals("9000", text(host, "step1"));
        assertEquals("4321", text(host, "step"));
        // shared from the ranking (the share ends cancelled: nothing is sent)
        host.click("btn_text").click("share_wx");
        assertNull(host.find("share_wx"));
        assertTrue(host.current() instanceof WalkRankActivity);
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aHelpPageAndLastWeeksReportShowTheirText() throws Exception {
        guardian.logIn("{name:'小明',new_capability:" + (NEW_HEALTH | HEART) + "}");
        Calendar wednesday = Calendar.getInstance();
        wednesday.setFirstDayOfWeek(Calendar.MONDAY);
        wednesday.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        wednesday.add(Calendar.WEEK_OF_YEAR, -1);
        FwState.get().addRecord(guardian.watchId, "heart", "{heart_rate:80,high_pressure:110,low_pressure:70,blood_oxygen:98,health_time:"
                + wednesday.getTimeInMillis() / 1000 + "}");
        guardian.open(HealthActivity.class).click("explain2");
        assertTrue(host.current() instanceof AgreemengActivity);
        assertTrue(page(host.current().getIntent().getStringExtra("url")).contains("静息心率60至100次/分为正常"));

        // the week report, as its message opens it
        host.start(new Intent(RuntimeEnvironment.getApplication(), WeekReportActivity.class).putExtra("watch_userid", guardian.watchId));
        assertTrue(host.waitFor(WebViewActivity.class));
        String report = page(host.current().getIntent().getStringExtra("url"));
        assertTrue(report, report.contains("心率测量1次，平均80次/分"));
    }

    @Test
    public void addAHabitLikeItAndSeeTheLikesAndPrizes() {
        guardian.logIn("{name:'小明'}");
        FwState.get().data.put(guardian.watchId, "bought", "['HB0001']");
        guardian.open(HabitGoodActivity.class).click("cv_add_habit").click("按时起床").click("btn_text");
        assertTrue(host.waitFor(HabitGoodActivity.class));
        host.click("habit_like");
        assertEquals("1", text(host, "tv_favors_today"));
        assertEquals(host.current().getString(R.string.habit_liked), text(host, "habit_like"));

        host.click("cv_favors_record");
        assertEquals("1", text(host, "tv_have_Favors"));
        assertEquals("10", text(host, "tv_favor_grade_one"));
        assertEquals("150", text(host, "tv_favor_grade_five"));
        ListView record = (ListView) host.find("lv_record");
        assertEquals(1, record.getAdapter().getCount());
        assertEquals("按时起床", ((FavorRecordRsp.habit_list) record.getAdapter().getItem(0)).getHabit_name());
        host.click("iv_to_prize_zone");
        assertEquals(host.current().getString(R.string.prize_likes_have, 1), text(host, "like_count"));
        host.click("卡通贴纸");
        assertEquals(host.current().getString(R.string.prize_likes_short), AppHost.toast());
    }

    @Test
    public void anExpiredHabitServiceShowsItsChargeTextAndStaysLocked() {
        guardian.logIn("{name:'小明'}");
        FwState.get().data.put(guardian.watchId, "habits", "[{habit_id:202,habit_name:'每天阅读'}]");
        guardian.open(HabitGoodActivity.class);
        assertTrue(host.texts().contains("好习惯服务已到期，开通后可继续为孩子点赞、领取奖品"));
        assertEquals(View.GONE, host.find("habit_like").getVisibility());
        host.click("每天阅读");
        assertNotNull(host.find(host.current().getString(R.string.habit_renew)));
    }

    @Test
    public void healthStepsHabitsAndTemperatureOpenFromTheHomeTab() {
        guardian.logIn("{name:'小明'}");
        String[] names = {"健康", "运动", "好习惯", "体温"};
        Class<?>[] screens = {HealthActivity.class, WalkActivity.class, HabitGoodActivity.class, TemperatureActivity.class};
        for (int i = 0; i < names.length; i++) {
            WatchSteps.open(host, names[i]);
            assertTrue(names[i], screens[i].isInstance(host.current()));
            host.back();
        }
    }

    @Test
    public void theSignInTipOfTheMainScreenLeadsToTheSignInPage() {
        Guardian.register(host, guardian.mobile);
        assertTrue(host.waitUntil(() -> host.find("去签到") != null, 5000));
        host.click("去签到");
        assertTrue(host.waitFor(DailySignActivity.class));
    }

    @Test
    public void signInTodayGetThePointsAndASecondSignInIsRefused() {
        guardian.logIn("{name:'小明'}");
        guardian.open(DailySignActivity.class);
        assertEquals("0", text(host, "point"));
        host.click("sign");
        assertEquals("5", text(host, "point"));
        assertEquals(host.current().getString(R.string.sign_point3, 5), text(host, "tip"));

        host.click("close").back();
        guardian.open(DailySignActivity.class);
        assertEquals(host.current().getString(R.string.has_sign), text(host, "sign"));
        assertEquals("5", text(host, "point"));
        host.find("sign").performClick();
        host.settle();
        assertEquals("今天已签到", AppHost.toast());
        assertEquals("5", text(host, "point"));
    }
}
