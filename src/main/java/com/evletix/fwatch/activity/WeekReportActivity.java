package com.evletix.fwatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alnorix.base.util.UrlUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Opens the health week report page of a watch (extra watch_userid) for the week that ended last
 * Sunday, in WebViewActivity under the title that gives its week-report style and history button.
 */
public class WeekReportActivity extends Activity {

    static final String TITLE = "健康周报";
    private static final String URL_WEEK_REPORT = UrlUtils.withServerHost("http://health.example:9022/artdir/week_report.html");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(reportIntent(this, getIntent().getIntExtra("watch_userid", 0), 1));
        finish();
    }

    /** The Monday that starts the week weeksAgo weeks before this one. */
    static Calendar weekStart(int weeksAgo) {
        Calendar monday = Calendar.getInstance();
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        monday.add(Calendar.WEEK_OF_YEAR, -weeksAgo);
        return monday;
    }

    static Intent reportIntent(Context context, int watchUserid, int weeksAgo) {
        String week = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(weekStart(weeksAgo).getTime());
        return new Intent(context, WebViewActivity.class).putExtra("title", TITLE).putExtra("watch_userid", watchUserid)
                .putExtra("url", URL_WEEK_REPORT + "?watch_userid=" + watchUserid + "&week=" + week);
    }
}
