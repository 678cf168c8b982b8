/*
 * Shows a video prompt inside the reading page. The button's layout text is filled with the
 * free-time value, the colours follow the reader theme, and a button click is passed to the
 * listener. A subclass binds the views before init runs.
 */
package com.alnorix.reader.ui.read.page.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnorix.reader.utils.widget.IConfigView;

/**
 * 观看影片View
 *
 */

public class ADVideoView extends RelativeLayout implements IConfigView {

    /**
     * Used only as the value put into the button label; no unit is applied here.
     */
    private long mFreeTime;

    protected RelativeLayout mRoot;

    protected Button mShowVideoBtn;

    protected TextView mContentTip;

    protected View mLeftDivider;

    protected TextView mPagingTip;

    protected View mRightDivider;

    /**
     * 监听器
     */
    private IClickListener mListener;

    public ADVideoView(Context context, long time, IClickListener listener) {
        super(context);

        mFreeTime = time;
        mListener = listener;
    }

    protected void init() {
        // The button text from the layout is used as a format string. For example, "Free for %s"
        // with mFreeTime 30 becomes "Free for 30". Text with no specifier is left unchanged.
        String text = String.format(String.valueOf(mShowVideoBtn.getText()), String.valueOf(mFreeTime));
        mShowVideoBtn.setText(text);
    }

    @Override
    public void update(int backgroundColor, int foregroundColor) {

        Drawable drawable = mRoot.getBackground();
        // Setting the colour on a GradientDrawable keeps its shape, such as rounded corners.
        // setBackgroundColor would replace the whole drawable.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(backgroundColor);
        } else {
            mRoot.setBackgroundColor(backgroundColor);
        }

        mContentTip.setTextColor(foregroundColor);
        mLeftDivider.setBackgroundColor(foregroundColor);
        mRightDivider.setBackgroundColor(foregroundColor);
        mPagingTip.setTextColor(foregroundColor);

        Drawable btnDrawable = mShowVideoBtn.getBackground();
        if (btnDrawable instanceof GradientDrawable) {
            ((GradientDrawable) btnDrawable).setColor(foregroundColor);
        } else {
            mShowVideoBtn.setBackgroundColor(foregroundColor);
        }

        // The button is drawn inverted, with a foreground fill and background-coloured text, so it
        // stays readable on any theme.
        mShowVideoBtn.setTextColor(backgroundColor);

    }

    protected void clickShowVideo() {
        mListener.onShow();
    }

    public interface IClickListener {
        /**
         * View的点击事件监听
         */
        void onShow();
    }
}
