package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.aigestudio.wheelpicker.WheelPicker;
import com.elnolin.forwatch.R;
import com.evletix.fwatch.activity.AlarmActivity;
import com.evletix.fwatch.activity.AppForbiddenActivity;
import com.evletix.fwatch.activity.CourseActivity;
import com.evletix.fwatch.activity.FindWatchActivity;
import com.evletix.fwatch.activity.HealthActivity;
import com.evletix.fwatch.activity.MainActivity;
import com.evletix.fwatch.activity.WatchForbiddenActivity;
import com.evletix.fwatch.activity.WatchForbiddenActivityNew;
import com.evletix.fwatch.activity.WatchPowerActivity;
import com.evletix.fwatch.activity.WatchPowerInfoActivity;
import com.evletix.fwatch.activity.WatchPowerRankActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.leaking.slideswitch.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.fwatch.FwState;

/** The watch's settings and remote control (jobs W37-W44), each from the screen the app opens. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsJobsTest {
    private AppHost host;
    private Guardian guardian;

    @Before
    public void setUp() {
        host = new AppHost();
        guardian = new Guardian(host);
    }

    /** What the stand-in holds for the watch under name. */
    private JsonElement held(String name) {
        String json = FwState.get().data.get(guardian.watchId, name);
        return json == null ? new JsonArray() : JsonParser.parseString(json);
    }

    /** Picks HH:mm on the time wheels of the open picker and confirms. */
    private static void pickTime(AppHost host, int hour, int minute) {
        ((WheelPicker) host.find("wheelpicker_hour")).setSelectedItemPosition(hour);
        ((WheelPicker) host.find("wheelpicker_minute")).setSelectedItemPosition(minute);
        host.click("btn_ok");
    }

    /** A view of a list's row, once the list has laid that row out. */
    private static View row(AppHost host, String list, int position, int child) {
        ListView view = (ListView) host.find(list);
        view.requestLayout();
        assertTrue(list + " row " + position, host.waitUntil(() -> view.getChildCount() > position, 3000));
        return view.getChildAt(position).findViewById(child);
    }

    @Test
    public void addTwoAlarmsSwitchOneOffAndReadThemBack() {
        guardian.logIn("{name:'小明'}");
        guardian.open(AlarmActivity.class, "type", 3);
        for (int hour : new int[]{7, 21}) {
            host.click("rl_add_alarm").click("txt_time");
            pickTime(host, hour, 30);
            host.click("monday").click("btn_text");
            assertTrue(host.waitFor(AlarmActivity.class));
        }
        ((ToggleButton) row(host, "listview_alarm", 1, R.id.btn_slide)).performClick();
        host.settle();

        JsonArray alarms = held("alarm3").getAsJsonArray();
        assertEquals(2, alarms.size());
        assertEquals("07:30", alarms.get(0).getAsJsonObject().get("time").getAsString());
        assertEquals("0000001", alarms.get(0).getAsJsonObject().get("weekday").getAsString());
        assertTrue(alarms.get(0).getAsJsonObject().get("disable").getAsBoolean());
        assertFalse(alarms.get(1).getAsJsonObject().get("disable").getAsBoolean());

        host.back();
        guardian.open(AlarmActivity.class, "type", 3);
        assertEquals(2, ((ListView) host.find("listview_alarm")).getAdapter().getCount());
        assertEquals("21:30", ((TextView) row(host, "listview_alarm", 1, R.id.txt_alarm_time)).getText().toString());
        assertFalse(((ToggleButton) row(host, "listview_alarm", 1, R.id.btn_slide)).getToggleState());
    }

    @Test
    public void anAlarmTheWatchAlreadyHoldsIsSwitchedOffOnANewPhone() {
        guardian.logIn("{name:'小明'}");
        FwState.get().data.put(guardian.watchId, "alarm3", "[{alarm_id:1,time:'07:30',weekday:'0000001',disable:false}]");
        FwState.get().data.put(guardian.watchId, "alarm_version3", "{version_alarm:1,version_voice:0}");
        guardian.open(AlarmActivity.class, "type", 3);
        ((ToggleButton) row(host, "listview_alarm", 0, R.id.btn_slide)).performClick();
        host.settle();
        assertTrue(held("alarm3").getAsJsonArray().get(0).getAsJsonObject().get("disable").getAsBoolean());
        assertTrue(host.current() instanceof AlarmActivity);
    }

    @Test
    public void setMondaysLessonsAndReadThemBack() {
        guardian.logIn("{name:'小明',version:107}");
        guardian.open(CourseActivity.class);
        // viewing first: the button offers editing, the rows to add lessons come with it
        assertEquals(host.current().getString(R.string.edit), ((TextView) host.find("btn_text")).getText().toString());
        assertEquals(View.GONE, host.find("add_morning_course").getVisibility());
        host.click("btn_text");
        String monday = host.current().getString(R.string.mon);
        while (!monday.equals(((TextView) host.find("txt_weekday")).getText().toString())) {
            host.click("btn_last_weekday");
        }
        host.click("add_morning_course").type("et_lesson", "语文").click("btn_text");

        JsonArray courses = held("courses").getAsJsonObject().getAsJsonArray("courses");
        JsonObject mon = null;
        for (JsonElement c : courses) {
            mon = "1".equals(c.getAsJsonObject().get("weekday").getAsString()) ? c.getAsJsonObject() : mon;
        }
        assertEquals("语文", mon.getAsJsonArray("morning").get(0).getAsJsonObject().get("lesson").getAsString());

        host.back();
        guardian.open(CourseActivity.class);
        while (!monday.equals(((TextView) host.find("txt_weekday")).getText().toString())) {
            host.click("btn_last_weekday");
        }
        assertTrue(host.texts().toString(), host.texts().contains("语文"));
    }

    @Test
    public void aTimetableOverTheLimitIsRefusedAndThePageStaysUsable() {
        guardian.logIn("{name:'小明',version:107}");
        guardian.open(CourseActivity.class);
        host.click("btn_text").click("add_morning_course");
        host.type("et_lesson", new String(new char[1000]).replace('\0', '语')).click("btn_text");
        assertEquals(host.current().getString(R.string.course_data), AppHost.toast());
        // still editing, and the lists draw what they now hold
        assertEquals(host.current().getString(R.string.save), ((TextView) host.find("btn_text")).getText().toString());
        View decor = host.current().getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void addAQuietPeriodAndSeeItAfterARestart() {
        guardian.logIn("{name:'小明'}");
        guardian.open(WatchForbiddenActivityNew.class).click("add_forbiden");
        ((WheelPicker) host.find("wheelpicker_hour_start")).setSelectedItemPosition(8);
        ((WheelPicker) host.find("wheelpicker_hour_end")).setSelectedItemPosition(11);
        host.click("monday").click("btn_text");
        assertTrue(host.waitFor(WatchForbiddenActivityNew.class));

        JsonObject period = held("forbidden_new").getAsJsonObject().getAsJsonArray("forbidden").get(0).getAsJsonObject();
        assertEquals("08:00", period.get("start_time").getAsString());
        assertEquals("11:00", period.get("end_time").getAsString());

        host.restart();
        assertTrue(host.waitFor(MainActivity.class));
        guardian.open(WatchForbiddenActivityNew.class);
        assertTrue(host.texts().toString(), host.texts().contains("08:00") && host.texts().contains("11:00"));
    }

    @Test
    public void disableAnAppOnTheWatchAndReadTheListBack() {
        // a new watch as the stand-in gives it, with the old class-time setting switched on first
        guardian.logIn("{name:'小明'}");
        FwState.get().data.put(guardian.watchId, "apps",
                "[{name:'相机',package_name:'com.watch.camera'},{name:'小游戏',package_name:'com.watch.game'}]");
        guardian.open(WatchForbiddenActivity.class).click("btn_text").click("btn_slide").click("monday").click("add_forbiden");
        ((TimePicker) host.find("timePicker1")).setCurrentHour(8);
        ((TimePicker) host.find("timePicker2")).setCurrentHour(10);
        host.click(host.current().getString(R.string.ok)).click("btn_text").back();
        guardian.open(AppForbiddenActivity.class);
        ((ToggleButton) row(host, "lv_watch_story_detail", 1, R.id.toggle)).performClick();
        host.click("save");
        assertEquals("[\"com.watch.game\"]", held("forbidden").toString());

        host.back();
        guardian.open(AppForbiddenActivity.class);
        // the switch shows "allowed"
        assertTrue(((ToggleButton) row(host, "lv_watch_story_detail", 0, R.id.toggle)).getToggleState());
        assertFalse(((ToggleButton) row(host, "lv_watch_story_detail", 1, R.id.toggle)).getToggleState());
        // and the class-time setting is still the one saved
        host.back();
        guardian.open(WatchForbiddenActivity.class);
        assertTrue(((ToggleButton) host.find("btn_slide")).getToggleState());
        assertTrue(((CheckBox) host.find("monday")).isChecked());
    }

    @Test
    public void setPowerOnAndPowerOffTimes() {
        guardian.logIn("{name:'小明'}");
        guardian.open(WatchPowerActivity.class).click("rl_poweron");
        pickTime(host, 6, 45);
        host.click("rl_poweroff");
        pickTime(host, 21, 0);
        ((ToggleButton) host.find("tb_poweron")).setToggleOn();
        ((ToggleButton) host.find("tb_poweroff")).setToggleOn();
        host.click("btn_text");

        JsonArray job = held("cmd4352").getAsJsonObject().getAsJsonArray("job");
        assertEquals("{\"type\":0,\"time\":\"06:45\",\"open\":1}", job.get(0).toString());
        assertEquals("{\"type\":1,\"time\":\"21:00\",\"open\":1}", job.get(1).toString());
        host.back();
        guardian.open(WatchPowerActivity.class);
        assertEquals("06:45", ((TextView) host.find("tv_poweron")).getText().toString());
    }

    @Test
    public void seeTheBatteryRankingAndStopOneApp() {
        guardian.logIn("{name:'小明',company:'ZM01'}");
        FwState.get().addRecord(guardian.watchId, "apppower",
                "{appname:'小游戏',packagename:'com.watch.game',power:55,run:1,isInstall:2,detail:[{detail_key:'前台',detail_value:'40分钟'}]}");
        guardian.open(WatchPowerRankActivity.class);
        assertTrue(host.texts().toString(), host.texts().contains("55%"));
        host.click("小游戏");
        assertTrue(host.current() instanceof WatchPowerInfoActivity);
        assertTrue(host.texts().contains("40分钟"));
        host.click("stop_app").click("btn_top");
        assertEquals(host.current().getString(R.string.app_has_stop), AppHost.toast());
        assertEquals(0, held("apppower").getAsJsonArray().get(0).getAsJsonObject().get("run").getAsInt());

        host.back();
        assertTrue(host.current() instanceof WatchPowerRankActivity);
        assertEquals(View.GONE, row(host, "lv_power_rank", 0, R.id.isrun).getVisibility());
    }

    @Test
    public void makeTheWatchRingAndHearWhenItIsOffline() {
        guardian.logIn("{name:'小明'}");
        guardian.open(FindWatchActivity.class).click("find").click("btn_top");
        assertEquals(host.current().getString(R.string.cmd_success), AppHost.toast());

        FwState.get().data.setOnline(guardian.watchId, false);
        host.click("find").click("btn_top");
        assertEquals(host.current().getString(R.string.watch_outline), AppHost.toast());
    }

    @Test
    public void addACalendarEventAndAHealthTaskThenDeleteTheTask() {
        guardian.logIn("{name:'小明',new_capability:" + 0x10000000 + "}");
        guardian.open(HealthActivity.class, "page", 2);
        host.click("add_calendar").type("content", "去医院复查").click("btn_text");
        assertTrue(host.waitFor(HealthActivity.class));
        host.click("add_health_task").click("btn_text");
        assertTrue(host.waitFor(HealthActivity.class));
        // a second task at the first one's time is refused
        host.click("add_health_task").click("btn_text");
        assertEquals("该时间已有任务", AppHost.toast());
        host.back();
        assertEquals(2, ((ListView) host.find("task_list")).getAdapter().getCount());
        assertEquals(2, held("health_task").getAsJsonArray().size());

        host.click("任务1").click("delete").click("btn_top");
        assertTrue(host.waitFor(HealthActivity.class));
        JsonArray tasks = held("health_task").getAsJsonArray();
        assertEquals(1, tasks.size());
        assertEquals("去医院复查", tasks.get(0).getAsJsonObject().get("task_content").getAsString());
        assertEquals(1, ((ListView) host.find("task_list")).getAdapter().getCount());
    }
}
