/*
 * Holds the reader's display settings and resolves the page and ad colors from them. Guide flag,
 * page effect, brightness, font size, night mode and background index are stored through
 * `SettingPrefs_`. The four color arrays and night colors are loaded from resources once, in the
 * constructor. The color getters return the night color when night mode is on; otherwise they
 * index the day arrays with the stored background index. `mContext` is filled in by the subclass
 * after construction, so `getBrightness` and `getTextSize` depend on that step.
 */
package com.alnorix.reader.ui.read.setting;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.alnorix.base.system.ScreenUtils;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.helper.BrightnessHelper;

import java.util.Arrays;
import java.util.List;

public class SettingConfigInfo {

    // assigned by the generated subclass
    Context mContext;

    private SettingPrefs_ mPrefs;

    /**
     * Day colors, indexed by the stored background index. Entry i of the text array is read with
     * the same index, so it pairs with background entry i.
     */
    private Integer[] mBgColorArray;
    private Integer[] mTextColorArray;
    private int mNightBgColor;
    private int mNightTextColor;

    /**
     * Ad colors, picked with the same background index as the page colors above.
     */
    private Integer[] mADBgColorArray;
    private Integer[] mADTextColorArray;
    private int mADNightBgColor;
    private int mADNightTextColor;

    public SettingConfigInfo(Context context) {
        Resources resources = context.getResources();
        mPrefs = new SettingPrefs_(context);
        mBgColorArray = loadTypedArray(resources, R.array.ytr_read_setting_bg_list);
        mTextColorArray = loadTypedArray(resources, R.array.ytr_read_setting_text_list);
        mNightBgColor = resources.getColor(R.color.ytr_read_setting_night_bg);
        mNightTextColor = resources.getColor(R.color.ytr_read_setting_night_text);

        mADBgColorArray = loadTypedArray(resources, R.array.ytr_read_ad_bg_list);
        mADTextColorArray = loadTypedArray(resources, R.array.ytr_read_ad_text_list);
        mADNightBgColor = resources.getColor(R.color.ytr_read_ad_night_bg);
        mADNightTextColor = resources.getColor(R.color.ytr_read_ad_night_text);
    }

    public synchronized boolean hasShowReadGuide() {
        return mPrefs.hasShowReadGuide().getOr(false);
    }

    public synchronized void setHasShowReadGuide() {
        mPrefs.edit().hasShowReadGuide().put(true).apply();
    }

    public synchronized String getPageEffect() {
        // When no value is stored, the effect is "cover". The `SettingPrefs_` field default of ""
        // is not used on this path.
        return mPrefs.pageEffect().getOr("cover");
    }

    public synchronized void setPageEffect(String pageEffect) {
        mPrefs.edit().pageEffect().put(pageEffect).apply();
    }

    public synchronized boolean isBrightnessAuto() {
        return mPrefs.isBrightnessAuto().getOr(false);
    }

    public synchronized void setBrightnessAuto(boolean isAuto) {
        mPrefs.edit().isBrightnessAuto().put(isAuto).apply();
    }

    /**
     * In auto mode the value comes from `BrightnessHelper` using `mContext` rather than from the
     * stored setting. In manual mode the stored value is used, or 20 if nothing was saved.
     */
    public synchronized int getBrightness() {
        return isBrightnessAuto() ?
                BrightnessHelper.getScreenBrightness(mContext) : mPrefs.brightness().getOr(20);
    }

    public synchronized void setBrightness(int brightness) {
        // Values outside 0 to 100 are dropped without any error. For example, 101 leaves the
        // previously stored brightness in place.
        if (brightness < 0 || brightness > 100) return;
        mPrefs.edit().brightness().put(brightness).apply();
    }

    /**
     * Not synchronized; `getFontSize` locks on its own. The sp size is converted to pixels with
     * `mContext`.
     */
    public int getTextSize() {
        return ScreenUtils.spToPx(mContext, getFontSize());
    }

    public synchronized int getFontSize() {
        // While the default-font flag is true, 18 is returned and any stored size is ignored.
        // Otherwise the stored size is returned, or 18 if none was saved.
        return !isDefaultFontSize() ? mPrefs.fontSize().getOr(18) : 18;
    }

    public synchronized void setFontSize(int fontSize) {
        // Accepts 12 to 40 inclusive, so 11 and 41 are ignored. The default-font flag is not
        // cleared here, so a newly stored size has no visible effect while that flag is true.
        if (fontSize < 12 || fontSize > 40) return;
        mPrefs.edit().fontSize().put(fontSize).apply();
    }

    public synchronized boolean isDefaultFontSize() {
        return mPrefs.isDefaultFontSize().getOr(false);
    }

    public synchronized void setDefaultFontSize(boolean isDefault) {
        mPrefs.edit().isDefaultFontSize().put(isDefault).apply();
    }

    public synchronized void setNightMode(boolean isNightMode) {
        mPrefs.edit().isNightMode().put(isNightMode).apply();
    }

    public synchronized boolean isNightMode() {
        return mPrefs.isNightMode().getOr(false);
    }

    public synchronized int getBgColorIndex() {
        return mPrefs.bgColorIndex().getOr(0);
    }

    public synchronized void setBgColorIndex(int index) {
        // No bounds check. An index at or beyond the day array length makes the color getters
        // below throw `ArrayIndexOutOfBoundsException` whenever night mode is off.
        mPrefs.edit().bgColorIndex().put(index).apply();
    }

    public synchronized List<Integer> getBgColors() {
        // `Arrays.asList` gives a fixed-size list backed by `mBgColorArray`, so calling `set` on
        // it changes the stored colors.
        return Arrays.asList(mBgColorArray);
    }

    public synchronized int getBgColor() {
        // For example, index 2 with night mode off returns `mBgColorArray[2]`. With night mode on,
        // the index is not read at all.
        return isNightMode() ? mNightBgColor : mBgColorArray[getBgColorIndex()];
    }

    public synchronized int getTextColor() {
        return isNightMode() ? mNightTextColor : mTextColorArray[getBgColorIndex()];
    }

    public synchronized int getADBgColor() {
        return isNightMode() ? mADNightBgColor : mADBgColorArray[getBgColorIndex()];
    }

    public synchronized int getADTextColor() {
        return isNightMode() ? mADNightTextColor : mADTextColorArray[getBgColorIndex()];
    }

    /**
     * Entries that cannot be read as a color become 0. The finally block recycles the `TypedArray`
     * even if `getColor` throws partway through.
     */
    private Integer[] loadTypedArray(Resources resources, int id) {
        TypedArray typedArray = resources.obtainTypedArray(id);
        int length = typedArray.length();
        Integer[] array = new Integer[length];
        try {
            for (int i = 0; i < length; i++) {
                array[i] = typedArray.getColor(i, 0);
            }
        } finally {
            typedArray.recycle();
        }
        return array;
    }
}
