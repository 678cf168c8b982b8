package com.jaltalor.platform.sdk.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the Jaltalor platform SDK's music page (proprietary SDK, not served; its audio
 * comes from the maker's servers): a page that says it has no content.
 */
public class JaltalorMusicFragment extends Fragment {

    /** How the page is shown: with a back button and a status bar, unless turned off. */
    public static class PageConfig {
        boolean showBackBtn = true;
        boolean showStateBar = true;

        public void setShowBackBtn(boolean show) {
            showBackBtn = show;
        }

        public void setShowStateBar(boolean show) {
            showStateBar = show;
        }
    }

    public static JaltalorMusicFragment getInstance(PageConfig config) {
        return new JaltalorMusicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText("暂无内容");
        return view;
    }
}
