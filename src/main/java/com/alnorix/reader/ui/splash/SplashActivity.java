/*
 * Runs the launch splash screen: it shows optional logo and placeholder images, then polls the
 * heartbeat manager until global data setup leaves IN_PROGRESS. On success it requests a launch
 * splash ad into the ad container, and on failure or timeout it finishes. Polling starts in
 * initView and repeats through delayCheckHB. The ad callbacks and the pause/resume hooks share
 * mCanJump, so the screen closes only once it is in the foreground after the ad completes. Every
 * exit goes through doFinish, which notifies the static listener before calling finish.
 */
package com.alnorix.reader.ui.splash;

import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnorix.base.safe.SafeActivity;
import com.alnorix.base.trace.Logger;
import com.alnorix.reader.api.ISplashListener;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.AdManager;
import com.alnorix.reader.base.ad.EmptyAdListener;
import com.alnorix.reader.base.hb.HeartBeatManager;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.utils.Constant;
import com.alnorix.reader.utils.mgr.ManagerPool;

public class SplashActivity extends SafeActivity {

    private static final String COMP = "ui-splash";
    private static final String MOD = "main";

    private static final int MSG_REQUEST_TIMEOUT = 1;

    //打开屏：app logo资源id
    protected int appLogoResID;
    //打开屏：app holder资源id
    protected int appHolderResID;

    protected ImageView mAppLogo;
    protected ImageView mAppHolder;
    //广告容器
    protected FrameLayout mAdContainer;
    //跳过广告
    protected TextView mSkipAD;

    /**
     * Static, so it is shared by every instance; it may be null, and each call site checks it.
     */
    public static ISplashListener mListener;

    /**
     * The first resume sets it to true and each pause clears it. doJump finishes when it is true
     * and otherwise sets it, so an ad that completes while the screen is paused makes the next
     * onResumeSafe finish the screen.
     */
    private boolean mCanJump;

    /**
     * Elapsed-realtime start of polling; delayCheckHB measures the timeout from here, so it must
     * be set before the first status check.
     */
    private long mCheckStartTime;

    protected void initView() {
        initAppBackground();
        firstCheckHB();
    }

    /* ============================== living ================================ */

    @Override
    protected void onPauseSafe() {
        super.onPauseSafe();
        Logger.logV(COMP, MOD, "onPause is call");
        mCanJump = false;
    }

    @Override
    protected void onResumeSafe() {
        super.onResumeSafe();
        // This is true here only if doJump ran while the screen was paused, so coming back to a
        // completed ad closes the screen.
        if (mCanJump) {
            doJump();
        }
        mCanJump = true;
    }

    /* ================================= biz =================================== */

    private void firstCheckHB() {
        mCheckStartTime = SystemClock.elapsedRealtime();
        if (doCheckHBStatus()) {
            delayCheckHB();
        }
    }

    protected void delayCheckHB() {
        //已在结束中则不再轮询
        if (this.isFinish()) {
            return;
        }
        //检查全局数据初始化是否成功，如果返回true代表初始化还在继续
        long passTime = SystemClock.elapsedRealtime() - mCheckStartTime;
        // For example, a poll that runs 1003 ms after mCheckStartTime meets the 1000 ms limit and
        // finishes without requesting an ad.
        if (passTime >= Constant.SPLASH_ACTIVITY_WAIT_HB_TIMEOUT) {
            doFinish();
            return;
        }
        if (doCheckHBStatus()) {
            delayCheckHB();
        }
    }

    private boolean doCheckHBStatus() {
        HeartBeatManager.HBStatus status = ManagerPool.get(HeartBeatManager.class).getStatus();

        //正在初始化全局数据
        if(status == HeartBeatManager.HBStatus.IN_PROGRESS){
           // Only this status keeps polling; SUCC and every other status stop it after acting.
           return true;
        }
        //全局数据初始化成功
        else if(status == HeartBeatManager.HBStatus.SUCC){
            requestAD();
            return false;
        }
        //全局数据初始化失败，延时关闭开屏界面
        else{
            // Any status other than IN_PROGRESS or SUCC counts as failure.
            delayFinish();
            return false;
        }
    }

    private void initAppBackground() {
        // A zero id means no image was supplied, so the view keeps the state the layout gave it.
        if (appLogoResID != 0)
        {
            mAppLogo.setImageResource(appLogoResID);
            mAppLogo.setVisibility(View.VISIBLE);
        }

        if (appHolderResID != 0)
        {
            mAppHolder.setImageResource(appHolderResID);
            mAppHolder.setVisibility(View.VISIBLE);
        }
    }

    private void requestAD() {
        ManagerPool.get(AdManager.class).reqSplash(AdLocType.APP_LAUNCH_SPLASH.loc
                , this
                , mAdContainer
                , ReportBookInfo.empty(ReportPageID.APPLAUNCH)
                , new EmptyAdListener(){
                    @Override
                    public void onShow() {
                        // Hides the placeholder once the ad is on screen.
                        mAppHolder.setVisibility(View.GONE);
                        if(mListener != null){
                            mListener.onShow();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Finishes now if the screen is in the foreground, otherwise defers
                        // finishing to the next resume.
                        doJump();
                    }

                    @Override
                    public void onFail(int errCode, String message) {
                        Logger.logD(COMP, MOD, "request ad fail, errCode: {}  message: {}"
                                , errCode, message);
                        delayFinish();
                    }
                });
    }

    private boolean isFinish(){
        return this.isFinishing() || this.isDestroyed();
    }

    private void doJump() {
        if(mCanJump){
            doFinish();
        }else{
            mCanJump = true;
        }
    }

    private void doFinish(){
        Logger.logV(COMP, MOD, "do finish");
        if(mListener != null){
            mListener.onFinish();
        }
        finish();
    }

    /**
     * 延时结束
     */
    protected void delayFinish(){
        //已在结束中则不再处理
        if(this.isFinish()){
            return;
        }
        doFinish();
    }
}
