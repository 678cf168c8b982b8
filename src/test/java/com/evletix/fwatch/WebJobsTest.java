package com.evletix.fwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.evletix.fwatch.activity.MoveDiamondListActivity;
import com.evletix.fwatch.activity.WebViewActivity;
import com.evletix.fwatch.web.WebViewJavascript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.fwatch.FwStore;

/** Web pages (job W54): a page the stand-in serves, its calls into the app and its fwatchapp:// link. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest extends StoreTestBase {

    @Test
    public void openAPageThatNamesItselfAndFollowItsAppLink() throws Exception {
        String url = FwStore.page("/h5/diamond.html", "<script>android.setTitle('钻石乐园')</script>"
                + "<a href=\"fwatchapp://activity/jump?action=1\">把手表的钻石转过来</a>");

        fixture.host.start(fixture.intent(WebViewActivity.class).putExtra("url", url).putExtra("watch_userid", fixture.watchId));
        WebView web = AppHost.first(fixture.host.current().getWindow().getDecorView(), WebView.class);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // what the page does as the WebView renders it: it names itself through the bridge, the user taps its link
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher title = Pattern.compile("android.setTitle\\('(.*?)'\\)").matcher(html);
        assertTrue(title.find());
        ((WebViewJavascript) shadow.getJavascriptInterface("android")).setTitle(title.group(1));
        fixture.host.settle();
        assertEquals("钻石乐园", ((TextView) fixture.host.find("title")).getText().toString());

        Matcher link = Pattern.compile("href=\"(fwatchapp://[^\"]+)\"").matcher(html);
        assertTrue(link.find());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        fixture.host.settle();
        assertTrue(fixture.host.current() instanceof MoveDiamondListActivity);
        assertNotNull(fixture.host.texts().toString(), fixture.host.find("宝贝的手表"));
    }
}
