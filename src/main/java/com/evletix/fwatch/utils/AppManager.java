package com.evletix.fwatch.utils;

import android.app.Activity;
import android.content.Intent;

import com.evletix.fwatch.activity.MainActivity;
import com.evletix.fwatch.activity.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The stack of open BaseActivity screens, last opened on top. */
public class AppManager {

    /** Screens shown before a session exists; they need no session seed. */
    private static final List<String> PRE_LOGIN = Arrays.asList("SplashActivity", "LoginActivity",
            "RegisterActivity", "ModifyPasswordActivity", "AgreemengActivity");

    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static AppManager instance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public synchronized Activity currentActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    public synchronized MainActivity getMainActivity() {
        for (Activity activity : mActivities) {
            if (activity instanceof MainActivity) {
                return (MainActivity) activity;
            }
        }
        return null;
    }

    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }

    /**
     * 没有会话种子（进程重建后）时重新登录：从启动页重新走自动登录。启动、登录、注册等登录前页面不处理。
     */
    public void AppAnrRelogin(String className) {
        if (PRE_LOGIN.contains(className.substring(className.lastIndexOf('.') + 1))) {
            return;
        }
        Activity current = currentActivity();
        if (current == null) {
            return;
        }
        current.startActivity(new Intent(current, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finishAllActivity();
    }
}
