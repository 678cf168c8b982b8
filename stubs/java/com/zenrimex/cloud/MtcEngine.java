package com.zenrimex.cloud;

/**
 * Stand-in for the JC call SDK's MtcEngine (SDK not served; it is native code talking to the
 * maker's servers). There is no storage server, so every file request fails at once and no
 * notification ever comes.
 */
public class MtcEngine {
    private static final MtcEngine INSTANCE = new MtcEngine();

    public interface MtcNotifyListener {
        void onNotify(JCNotify notify);
    }

    public static MtcEngine getInstance() {
        return INSTANCE;
    }

    public void addMtcNotifyListener(MtcNotifyListener listener) {
    }

    public void removeMtcNotifyListener(MtcNotifyListener listener) {
    }

    /** succ false: the request was not started. */
    public JCResult dealFile(JCParam.FileDeal param) {
        return new JCResult();
    }
}
