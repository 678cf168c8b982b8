/*
 * Carries the starting countdowns for interstitial and reward-video ads that PageADBuilder resumes
 * from; both values are final, so an instance never changes after construction.
 */
package com.alnorix.reader.ui.read.page.load;

import com.alnorix.base.trace.Logger;

/**
 * 作用：广告倒计数的值信息
 */
public class CountDownInfo implements Cloneable {

    public final int interstitial;

    public final int rewardVideo;

    public CountDownInfo(int interstitial, int rewardVideo) {
        this.interstitial = interstitial;
        this.rewardVideo = rewardVideo;
    }

    /**
     * 作用：初始值，默认从0开始
     */
    public CountDownInfo() {
        this.interstitial = 0;
        this.rewardVideo = 0;
    }

    @Override
    public CountDownInfo clone() {
        try {
            // The class implements Cloneable, so this call does not throw.
            return (CountDownInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.printStackTrace(e);
        }

        return null;
    }
}
