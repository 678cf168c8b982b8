/*
 * Drives a countdown as a linear ValueAnimator that sweeps an angle from its current value down to
 * 0, with 360 standing for the whole configured time. Each frame stores the angle and reports the
 * remaining whole seconds, rounded up, to the listener. Callers set the total time, call reset()
 * to return to a full circle, then start(). stop() discards the animator but keeps the angle, so a
 * later start() continues from there with a proportionally shorter duration.
 */
package com.alnorix.base.ui;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.alnorix.base.reflect.Reflect;

/**
 * 自定义倒计时动画
 * 
 */
public class CountDownAnimator {

    private static final float PROGRESS_CIRCLE_RADIUS = 360.0f;

    public interface IUpdateListener {
        public void onUpdate(long time);
    }

    private ValueAnimator mAnimator;
    private float mCurAngle;
    private long mTotalMS;

    private IUpdateListener mListener;

    private class MyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Maps an angle back to remaining time and rounds up on any whole-millisecond remainder:
         * with 10000 ms total, 180 gives 5000 ms and so 5, while 181 gives about 5027 ms and so 6.
         */
        private long calcTime(float ang) {
            float time = (mTotalMS / PROGRESS_CIRCLE_RADIUS) * ang;
            long ms = (long) (time / 1000);
            long ns = (long) (time % 1000);
            return ns > 0 ? ms + 1 : ms;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            mCurAngle = value;
            long times = calcTime(mCurAngle);
            mListener.onUpdate(times);
        };
    }

    public CountDownAnimator(IUpdateListener l) {
        mListener = l;
    }

    // 配置动画总时间
    public void cfgTotalMS(long time) {
        mTotalMS = time;
    }

    // 获取当前的角度值
    public float getCurAngle() {
        return mCurAngle;
    }

    // 重置
    public void reset() {
        mCurAngle = PROGRESS_CIRCLE_RADIUS;
    }

    public boolean isStarted() {
        return mAnimator != null;
    }

    public void start() {
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mCurAngle, 0f);
        // Only the remaining share of the total is used: 10000 ms total at angle 90 gives 2500 ms.
        long duration = (long) (mTotalMS / PROGRESS_CIRCLE_RADIUS * mCurAngle);
        mAnimator.setDuration(duration);

        // 重置全局动画时长缩放
        Reflect.on(ValueAnimator.class).safeCall("setDurationScale", null, 1.0f);

        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(0);
        mAnimator.addUpdateListener(new MyAnimatorUpdateListener());
        mAnimator.start();
    }

    // 停止
    public void stop() {
        if (mAnimator == null) {
            return;
        }
        // Listeners are dropped and mAnimator cleared so isStarted() turns false and the next
        // start() builds a new animator from the angle left here.
        mAnimator.removeAllUpdateListeners();
        mAnimator.cancel();
        mAnimator = null;
    }
}
