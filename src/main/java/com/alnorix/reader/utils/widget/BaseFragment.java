/*
 * Turns setUserVisibleHint and the view lifecycle into two callbacks, onFragmentFirstVisible and
 * onFragmentVisibleChange. All flags are reset in onCreateSafe and onDestroyViewSafe, so a
 * recreated view reports its first visibility again.
 */
package com.alnorix.reader.utils.widget;

import android.os.Bundle;
import android.view.View;

import com.alnorix.base.safe.SafeFragment;

/**
 * 支持setUserVisibleHint的fragment基类
 */
public class BaseFragment extends SafeFragment {
  // 标志位，是否尚未首次可见
  private boolean mIsFirstVisible;
  private boolean mIsViewOK;
  // 标志位，标志页面可见性
  private boolean mIsVisible;

  /* 当前fragment的根视图 */
  private View mRootView;

  @Override
  public void onCreateSafe(Bundle savedInstanceState) {
    super.onCreateSafe(savedInstanceState);
    mIsFirstVisible = true;
    mIsVisible = false;
    mRootView = null;
    mIsViewOK = false;
  }

  @Override
  public void onDestroyViewSafe() {
    super.onDestroyViewSafe();
    mIsFirstVisible = true;
    mIsVisible = false;
    mRootView = null;
    mIsViewOK = false;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Until the view exists, super only stores the hint. onViewCreatedSafe or notifyViewOK reports
    // it later.
    if (mRootView == null) {
      return; // 避免实例化前调用该方法导致空指针异常
    }
    if (isVisibleToUser) {
      callViewVisible();
    } else {
      callViewInvisible();
    }
  }

  @Override
  public void onViewCreatedSafe(View view, Bundle savedInstanceState) {
    super.onViewCreatedSafe(view, savedInstanceState);
    if (mRootView == null) {
      mRootView = view;
      // On view creation, the visible callback fires only if the subclass has already called
      // notifyViewOK. Otherwise it waits for that call.
      if (getUserVisibleHint() && mIsViewOK) {
        callViewVisible();
      }
    }
  }

  protected void notifyViewOK() {
    mIsViewOK = true;
    if (mRootView != null && getUserVisibleHint()) {
      callViewVisible();
    }
  }

  private void callViewVisible() {
    // Repeated visible calls each invoke onFragmentVisibleChange(true). The first-visible hook
    // runs once per view.
    if (mIsFirstVisible) {
      onFragmentFirstVisible();
      mIsFirstVisible = false;
    }
    onFragmentVisibleChange(true);
    mIsVisible = true;
  }

  private void callViewInvisible() {
    // Invisible is reported only after a visible, so a hide before any show is ignored.
    if (mIsVisible) {
      mIsVisible = false;
      onFragmentVisibleChange(false);
    }
  }

  protected void onFragmentFirstVisible() {}

  protected void onFragmentVisibleChange(boolean isVisible) {}

}
