/*
 * Shows one category's books in two tabs, one per serial status, under a title bar whose back
 * arrow acts like the back key. init() builds the tabs, and this class, as the tab content
 * factory, turns each tab's tag into a ClassifyListView_ for that status.
 */
package com.alnorix.reader.ui.classify;

import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alnorix.base.safe.SafeActivity;
import com.alnorix.reader.info.BookBasicInfo;
import com.alnorix.reader.lib.R;

public class ClassifyListActivity extends SafeActivity implements TabHost.TabContentFactory {
    TabHost mTabHost;
    protected ImageView mTitleBack;
    protected TextView mTitle;
    protected String classifyID;
    protected String classifyName;

    protected void init() {
        mTitle.setText(classifyName);
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The TabHost comes from a layout, so setup() has to run before any addTab call.
        mTabHost.setup();
        mTabHost.getTabWidget().setStripEnabled(false);
        initTab(BookBasicInfo.SerialStatus.CONTINUE, R.string.ytr_book_serial_status_continue);
        initTab(BookBasicInfo.SerialStatus.FINISH, R.string.ytr_book_serial_status_finish);
    }

    private void initTab(BookBasicInfo.SerialStatus serial, int textID) {
        String title = getString(textID);
        // The tag is the enum constant's name so that createTabContent can turn it back with
        // valueOf. The order of the initTab calls in init sets the tab order, with CONTINUE first.
        mTabHost.addTab(mTabHost.newTabSpec(serial.name())
                .setIndicator(title)
                .setContent(this));
    }

    @Override
    public View createTabContent(String tag) {
        // valueOf throws IllegalArgumentException for any tag that is not a SerialStatus name, so
        // only tags made by initTab may reach here.
        BookBasicInfo.SerialStatus serial = BookBasicInfo.SerialStatus.valueOf(tag);
        return ClassifyListView_.build(this, classifyID, classifyName, serial);
    }
}
