package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evletix.fwatch.activity.AntStoreDetailAcitivty;
import com.evletix.fwatch.activity.AntStoreNewActivity;
import com.evletix.fwatch.user.UserManager;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.fwatch.FwState;
import stubs.server.fwatch.FwStore;

/** The Ant store (job W52): its front page, an app's detail, and a purchase the account can't pay. */
@RunWith(RobolectricTestRunner.class)
public class AntStoreJobsTest extends StoreTestBase {

    @Test
    public void openTheStoreAndAnAppThenBuyingStopsForWantOfDiamonds() throws Exception {
        FwStore.add("store_apps", JsonParser.parseString("{appid:'A9201',packagename:'com.demo.piano',name:'钢琴大师',price:'20',"
                + "author:'小熊工作室',desc:'弹钢琴',downloadcount:12,size:'2M',thumbs:[],version_code:3,version_name:'1.3'}").getAsJsonObject());

        WatchSteps.open(f.host, "应用商店");
        assertTrue(f.host.current() instanceof AntStoreNewActivity);
        f.host.click("钢琴大师");
        assertTrue(f.host.current() instanceof AntStoreDetailAcitivty);
        assertEquals("钢琴大师", ((TextView) f.host.find("name")).getText().toString());
        assertEquals("20", ((TextView) f.host.find("price")).getText().toString());

        f.host.click("download");
        assertEquals("0钻", ((TextView) f.host.find("account")).getText().toString());
        f.host.click("buy");
        assertNotNull(f.host.texts().toString(), f.host.find("账户余额不足，是否立即充值"));
        assertFalse(String.valueOf(FwState.get().data.get(UserManager.instance().getUserId(), "activated")).contains("A9201"));
    }
}
