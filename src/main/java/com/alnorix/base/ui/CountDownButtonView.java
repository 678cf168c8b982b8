/*
 * Button that shows a countdown as remaining seconds followed by configured text, such as "5 |
 * Skip", driven by a CountDownAnimator. The configuration methods return this for chaining and
 * belong before start(). start() restarts from the full time, while pause() and resume() stop and
 * restart the animator without resetting its angle, so the count continues where it stopped.
 */
package com.alnorix.base.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

/**
 * 自定义倒计时按钮, 示例
 * 
 */
public class CountDownButtonView extends Button {


    private CountDownAnimator mAnimator;
    
    private String mCfgText;

    public CountDownButtonView(Context context) {
        super(context);
        
        setGravity(Gravity.CENTER);

        mAnimator = new CountDownAnimator(new CountDownAnimator.IUpdateListener() {
            @Override
            public void onUpdate(long time) {
                // Rebuilt on every animation frame; mCfgText prints as "null" if cfgText was never
                // called.
                String str = String.format("%d | %s", time, mCfgText);
                setText(str);         
            }
        });
    }   
    
    // 配置文字大小
    public CountDownButtonView cfgTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    // 配置文字颜色
    public CountDownButtonView cfgTextColor(int color) {
        setTextColor(color);
        return this;
    }
    
    public CountDownButtonView cfgText(String text) {
        mCfgText = text;
        return this;
    }


    // 配置背景图片
    public CountDownButtonView cfgBgResID(int resID) {
        setBackgroundResource(resID);
        return this;
    }

    /**
     * In milliseconds; the animator reads it when it starts and again on every frame when
     * converting the angle to seconds.
     */
    public CountDownButtonView cfgTime(long time) {
        mAnimator.cfgTotalMS(time);
        return this;
    }

    // 开始
    public void start() {
        mAnimator.reset();
        mAnimator.start();
    }

    // 停止
    public void stop() {
        mAnimator.stop();
    }
    
    public void pause() {
        if (mAnimator.isStarted() == false) {
            return;
        }
        mAnimator.stop();
    }

    public void resume() {
        if (mAnimator.isStarted() == true) {
            return;
        }
        mAnimator.start();
    }
}
