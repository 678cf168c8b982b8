package com.evletix.fwatch.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnolin.forwatch.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The past week reports of a watch (extra watch_userid), newest first; a row opens its report. */
public class WeekReportListActivity extends BaseActivity {

    private static final int WEEKS = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int watch = getIntent().getIntExtra("watch_userid", 0);
        setTitleBar(R.string.look_hitory);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (int i = 1; i <= WEEKS; i++) {
            Calendar start = WeekReportActivity.weekStart(i);
            String from = format.format(start.getTime());
            start.add(Calendar.DAY_OF_YEAR, 6);
            adapter.add(from + " ~ " + format.format(start.getTime()));
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(WeekReportActivity.reportIntent(this, watch, position + 1)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }
}
