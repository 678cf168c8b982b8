package com.alnorix.base.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());

    @Before
    public void frameByFrame() {
        // animation frames follow the looper clock instead of running to the end at once
        ShadowChoreographer.setPaused(true);
    }

    /** Advances the clock one frame at a time, so the animator sees every frame. */
    private void advance(long ms) {
        for (long t = 0; t < ms; t += 16) {
            main.idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void buttonCountsDownWholeSecondsAndPauseHoldsTheCount() {
        CountDownButtonView button = new CountDownButtonView(ctx).cfgTime(10_000).cfgText("skip");
        button.start();
        advance(5_100);
        assertEquals("5 | skip", button.getText().toString());

        button.pause();
        advance(3_000);
        assertEquals("5 | skip", button.getText().toString());

        button.resume();
        advance(4_000);
        assertEquals("1 | skip", button.getText().toString());
        advance(1_000);
        assertEquals("0 | skip", button.getText().toString());
    }

    @Test
    public void circleViewMeasuresDiameterPlusStrokeAndPadding() {
        CountDownCircleProgressView circle = new CountDownCircleProgressView(ctx)
                .cfgCircleRadius(40).cfgCircleWidth(4).cfgTime(3_000);
        circle.setPadding(3, 5, 7, 11);
        circle.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        float density = ctx.getResources().getDisplayMetrics().density;
        int box = (int) (40 * density) * 2 + (int) (4 * density);
        assertEquals(box + 10, circle.getMeasuredWidth());
        assertEquals(500, circle.getMeasuredHeight());
    }
}
