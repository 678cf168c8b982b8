package com.evletix.fwatch.activity;

import android.view.View;

import com.elnolin.forwatch.R;

/**
 * Location settings of watches before version 402: the location mode only, as these watches
 * upload at a fixed rate.
 */
public class WatchLocationTypeOldActivity extends WatchLocationTypeActivity {

    @Override
    void getLocationRate() {
        for (int row : new int[]{R.id.linear1, R.id.linear2, R.id.linear3, R.id.linear4}) {
            findViewById(row).setVisibility(View.GONE);
        }
    }
}
