/*
 * Shows the reader's settings panel and turns each control change into a write on the shared
 * SettingConfigInfo held in mCfgInfo, followed by a call to IActionListener.onConfigChanged with
 * the ConfigType that changed. Four menu panels (chapter, brightness, text, setting) share one
 * spot, and the radio group at the bottom keeps only one of them visible. The chapter seek bar
 * previews a chapter name while it is dragged and asks the listener to jump only when it is
 * released. The view fields and mCfgInfo must be assigned before initViews runs. setData must run
 * before the chapter bar is dragged, and mActionListener must be set before any control is used,
 * since the handlers call both without null checks.
 */
package com.alnorix.reader.ui.read.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnorix.reader.info.BookCatalogInfo;
import com.alnorix.reader.info.BookCatalogItemInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.read.info.ConfigType;
import com.alnorix.reader.utils.helper.BrightnessHelper;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.alnorix.third.chad.library.adapter.base.BaseQuickAdapter;
import com.alnorix.third.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

public class SettingView extends RelativeLayout {

    /**
     * Callbacks through which the panel reports changes. The panel only updates the stored config,
     * and the receiver applies it to the page.
     */
    public interface IActionListener {

        void onConfigChanged(ConfigType type);

        void onJumpToChapter(int index);

        void onPreChapter();

        void onNextChapter();

        void onOpenCateLog();
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Package-private so that SettingView_ in the same package can assign the looked-up views
     * directly.
     */
    LinearLayout mChapterRoot;
    LinearLayout mSettingRoot;
    LinearLayout mTextRoot;
    LinearLayout mBrightnessRoot;
    /**
     * The menu panel currently shown. changMenu and initMenuItems hide the old one before
     * replacing it, so at most one panel stays visible.
     */
    private ViewGroup mCurMenu;
    RadioGroup mRgMenuRoot;

    RadioGroup mRgPageMode;
    SeekBar mBrightness;
    CheckBox mBrightnessAuto;
    SeekBar mFontSize;
    CheckBox mFontSizeDefault;
    RecyclerView mBgColors;

    ImageView mNightMode;
    SeekBar mSeekChapter; // 拖动条 章节
    TextView mPrevChapter; // 上一章
    TextView mNextChapter; // 下一章
    TextView mTips; // 提示文字

    private BookCatalogInfo mCatalogInfo;
    SettingConfigInfo mCfgInfo;
    IActionListener mActionListener;

    public SettingConfigInfo getConfigInfo() {
        return mCfgInfo;
    }

    public void setActionListener(IActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Sizes the chapter bar from the catalog. With 50 items the range is 0..49, so a progress
     * value is a valid index into mCatalogInfo.items.
     */
    public void setData(BookCatalogInfo catalogInfo) {
        mCatalogInfo = catalogInfo;
        initDataOfChapter();
    }

    /**
     * Moves the bar from code. That reports fromUser as false, so neither the tip nor a jump is
     * triggered.
     */
    public void updateSelectPos(int index) {
        mSeekChapter.setProgress(index);
    }

    /**
     * Only notifies while auto brightness is on, so the listener can pick up a changed system
     * value. A manual brightness is left alone.
     */
    public void updateSystemBrightness() {
        if (mCfgInfo.isBrightnessAuto()) mActionListener.onConfigChanged(ConfigType.BRIGHTNESS);
    }

    /**
     * The init steps read both the views and mCfgInfo, so this must run after both are assigned.
     * initMenuItems comes last so that the panel starts on the chapter menu.
     */
    protected void initViews() {
        initPageEffect();
        initBrightness();
        initFontSize();
        initBgColors();
        initNightMode();
        initChapter();
        initMenuItems();
    }

    /**
     * Resets to the chapter panel and hides any other panel left open. clearCheck runs before the
     * new listener is attached, so the reset triggers no menu action.
     */
    private void initMenuItems() {
        if (mCurMenu != null && mCurMenu != mChapterRoot) mCurMenu.setVisibility(View.GONE);
        mCurMenu = mChapterRoot;
        if (mCurMenu.getVisibility() != View.VISIBLE) mCurMenu.setVisibility(View.VISIBLE);
        mRgMenuRoot.clearCheck();
        mRgMenuRoot.setOnCheckedChangeListener(
                (group, checkedId) -> {
                    // The catalog button opens a list instead of a panel. Clearing the check lets
                    // the next tap fire again, and the resulting -1 callback matches no branch.
                    if (checkedId == R.id.ytr_rb_menu_catalog) {
                        mActionListener.onOpenCateLog(); // 显示目录列表
                        group.clearCheck();
                    } else if (checkedId == R.id.ytr_rb_menu_brightness) {
                        changMenu(mBrightnessRoot);
                    } else if (checkedId == R.id.ytr_rb_menu_text) {
                        changMenu(mTextRoot);
                    } else if (checkedId == R.id.ytr_rb_menu_setting) {
                        changMenu(mSettingRoot);
                    }
                });
    }

    /**
     * A null menu is ignored. The new panel is shown before the old one is hidden.
     */
    private void changMenu(ViewGroup menu) {
        if (menu == null) return;
        menu.setVisibility(View.VISIBLE);
        if (mCurMenu != null) mCurMenu.setVisibility(View.GONE);
        mCurMenu = menu;
    }

    /**
     * The icon shows the mode a tap would switch to: the day icon while in night mode, the night
     * icon otherwise.
     */
    private void initNightMode() {
        int mode =
                mCfgInfo.isNightMode()
                        ? R.drawable.ytr_ic_read_day_mode
                        : R.drawable.ytr_ic_read_night_mode;
        mNightMode.setImageResource(mode);
        mNightMode.setOnClickListener(
                v -> {
                    toggleNightMode(mCfgInfo.isNightMode());
                    // Night mode changes the page background, so it is reported as a BG_COLOR
                    // change.
                    mActionListener.onConfigChanged(ConfigType.BG_COLOR);
                });
    }

    /**
     * Takes the current state and stores its opposite. For example, night=true stores day mode and
     * shows the night icon as the next choice.
     */
    private void toggleNightMode(boolean night) {
        mCfgInfo.setNightMode(!night);
        int mode =
                night ? R.drawable.ytr_ic_read_night_mode : R.drawable.ytr_ic_read_day_mode;
        mNightMode.setImageResource(mode);
    }

    /**
     * Leaves night mode if it is on, so that a picked background colour is actually visible.
     */
    final void resetNightMode() {
        if (mCfgInfo.isNightMode()) toggleNightMode(true);
    }

    private void initBgColors() {
        List<BgColorInfo> list = buildBgColorInfos();
        BgColorAdapter adapter = new BgColorAdapter(list);
        // One grid column per colour puts every swatch in a single row.
        mBgColors.setLayoutManager(new GridLayoutManager(getContext(), list.size()));
        mBgColors.setAdapter(adapter);
        mBgColors.addOnItemTouchListener(
                new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                        List colors = quickAdapter.getData();
                        // Clears every flag before setting the tapped one, so exactly one swatch
                        // is marked. The stored index is the adapter position.
                        Stream.of(colors).forEach(info -> ((BgColorInfo) info).isSelected = false);
                        BgColorInfo info = (BgColorInfo) colors.get(position);
                        info.isSelected = true;
                        mCfgInfo.setBgColorIndex(position);
                        resetNightMode();
                        quickAdapter.notifyDataSetChanged();
                        mActionListener.onConfigChanged(ConfigType.BG_COLOR);
                    }
                });
    }

    /**
     * Marks the swatch at the saved index as selected. An index outside the colour list marks
     * none.
     */
    private List<BgColorInfo> buildBgColorInfos() {
        final int index = mCfgInfo.getBgColorIndex();
        return Stream.of(mCfgInfo.getBgColors())
                .mapIndexed((i, item) -> new BgColorInfo(item, i == index))
                .collect(Collectors.toList());
    }

    private void initBrightness() {
        // Brightness is kept on a fixed 0..100 scale.
        mBrightness.setMax(100); // 固定
        mBrightness.setProgress(mCfgInfo.getBrightness());
        // Checked before the listener is attached, so restoring the saved state sends no change
        // event.
        mBrightnessAuto.setChecked(mCfgInfo.isBrightnessAuto());
        mBrightness.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Changes made from code (setProgress below) are skipped, so only a user
                        // drag is stored.
                        if (!fromUser) return;
                        mCfgInfo.setBrightness(progress);
                        mActionListener.onConfigChanged(ConfigType.BRIGHTNESS); // 变化亮度
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
        mBrightnessAuto.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    // In auto mode the bar is disabled and shows the system brightness without
                    // storing it. Unchecking restores the saved manual value.
                    mBrightness.setEnabled(!isChecked);
                    mCfgInfo.setBrightnessAuto(isChecked);
                    int progress =
                            isChecked
                                    ? BrightnessHelper.getScreenBrightness(getContext())
                                    : mCfgInfo.getBrightness();
                    mBrightness.setProgress(progress);
                    mActionListener.onConfigChanged(ConfigType.BRIGHTNESS); // 变化亮度
                });
    }

    private void initFontSize() {
        // Font sizes 12..40 map to progress 0..28. For example, size 20 is progress 8, and
        // progress 8 is stored back as 20.
        mFontSize.setMax(28); // 12~40
        mFontSize.setProgress(mCfgInfo.getFontSize() - 12);
        mFontSizeDefault.setChecked(mCfgInfo.isDefaultFontSize());
        mFontSize.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // While dragging, only a tip is shown. The size is stored and announced
                        // once, when the touch ends.
                        if (!fromUser) return;
                        String tips =
                                getContext().getString(R.string.ytr_read_setting_tips_font, progress);
                        showTip(tips);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int progress = seekBar.getProgress();
                        mCfgInfo.setFontSize(progress + 12);
                        hideTip();
                        mActionListener.onConfigChanged(ConfigType.FONT_SIZE); // 变化字号
                    }
                });
        mFontSizeDefault.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    mFontSize.setEnabled(!isChecked);
                    mCfgInfo.setDefaultFontSize(isChecked);
                    // With the default box checked, the bar shows 18 (progress 6), but the saved
                    // size is kept. Unchecking therefore brings back the user's own size.
                    int progress = isChecked ? 18 : mCfgInfo.getFontSize();
                    mFontSize.setProgress(progress - 12);
                    mActionListener.onConfigChanged(ConfigType.FONT_SIZE);
                });
    }

    @SuppressWarnings("ConstantConditions")
    private void initPageEffect() {
        // A saved effect that matches none of the four strings leaves no button checked.
        final String effect = mCfgInfo.getPageEffect();
        switch (effect) {
            case "simu":
                mRgPageMode.check(R.id.ytr_rb_effect_simulation);
                break;
            case "cover":
                mRgPageMode.check(R.id.ytr_rb_effect_cover);
                break;
            case "slide":
                mRgPageMode.check(R.id.ytr_rb_effect_slide);
                break;
            case "none":
                mRgPageMode.check(R.id.ytr_rb_effect_none);
                break;
        }

        // Attached after the initial check, so restoring the saved effect does not fire it. Any
        // unknown id, including -1 from a cleared group, is stored as "none".
        mRgPageMode.setOnCheckedChangeListener(
                (group, checkedId) -> {
                    final String effect1;
                    if (checkedId == R.id.ytr_rb_effect_simulation) {
                        effect1 = "simu";
                    } else if (checkedId == R.id.ytr_rb_effect_cover) {
                        effect1 = "cover";
                    } else if (checkedId == R.id.ytr_rb_effect_slide) {
                        effect1 = "slide";
                    } else if (checkedId == R.id.ytr_rb_effect_none) {
                        effect1 = "none";
                    } else {
                        effect1 = "none";
                    }
                    mCfgInfo.setPageEffect(effect1);
                    mActionListener.onConfigChanged(ConfigType.PAGE_EFFECT);
                });
    }

    private void initDataOfChapter() {
        mSeekChapter.setMax(mCatalogInfo.items.size() - 1);
    }

    /**
     * The chapter bar starts at 0 until updateSelectPos moves it.
     */
    private void initChapter() {
        mPrevChapter.setOnClickListener(v -> mActionListener.onPreChapter());
        mNextChapter.setOnClickListener(v -> mActionListener.onNextChapter());
        mSeekChapter.setProgress(0);
        mSeekChapter.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (!fromUser) return;
                        // The progress is used directly as an index into the catalog, which
                        // setData sizes the bar to match.
                        BookCatalogItemInfo itemInfo = mCatalogInfo.items.get(progress);
                        showTip(itemInfo.chapterName);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int progress = seekBar.getProgress();
                        hideTip();
                        // Only the release position is sent, so a drag across many chapters causes
                        // a single jump.
                        mActionListener.onJumpToChapter(progress); // 真正跳转
                    }
                });
    }

    private void showTip(String tips) {
        if (mTips.getVisibility() != View.VISIBLE) mTips.setVisibility(View.VISIBLE);
        mTips.setText(tips);
    }

    private void hideTip() {
        // INVISIBLE rather than GONE keeps the tip's space in the layout, so nearby views do not
        // shift when it appears.
        if (mTips.getVisibility() == View.VISIBLE) mTips.setVisibility(View.INVISIBLE);
    }
}
