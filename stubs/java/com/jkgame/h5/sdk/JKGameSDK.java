package com.jkgame.h5.sdk;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for JKGame H5 SDK's JKGameSDK (proprietary SDK, not served; its games and ads come
 * from the maker's servers): keeps the last configuration, and its main UI is a page with no
 * content.
 */
public class JKGameSDK {
    private static JKGameConfig sConfig;

    public static void init(JKGameConfig config) {
        sConfig = config;
    }

    public static Fragment getJKMainUI() {
        return new MainUI();
    }

    /** The game page: there are no games here, so it only says so. */
    public static class MainUI extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setGravity(Gravity.CENTER);
            view.setText("暂无内容");
            return view;
        }
    }
}
