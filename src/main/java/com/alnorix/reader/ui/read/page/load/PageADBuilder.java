/*
 * Decides which ad operations each newly built page carries. The constructor turns server settings
 * and the incoming CountDownInfo into two countdown states, one shared by interstitial and feeds
 * locations and one for reward video. Each fill call steps both countdowns in the load direction,
 * stores them on the page, then attaches a preload, show or judge entry when a countdown hits a
 * trigger value; an interstitial location picked at a preload waits in PageBuildRunInfo for the
 * later show.
 */
package com.alnorix.reader.ui.read.page.load;

import com.alnorix.base.util.CollectionUtils;
import com.alnorix.base.util.RandomUtils;
import com.alnorix.reader.base.ad.AdLocInfo;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.base.ad.AdManager;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.cfg.ServerConfigure;
import com.alnorix.reader.utils.mgr.ManagerPool;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.Arrays;
import java.util.List;

/**
 * 作用：页面中广告插入的builder
 */
public class PageADBuilder {

    //插屏广告
    private CountDownRunInfo interstitial;

    //激励视频
    private CountDownRunInfo rewardVideo;

    private LoadType ldType;

    public PageADBuilder(CountDownInfo info, LoadType ldType, PageBuildRunInfo runInfo) {
        ServerConfigure cfg = ManagerPool.get(ConfigureManager.class).getServerCfg();
        AdManager am = ManagerPool.get(AdManager.class);

        // 插页广告与信息流共用，在运行信息中保存已经选择好的广告类型
        interstitial = new CountDownRunInfo();
        // Only locations AdManager reports as on are kept, so the list may be empty.
        interstitial.adLocs = getAllOnLocs(AdLocType.READ_INTERSTITIAL.loc,
                AdLocType.READ_FEEDS.loc);

        interstitial.isOn = CollectionUtils.isNoneEmpty(interstitial.adLocs);
        interstitial.seledInfo = runInfo.interstitialSelInfo;
        interstitial.interval = cfg.getReadInterstitialPageInterval();
        interstitial.curValue = info.interstitial;
        interstitial.preloadForward = cfg.getReadInterstitialPrereqPage();
        // With interval 5 and preloadForward 2, preloadBackward is 3, so in either direction the
        // preload fires two pages before the countdown reaches 5; a non-positive preloadForward
        // leaves both triggers at 0.
        if (interstitial.preloadForward > 0) {
            interstitial.preloadBackward = interstitial.interval - interstitial.preloadForward;
        }

        //激励视频
        rewardVideo = new CountDownRunInfo();
        // Reward video has one location and no seledInfo, so nothing is saved for it.
        rewardVideo.isOn = am.isLocOn(AdLocType.READ_REWARD_VIDEO.loc);
        rewardVideo.adLocs = Arrays.asList(AdLocType.READ_REWARD_VIDEO.loc);
        rewardVideo.interval = cfg.getReadRewardVideoPageInterval();
        rewardVideo.curValue = info.rewardVideo;
        rewardVideo.preloadForward = cfg.getReadRewardVideoPreLoadPage();
        if (rewardVideo.preloadForward > 0) {
            rewardVideo.preloadBackward = rewardVideo.interval - rewardVideo.preloadForward;
        }

        this.ldType = ldType;
    }

    /**
     * 作用：广告填充，先调整倒计数，再按倒计数插入预加载或显示的广告信息
     */
    public void fill(PageInfo pg) {
        // Countdowns move before the page records them and before the trigger checks.
        adjustCountDown(interstitial);
        adjustCountDown(rewardVideo);
        pg.setCountDownInfo(interstitial.curValue, rewardVideo.curValue);
        fillADInfo(pg, interstitial, PageADInfo.OperType.SHOW);
        fillADInfo(pg, rewardVideo, PageADInfo.OperType.JUDGE);

    }

    private void fillADInfo(PageInfo pg, CountDownRunInfo run, PageADInfo.OperType adOpType) {
        // For interstitial, isOn is false exactly when its list is empty, so selectAdLoc never
        // sees an empty list.
        if (!run.isOn) {
            return;
        }

        //向前方向的预加载
        if (run.preloadForward > 0 && run.curValue == run.preloadForward) {
            // Triggers depend on the value alone, not the load direction, and at most one branch
            // runs per page.
            AdLocInfo info = run.selectAdLoc();
            run.saveSeledAdType(info);
            pg.addADInfo(new PageADInfo(info, PageADInfo.OperType.PRELOAD_FORWARD));

            //向后方向的预加载
        } else if (run.preloadBackward > 0 && run.curValue == run.preloadBackward) {
            AdLocInfo info = run.selectAdLoc();
            run.saveSeledAdType(info);
            pg.addADInfo(new PageADInfo(info, PageADInfo.OperType.PRELOAD_BACKWARD));
        } else if (run.curValue == run.interval) {
            pg.addADInfo(new PageADInfo(run.selectAdLoc(), adOpType));
        }
    }


    /**
     * 作用: 获得所有已开启的广告位信息
     */
    private List<AdLocInfo> getAllOnLocs(AdLocInfo... infos) {
        AdManager am = ManagerPool.get(AdManager.class);
        return Stream.of(infos).filter(info -> am.isLocOn(info)).collect(Collectors.toList());
    }

    /**
     * 作用：按加载方向调整当前的倒计数值
     * 备注：往前加载时减1，减到0时重置为间隔值；往后加载时加1，超过间隔值时重置为1。
     */
    private void adjustCountDown(CountDownRunInfo info) {
        if (ldType == LoadType.FORWARD) {
            info.curValue--;
            // Interval 5 forward runs 5, 4, 3, 2, 1, then 0 resets to 5; no reset happens when
            // interval is not positive.
            if (info.curValue <= 0 && info.interval > 0) {
                info.curValue = info.interval;
            }
        } else if (ldType == LoadType.BACKWARD) {
            info.curValue++;
            // Interval 5 backward runs 1 to 5, then 6 wraps to 1.
            if (info.curValue > info.interval) {
                info.curValue = 1;
            }
        }
    }

    private static class CountDownRunInfo {
        //当前的倒计数值
        public int curValue;
        //配置间隔
        public int interval;
        //所有已开启的广告位
        public List<AdLocInfo> adLocs;
        // 广告是否开启
        public boolean isOn;
        //预加载的值
        public int preloadForward;
        public int preloadBackward;

        //选择的广告信息
        public PageBuildRunInfo.SelectedInfo seledInfo;


        public AdLocInfo selectAdLoc() {
            if (adLocs.size() == 1) {
                return adLocs.get(0);
            }

            // A saved location is handed out once and cleared; without one, an index is picked at
            // random.
            if (seledInfo != null && seledInfo.adLoc != null) {
                AdLocInfo loc = seledInfo.adLoc;
                seledInfo.adLoc = null;
                return loc;
            }

            int sel = RandomUtils.select(0, adLocs.size());
            return adLocs.get(sel);
        }

        public void saveSeledAdType(AdLocInfo loc) {
            if (seledInfo != null) {
                seledInfo.adLoc = loc;
            }
        }
    }

}
