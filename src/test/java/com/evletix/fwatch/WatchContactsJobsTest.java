package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evletix.fwatch.activity.CreateContactActivity;
import com.evletix.fwatch.activity.MainActivity;
import com.evletix.fwatch.activity.PhoneFriendSetActivity;
import com.evletix.fwatch.activity.WatchAddContactActivity;
import com.evletix.fwatch.activity.WatchContactsActivity;
import com.evletix.fwatch.activity.WatchPhoneContactActivity;
import com.evletix.fwatch.adapter.RingAdapter;
import com.leaking.slideswitch.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.fwatch.FwState;

/** The watch's address book, phonebook with rings, SOS numbers and stranger blocking (jobs W23-W27). */
@RunWith(RobolectricTestRunner.class)
public class WatchContactsJobsTest {
    private AppHost host;
    private final FwState.Watch watch = WatchSteps.newWatch();

    @Before
    public void setUp() {
        host = new AppHost();
        WatchSteps.register(host, WatchSteps.newMobile(), "小明");
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void seeTheWatchsAddressBookInItsGroups() {
        WatchSteps.bind(host, watch, "爸爸");
        WatchSteps.open(host, "朋友");
        assertTrue(host.current() instanceof WatchContactsActivity);
        ExpandableListView list = (ExpandableListView) host.find("explistview");
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        assertNotNull(host.find("手表好友"));
        assertNotNull(host.find("群聊"));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        // the guardian, by what the watch calls them
        assertNotNull(host.find("爸爸"));
    }

    @Test
    public void addAContactAndFindItThere() {
        WatchSteps.bind(host, watch, "爸爸");
        WatchSteps.open(host, "朋友");
        host.click("ll_add_my_contact").click("ll_add_phone");
        assertTrue(host.current() instanceof CreateContactActivity);
        host.type("et_markname", "奶奶").type("tv_phone_number", "13611112222").click("send_message");
        assertTrue(host.waitFor(WatchContactsActivity.class));
        assertNotNull(host.texts().toString(), host.find("奶奶"));
        assertNotNull(host.find("13611112222"));
        assertEquals(2, ((ExpandableListView) host.find("explistview")).getExpandableListAdapter().getChildrenCount(0));
        // the watch's phonebook (read from the watch) has it too
        host.back();
        WatchSteps.open(host, "通讯录");
        assertTrue(host.waitUntil(() -> host.find("13611112222") != null, 5000));
    }

    @Test
    public void addTwoPhoneContactsFromTheHomeTab() {
        WatchSteps.bind(host, watch, "爸爸");
        for (String[] contact : new String[][]{{"外婆", "13722221111"}, {"外公", "13722223333"}}) {
            WatchSteps.open(host, "添加电话联系人");
            assertTrue(host.current() instanceof WatchAddContactActivity);
            host.type("et_name", contact[0]).type("et_phone", contact[1]).click("text_confirm");
            assertTrue(host.waitFor(MainActivity.class));
        }
        WatchSteps.open(host, "朋友");
        assertNotNull(host.texts().toString(), host.find("外公"));
        assertEquals(3, ((ExpandableListView) host.find("explistview")).getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void addTwoNumbersWithARingReadThemBackAndEditOne() {
        watch.info.addProperty("capability", 0x00100000);
        WatchSteps.bind(host, watch, "爸爸");
        WatchSteps.open(host, "通讯录");
        assertTrue(host.current() instanceof WatchPhoneContactActivity);
        host.click("add_contact").type("et_markname", "外婆").type("et_number", "13711112222").click("叮咚").click("save");
        assertTrue(host.waitFor(WatchPhoneContactActivity.class));
        host.click("add_contact").type("et_markname", "外公").type("et_number", "13711113333").click("save");
        assertTrue(host.waitFor(WatchPhoneContactActivity.class));
        // read back from the watch (command 9216) on a new start of the screen
        host.back();
        WatchSteps.open(host, "通讯录");
        assertNotNull(host.find("13711112222"));
        assertNotNull(host.find("13711113333"));
        host.click("外婆");
        assertTrue(host.current() instanceof PhoneFriendSetActivity);
        RingAdapter rings = (RingAdapter) ((RecyclerView) host.find("recycle_view")).getAdapter();
        assertEquals("叮咚", rings.getCheckedRing().ring_name);
        host.type("et_markname", "姥姥").click("save");
        assertTrue(host.waitFor(WatchPhoneContactActivity.class));
        assertNotNull(host.find("姥姥"));
        assertTrue(host.find("外婆") == null && host.find("外公") != null);
    }

    @Test
    public void setThreeSosNumbersAndReadThemBack() {
        WatchSteps.bind(host, watch, "爸爸");
        WatchSteps.open(host, "SOS号码");
        host.click("save");
        assertEquals("请添加号码", AppHost.toast());
        host.type("number1", "13800000001").type("number2", "13800000002").type("number3", "13800000003").click("save");
        assertEquals("13800000003", text("number3"));
        host.back();
        WatchSteps.open(host, "SOS号码");
        assertEquals("13800000001", text("number1"));
        assertEquals("13800000002", text("number2"));
        assertEquals("13800000003", text("number3"));
    }

    @Test
    public void switchStrangerBlockingOnAndOff() {
        WatchSteps.bind(host, watch, "爸爸");
        WatchSteps.open(host, "拦截陌生来电");
        host.click("btn_slide").click("btn_top");
        assertEquals("设置已同步到手表", AppHost.toast());
        host.back();
        WatchSteps.open(host, "拦截陌生来电");
        assertTrue(((ToggleButton) host.find("btn_slide")).getToggleState());
        host.click("btn_slide").click("btn_top");
        host.back();
        WatchSteps.open(host, "拦截陌生来电");
        assertFalse(((ToggleButton) host.find("btn_slide")).getToggleState());
    }
}
