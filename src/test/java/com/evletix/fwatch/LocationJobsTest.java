package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.evletix.fwatch.activity.LbsActivity;
import com.evletix.fwatch.activity.MessageActivity;
import com.evletix.fwatch.activity.SetRailActivity;
import com.evletix.fwatch.activity.TrailActivity;
import com.evletix.fwatch.activity.WatchLocationTypeActivity;
import com.evletix.fwatch.activity.WatchRailActivity;
import com.evletix.fwatch.view.BadgeView;
import com.google.gson.JsonObject;
import com.leaking.slideswitch.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.fwatch.FwState;

/** The watch on the map, its track, location mode and fences (jobs W28-W32), from the location tab. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    private final FwState server = FwState.get();
    private AppHost host;
    private int watchId;

    @Before
    public void setUp() {
        host = new AppHost();
        Guardian guardian = new Guardian(host);
        watchId = guardian.watchId;
        guardian.logIn(() -> {
            JsonObject info = server.watch(watchId).info;
            info.addProperty("name", "小明");
            info.addProperty("version", 402);
            info.addProperty("capability", 4);
        });
        server.addLocation(watchId, 30.25, 120.16, 1);
        host.click("tab_view_loc");
        assertTrue(host.waitUntil(() -> watchMarker() != null, 10000));
    }

    private BaiduMap map() {
        return ((MapView) host.find(host.find("mapview") != null ? "mapview" : "mapView")).getMap();
    }

    private Marker watchMarker() {
        for (Overlay o : map().getOverlays()) {
            if (o instanceof Marker) {
                return (Marker) o;
            }
        }
        return null;
    }

    @Test
    public void theMapShowsTheWatchsLastLocationWithItsAddress() {
        assertEquals(new LatLng(30.25, 120.16).toString(), watchMarker().getPosition().toString());
        // the card under the map: the watch, its address (the map SDK stand-in finds none) and the fix's time
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("小明") && texts.contains("未知城市") && texts.contains("未找到位置"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("更新于")));
    }

    @Test
    public void refreshBringsTheLocationTheCommandServerPushes() {
        server.addLocation(watchId, 30.31, 120.22, 2);
        host.click("refresh");
        assertTrue(host.waitUntil(() -> watchMarker() != null && watchMarker().getPosition().latitude == 30.31, 10000));
    }

    @Test
    public void aDaysTrackDrawsItsPointsInOrder() {
        server.addLocation(watchId, 30.26, 120.17, 1);
        server.addLocation(watchId, 30.27, 120.18, 3);
        host.click("btn_icon");
        assertTrue(host.waitFor(TrailActivity.class));
        assertTrue(host.waitUntil(() -> track() != null, 10000));
        assertEquals("[" + new LatLng(30.25, 120.16) + ", " + new LatLng(30.26, 120.17) + ", " + new LatLng(30.27, 120.18) + "]",
                track().toString());
    }

    private List<LatLng> track() {
        for (Overlay o : map().getOverlays()) {
            if (o.getOptions() instanceof PolylineOptions) {
                return ((PolylineOptions) o.getOptions()).getPoints();
            }
        }
        return null;
    }

    @Test
    public void theLocationModeIsSetAndReadBack() {
        host.click("lbs_set");
        assertTrue(host.waitFor(WatchLocationTypeActivity.class));
        assertFalse(((ToggleButton) host.find("toggle")).getToggleState());
        host.click("toggle");
        assertEquals(1, server.data.get(watchId, "loc_mode").contains("\"mod\":1") ? 1 : 0);
        host.back();
        host.click("lbs_set");
        assertTrue(host.waitFor(WatchLocationTypeActivity.class));
        assertTrue(((ToggleButton) host.find("toggle")).getToggleState());
    }

    @Test
    public void aFenceIsAddedShownSwitchedOffAndDeleted() {
        host.click("rail");
        assertTrue(host.waitFor(WatchRailActivity.class));
        host.click("围栏设置");
        host.find("viewPager").computeScroll(); // the next frames end the pager's scroll to the page
        host.find("viewPager").computeScroll();
        host.click("add_rail");
        assertTrue(host.waitFor(SetRailActivity.class));
        host.type("et_rail_name", "学校").click("安全区域");
        for (double[] p : new double[][]{{30.250, 120.160}, {30.252, 120.164}, {30.248, 120.163}}) {
            map().performMapClick(new LatLng(p[0], p[1]));
        }
        host.click("line").click("btn_text");
        assertTrue(host.waitFor(WatchRailActivity.class));
        assertTrue(host.waitUntil(() -> host.find("学校") != null, 10000));
        assertTrue(server.data.get(watchId, "enclosures").contains("\"switch_status\":true"));
        assertTrue("a safe zone", server.data.get(watchId, "enclosures").contains("\"enclosure_type\":1"));

        host.click("toggle");
        assertTrue(server.data.get(watchId, "enclosures").contains("\"switch_status\":false"));
        host.click("delete").click("btn_ok");
        assertEquals("[]", server.data.get(watchId, "enclosures"));
        assertTrue(host.find("学校") == null);
    }

    @Test
    public void bothMapsDrawTheSwitchedOnFencesOnly() {
        String school = "30.25,120.16|30.252,120.164|30.248,120.163";
        server.addRecord(watchId, "enclosures", "{enid:1,name:'学校',enclosure_type:1,switch_status:true,en_v:'" + school + "'}");
        server.addRecord(watchId, "enclosures", "{enid:2,name:'公园',enclosure_type:2,switch_status:false,en_v:'30.24,120.15|30.242,120.154|30.238,120.153'}");
        server.addRecord(watchId, "message", "{msg_type:2,param1:'1',msg_title:'小明的位置',msg_time:1700000000}");
        host.click("tab_view_watch").click("消息通知");
        assertTrue(host.waitFor(MessageActivity.class));
        host.click("小明的位置");
        assertTrue(host.waitFor(LbsActivity.class));
        assertTrue(host.waitUntil(() -> fences().size() > 0, 10000));
        assertEquals("[" + SetRailActivity.convertStrToPoints(school) + "]", fences().toString());
        host.back();
        host.back();
        host.click("tab_view_loc");
        assertTrue(host.waitUntil(() -> fences().size() > 0, 10000));
        assertEquals("[" + SetRailActivity.convertStrToPoints(school) + "]", fences().toString());
    }

    private List<List<LatLng>> fences() {
        List<List<LatLng>> fences = new ArrayList<>();
        for (Overlay o : map().getOverlays()) {
            if (o.getOptions() instanceof PolygonOptions) {
                fences.add(((PolygonOptions) o.getOptions()).getPoints());
            }
        }
        return fences;
    }

    @Test
    public void aFenceAlertShowsInTheAlertList() {
        JsonObject remind = new JsonObject();
        remind.addProperty("type", 0);
        remind.addProperty("name", "学校");
        remind.addProperty("enclosure_type", 1);
        remind.addProperty("end_time", String.valueOf(System.currentTimeMillis() / 1000));
        server.addRecord(watchId, "remind", remind.toString());
        // the server pushes the alert (Umeng push_mode 1)
        host.push(String.valueOf(watchId), "1");
        assertEquals(View.VISIBLE, badge().getVisibility());

        host.click("rail");
        assertTrue(host.waitFor(WatchRailActivity.class));
        assertTrue(host.waitUntil(() -> host.find("小明进入了学校") != null, 10000));
        assertTrue(host.texts().contains("进入安全区域"));
        host.back();
        assertEquals(View.GONE, badge().getVisibility());
    }

    private View badge() {
        ViewGroup box = (ViewGroup) host.find("rail").getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof BadgeView) {
                return box.getChildAt(i);
            }
        }
        throw new AssertionError("no badge on the fence button");
    }
}
