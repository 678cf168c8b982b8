/*
 * Builds a ready ADVideoView. The constructor registers this view as its own view-changed
 * listener. build then inflates the layout once, and the resulting notification binds each child
 * field, wires the button click and calls init. Calling init any earlier would fail, because the
 * fields it reads would still be null.
 */
package com.alnorix.reader.ui.read.page.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnorix.reader.lib.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ADVideoView_
    extends ADVideoView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ADVideoView_(Context context, long freeTime, IClickListener listener) {
        super(context, freeTime, listener);
        // Registers here so the listener is in place before build triggers the notification.
        init_();
    }

    public static ADVideoView build(Context context, long freeTime, IClickListener listener) {
        ADVideoView_ instance = new ADVideoView_(context, freeTime, listener);
        // Construction alone leaves the view empty; this call does the inflation, binding and
        // label formatting.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops the layout from being inflated, bound and formatted twice if
        // onFinishInflate is called again. A second run of init would format the already formatted
        // label.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.ytr_adsdk_base_video_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps the static current notifier for this view's own, registers, then restores the
        // previous one. Registration thus lands on this instance without disturbing other views
        // being set up.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.ytr_rl_video_view));
        mShowVideoBtn = ((Button) hasViews.internalFindViewById(R.id.ytr_btn_show_video));
        mContentTip = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_switch_tip));
        mLeftDivider = hasViews.internalFindViewById(R.id.ytr_view_left_divider);
        mPagingTip = ((TextView) hasViews.internalFindViewById(R.id.ytr_tv_paging_tip));
        mRightDivider = hasViews.internalFindViewById(R.id.ytr_view_right_divider);
        // The click wiring is skipped when the layout has no such button.
        if (mShowVideoBtn!= null) {
            mShowVideoBtn.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ADVideoView_.this.clickShowVideo();
                }
            });
        }
        init();
    }

}
