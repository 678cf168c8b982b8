/*
 * Shows either the privacy policy or the user agreement as a bundled HTML asset in a WebView, and
 * sets the title to match; mType picks which one. AgreementTipActivity_ binds the views, fills
 * mType from the intent or saved state, then calls init.
 */
package com.alnorix.reader.ui.about;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnorix.base.safe.SafeActivity;
import com.alnorix.reader.lib.R;

public class AgreementTipActivity extends SafeActivity {
    public static final int TYPE_USER_AGREEMENT = 2;
    public static final int TYPE_PRIVACY_POLICY = 1;

    /**
     * Any value other than TYPE_PRIVACY_POLICY, this default included, shows the user agreement.
     */
    protected int mType = TYPE_USER_AGREEMENT;

    protected ImageView mTitleBack;
    protected TextView mTitle;
    protected WebView mContentWeb;

    protected void init() {
        mTitleBack.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        String htmlFile = null;
        if (mType == TYPE_PRIVACY_POLICY) {
            mTitle.setText(R.string.ytr_privacy_tip_content_privacy);
            htmlFile = "file:////android_asset/web/ytr_privacy_policy.html";
        } else {
            mTitle.setText(R.string.ytr_privacy_tip_content_user);
            htmlFile = "file:////android_asset/web/ytr_user_agreement.html";
        }
        mContentWeb.loadUrl(htmlFile);
    }

    protected void clickBack() {
        // Destroys the WebView before finishing, so it releases its resources when the user leaves
        // through the title back button.
        mContentWeb.destroy();
        finish();
    }
}
