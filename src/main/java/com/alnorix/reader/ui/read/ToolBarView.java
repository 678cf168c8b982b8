package com.alnorix.reader.ui.read;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnorix.base.system.ScreenUtils;

/**
 * Reading-screen title bar showing the book title, a back button, an add-to-shelf button and a
 * refresh button. Its view fields and the two click methods are filled in and wired by a subclass,
 * which then calls initViews(), and every button reports to the IActionListener given by
 * setActionListener().
 */
public class ToolBarView extends RelativeLayout {

    LinearLayout mRoot;

    TextView mTitleName;

    View mTitleBack;

    View mAddRack;

    private IActionListener mListener;

    public interface IActionListener {
        void onAddRack();
        void onRefresh();
        void onBackPressed();
    }

    public ToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be set before the user can tap a button, since each click handler calls the listener
     * without a null check.
     */
    public void setActionListener(IActionListener listener) {
        mListener = listener;
    }

    public void setData(String title) {
        mTitleName.setText(title);
    }

    public void updateStatus(boolean show) {
        // When show is true the add-to-shelf button is hidden, and when it is false the button is
        // visible.
        int gone = (show) ? GONE : VISIBLE;
        mAddRack.setVisibility(gone);
    }

    protected void initViews() {
        // The back button is wired only when the view lives in an Activity.
        if (getContext() instanceof Activity) {
            mTitleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onBackPressed();
                }
            });
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
            // Top padding of half the status bar height moves the bar's content below the status
            // bar on KitKat and later.
            mRoot.setPadding(0, statusBarHeight / 2, 0, 0);
        }
    }

    void clickReadRefresh() {
        mListener.onRefresh();
    }

    void clickReadAdd() {
        mListener.onAddRack();
    }
}
