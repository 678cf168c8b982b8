package com.evletix.fwatch.data.api;

/** The watch's last heart rate and when it was measured (epoch seconds). */
public class GetHeartRateRsp extends BaseRsp {
    private int heart_rate;
    private long health_time;

    public int getHeart_rate() {
        return heart_rate;
    }

    public long getHealth_time() {
        return health_time;
    }
}
