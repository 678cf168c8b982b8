/*
 * Main reader screen that hosts the main fragment, a privacy and agreement tip with two tappable
 * links, and back-press handling. The subclass binds mTipRoot and mTipContent and only then calls
 * init. init shows the tip when ConfigData.showPrivacyPolicy is set and SDKDataHelper_ reports it
 * not yet accepted. Back presses quit at once, or need a second press within
 * Constant.DOUBLE_CLICK_GAP when ConfigData.isDoubleclickExit is set.
 */
package com.alnorix.reader.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.about.AgreementTipActivity_;
import com.alnorix.reader.utils.ConfigData;
import com.alnorix.reader.utils.Constant;
import com.alnorix.reader.utils.helper.ToastHelper;
import com.alnorix.reader.utils.helper.data.SDKDataHelper_;

public class ReaderMainActivity extends FragmentActivity {
    private static final String MOD = "main";
    private static final String COMP = "ui";

    private long mBackPressedTime;

    RelativeLayout mTipRoot;

    TextView mTipContent;


    protected void init() {
        showPrivacyTip();
        // The fragment must be declared in this activity's layout under this id, or the lookup
        // yields null and the next call fails.
        ReaderMainFragment fragment = (ReaderMainFragment) getSupportFragmentManager().findFragmentById(R.id.ytr_ll_read_main);

        fragment.showTitleBar();
        fragment.disableScrollHide();

    }

    protected void clickTipEnter() {
        //隐私策略
        SDKDataHelper_.getInstance_(this).setShowPrivacyPolicy();
        mTipRoot.setVisibility(View.GONE);
    }

    protected void clickTipCancel() {
        mTipRoot.setVisibility(View.GONE);
    }

    private void showPrivacyTip() {
        if (ConfigData.showPrivacyPolicy && !SDKDataHelper_.getInstance_(this).hasShowPrivacyPolicy()) {

            // The flag is cleared before showing, so a later call, such as after the content view
            // is set again, takes the else branch.
            ConfigData.showPrivacyPolicy = false;
            mTipRoot.setVisibility(View.VISIBLE);
            // Swallow clicks so they don't reach the views beneath the tip
            mTipRoot.setOnClickListener(view -> {

            });
            SpannableStringBuilder builder = new SpannableStringBuilder();

            String userTxt = getResources().getText(R.string.ytr_privacy_tip_content_user).toString();
            String privacyTxt = getResources().getText(R.string.ytr_privacy_tip_content_privacy).toString();

            // The tip template takes userTxt and privacyTxt as its two format arguments. Both
            // spans below are located by searching the result for these strings.
            String tipStr = String.format(getResources().getText(R.string.ytr_privacy_tip_content).toString(), userTxt, privacyTxt);

            builder.append(tipStr);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLUE);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AgreementTipActivity_.intent(ReaderMainActivity.this)
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .mType(2).start();
                }
            };

            // The formatted tip must contain userTxt, and only its first occurrence becomes a
            // link.
            int startIndex = tipStr.indexOf(userTxt);
            int endIndex = startIndex + userTxt.length();
            builder.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AgreementTipActivity_.intent(ReaderMainActivity.this)
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .mType(1).start();
                }
            };
            // The same lookup is done for the privacy text, which gets its own ClickableSpan that
            // opens the agreement screen with type 1 instead of 2.
            startIndex = tipStr.indexOf(privacyTxt);
            endIndex = startIndex + privacyTxt.length();
            builder.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.BLUE), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTipContent.setText(builder);
            // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the
            // links do nothing.
            mTipContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mTipRoot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the one that relaunched this
        // activity.
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        if (ConfigData.isDoubleclickExit) {
            long now = SystemClock.uptimeMillis();
            long d = now - mBackPressedTime;
            // For example, a first press at time t only arms the exit and shows a toast. A second
            // press before t + DOUBLE_CLICK_GAP quits, while a later one re-arms with its own
            // time.
            if (d < Constant.DOUBLE_CLICK_GAP) {
                doQuit();
            } else {
                mBackPressedTime = now;
                ToastHelper.show(R.string.ytr_tip_double_click_exit);

            }
        } else {
            doQuit();
        }


    }

    private void doQuit() {
        finish();
    }

}
