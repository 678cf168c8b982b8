package com.evletix.fwatch.fragment;

/**
 * 启动页
 */
public class SplashFragment extends BaseFragment {

    /**
     * 启动页结束后继续启动（自动登录）
     */
    public interface StartupListener {
        void startup();
    }
}
