/*
 * Builds the concrete settings view: it loads the config, inflates the settings layout into itself
 * once, finds each child view by id and then runs initViews. The constructor calls init_, which
 * briefly installs this view's own notifier, registers the view as a listener, fetches the shared
 * SettingConfigInfo and then restores the previous notifier. onFinishInflate inflates the layout
 * and fires that notifier, which calls onViewChanged. onViewChanged assigns every field before
 * initViews runs, so both the views and mCfgInfo are ready when the controls are set up.
 */
package com.alnorix.reader.ui.read.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnorix.reader.lib.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingView_ extends SettingView
        implements HasViews, OnViewChangedListener {
    /**
     * Guards against inflating twice, since onFinishInflate can be reached both from XML inflation
     * and from build.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SettingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Entry point for creating the view in code. No XML inflater calls onFinishInflate in that
     * case, so it is called here.
     */
    public static SettingView build(Context context, AttributeSet attrs) {
        SettingView_ view = new SettingView_(context, attrs);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.ytr_read_setting_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is saved and put back at the end, so this view's registration does
        // not leak into another view's notifier.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mCfgInfo = SettingConfigInfo_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * All fields are assigned before initViews, because each init step dereferences these views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mChapterRoot = (LinearLayout) hasViews.internalFindViewById(R.id.ytr_ll_menu_chapter_root);
        mSettingRoot = (LinearLayout) hasViews.internalFindViewById(R.id.ytr_ll_menu_setting_root);
        mTextRoot = (LinearLayout) hasViews.internalFindViewById(R.id.ytr_ll_menu_text_root);
        mBrightnessRoot =
                (LinearLayout) hasViews.internalFindViewById(R.id.ytr_ll_menu_brightness_root);
        mRgMenuRoot = (RadioGroup) hasViews.internalFindViewById(R.id.ytr_rg_menu_root);
        mRgPageMode = (RadioGroup) hasViews.internalFindViewById(R.id.ytr_rg_page_mode);
        mBrightness = (SeekBar) hasViews.internalFindViewById(R.id.ytr_sb_brightness_progress);
        mBrightnessAuto = (CheckBox) hasViews.internalFindViewById(R.id.ytr_cb_brightness_auto);
        mFontSize = (SeekBar) hasViews.internalFindViewById(R.id.ytr_sb_font_progress);
        mFontSizeDefault = (CheckBox) hasViews.internalFindViewById(R.id.ytr_cb_font_default);
        mBgColors = (RecyclerView) hasViews.internalFindViewById(R.id.ytr_rv_setting_bg);
        mNightMode = (ImageView) hasViews.internalFindViewById(R.id.ytr_iv_mode);
        mSeekChapter = (SeekBar) hasViews.internalFindViewById(R.id.ytr_sb_chapter_progress);
        mPrevChapter = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_pre_chapter);
        mNextChapter = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_next_chapter);
        mTips = (TextView) hasViews.internalFindViewById(R.id.ytr_tv_tips);
        initViews();
    }
}
