/*
 * Screen that shows the app icon and installed version, with a back button and two rows that open
 * the user agreement or the privacy policy in AgreementTipActivity. AboutActivity_ binds the view
 * fields and attaches the click handlers before it calls init.
 */
package com.alnorix.reader.ui.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnorix.base.safe.SafeActivity;
import com.alnorix.reader.lib.R;

public class AboutActivity extends SafeActivity {
    protected ImageView mTitleBack;

    protected TextView mTitle;

    protected ImageView mAppIcon;

    protected TextView mAppVersion;

    /**
     * Expects all four view fields to be bound already.
     */
    protected void init() {
        mTitleBack.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.ytr_about_title);
        mAppIcon.setImageResource(getApplicationInfo().icon);
        String versionText = getResources().getString(R.string.ytr_about_app_version);
        // If the package lookup fails, the label still gets "0.0.0" appended, so in both cases a
        // version follows the prefix.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText += packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionText += "0.0.0";
        }
        mAppVersion.setText(versionText);
    }

    protected void clickBack() {
        finish();
    }

    protected void clickUserGreement() {
        // AgreementTipActivity_ reads the type extra and uses it to decide which page it loads.
        AgreementTipActivity_.intent(this).mType(AgreementTipActivity.TYPE_USER_AGREEMENT).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
    }

    protected void clickPrivacyPolicy() {
        AgreementTipActivity_.intent(this).mType(AgreementTipActivity.TYPE_PRIVACY_POLICY).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
    }
}
