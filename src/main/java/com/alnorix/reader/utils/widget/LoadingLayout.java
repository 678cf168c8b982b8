/*
 * A FrameLayout whose first XML child is the real content. Optional loading, error and empty
 * layouts, named by styleable attributes, are inflated once after inflation, added hidden and
 * cached by layout id. setStatus shows at most one cached layout and hides the rest; SUCCESS hides
 * all of them. The content view's own visibility is never changed. Status layouts are added after
 * it, so a visible one draws over it. The text and image setters change views inside the cached
 * status layouts.
 */
package com.alnorix.reader.utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;
import androidx.collection.ArrayMap;

import com.alnorix.reader.lib.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 带有加载中, 空数据,加载错误三种状态的布局. 可以设置空数据和错误布局.
 */
public class LoadingLayout extends FrameLayout {
  /**
   * 加载中, 空数据,加载错误页面 的状态,内容
   */
  public static final int LOADING = 1;
  /**
   * These constants are the only values setStatus acts on. Any other int is stored but changes no
   * view.
   */
  public static final int ERROR = 2;
  public static final int EMPTY = 3;
  public static final int SUCCESS = 4;

  @IntDef({LOADING, ERROR, EMPTY, SUCCESS})
  @Retention(RetentionPolicy.SOURCE)
  public @interface State {}

  private View mContentView;
  private ArrayMap<Integer, View> mViews = new ArrayMap<>();
  /**
   * This runs after the super constructor, so getContext() already returns the context passed in.
   */
  private LayoutInflater mInflater = LayoutInflater.from(getContext());

  @LayoutRes
  private int mEmptyLayoutId;
  @LayoutRes
  private int mErrorLayoutId;
  @LayoutRes
  private int mLoadingLayoutId;

  @State
  private int mStatus;

  public LoadingLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ytr_LoadingLayout);
    try {
      // -1 marks an attribute that is absent. initView and the setters skip that id.
      mEmptyLayoutId = ta.getResourceId(R.styleable.ytr_LoadingLayout_ytr_emptyLayout, -1);
      mErrorLayoutId = ta.getResourceId(R.styleable.ytr_LoadingLayout_ytr_errorLayout, -1);
      mLoadingLayoutId = ta.getResourceId(R.styleable.ytr_LoadingLayout_ytr_loadingLayout, -1);
    } finally {
      ta.recycle();
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // 让空布局，错误布局完成初始化,不需要用Adapter那种形式。

    if (getChildCount() < 1) {
      // A layout declared with no children fails here, because there is no content view to keep.
      throw new RuntimeException("content view can not be null");
    }
    // Read before the status views are added, so index 0 is still the XML child.
    mContentView = getChildAt(0);

    // Cleared so that a repeated inflate callback does not keep stale entries. Views added before
    // stay in the layout.
    mViews.clear();
    initView(mEmptyLayoutId);
    initView(mErrorLayoutId);
    initView(mLoadingLayoutId);
  }

  /**
   * just setOnClickListener of View in current Layout.
   * @param viewId
   * @param listener
   */
  public void setOnClickListener(int viewId, View.OnClickListener listener) {
    View view = findViewById(viewId);
    if (view != null) {
      view.setOnClickListener(listener);
    }
  }

  /**
   * 设置空数据的图片
   *
   * @param emptyImg
   * @return
   */
  public boolean setEmptyImage(int viewId, @DrawableRes int emptyImg) {
    return setStatusImage(mEmptyLayoutId, viewId, emptyImg);
  }

  /**
   * 设置加载错误的图片
   *
   * @param errorImg
   * @return
   */
  public boolean setErrorImage(int viewId, @DrawableRes int errorImg) {
    return setStatusImage(mErrorLayoutId, viewId, errorImg);
  }

  /**
   * 设置空数据的文字
   *
   * @param emptyText
   * @return
   */
  public boolean setEmptyText(int viewId, CharSequence emptyText) {
    return setStatusText(mEmptyLayoutId, viewId, emptyText);
  }

  /**
   * 设置加载失败按钮的文本
   *
   * @param errorText
   * @return
   */
  public boolean setErrorBtnText(int viewId, CharSequence errorText) {
    return setStatusText(mErrorLayoutId, viewId, errorText);
  }

  @State
  public int getStatus() {
    return mStatus;
  }

  /**
   * 显示当前状态。   加载中，空数据，错误布局是 复用的。只显示当前状态
   *
   * @param status
   */
  public void setStatus(@State int status) {
    // mStatus starts at 0, so the first call with any of the four states always goes on.
    if (mStatus == status) {
      return;
    }

    mStatus = status;

    switch (status) {
    case LOADING: {
      updateContentStatus(mLoadingLayoutId);
      break;
    }
    case ERROR: {
      updateContentStatus(mErrorLayoutId);
      break;
    }
    case EMPTY: {
      updateContentStatus(mEmptyLayoutId);
      break;
    }
    case SUCCESS: {
      // Passing the content view only leads to hiding every cached status layout.
      updateContentStatus(mContentView);
      break;
    }
    default:
      break;
    }
  }

  /**
   * 初始化布局
   *
   * @param resLayout
   */
  private void initView(@LayoutRes int resLayout) {
    if (resLayout != -1) {
      // Inflated against this layout for its layout params but not attached, so addView can add it
      // hidden.
      View view = mInflater.inflate(resLayout, this, false);
      if (view != null) {
        view.setVisibility(GONE);
        addView(view);
        // 将新加入的布局用map集合保存，方便重复使用
        mViews.put(resLayout, view);
      }
    }
  }

  /**
   * 用于替换内容时，更新内容布局
   *
   * @param view
   */
  private void updateContentStatus(View view) {
    // Only a null view stops here. The given view is otherwise unused; all cached layouts are
    // hidden.
    if(view == null) {
      return;
    }
    View cacheView;
    for (int i = 0, z = mViews.size(); i < z; i++) {
      cacheView = mViews.valueAt(i);
      if (cacheView != null && cacheView.getVisibility() != GONE) {
        cacheView.setVisibility(GONE);
      }
    }
  }

  /**
   * 更新内容布局
   *
   * @param resLayout
   */
  private void updateContentStatus(@LayoutRes int resLayout) {
    View cacheView = getCacheView(resLayout);
    // A status whose layout was never configured falls back to the content view. For example,
    // setStatus(EMPTY) with no empty layout hides the loading and error layouts.
    if (cacheView == null) {
      updateContentStatus(mContentView);
      return;
    }

    // 如果已经显示，不处理。否则刷新被隐藏的布局
    if (cacheView.getVisibility() != VISIBLE) {
      cacheView.setVisibility(VISIBLE);
    }

    // update visibility
    for (int i = 0, z = mViews.size(); i < z; i++) {
      // For example, showing ERROR keeps the error layout visible and hides the loading and empty
      // ones.
      if (mViews.keyAt(i) != resLayout) {
        cacheView = mViews.valueAt(i);
        if (cacheView != null && cacheView.getVisibility() != GONE) {
          cacheView.setVisibility(GONE);
        }
      }
    }

  }

  /**
   * 取得缓存布局
   *
   * @param resLayout
   * @return
   */
  private View getCacheView(@LayoutRes int resLayout) {
    return mViews.get(resLayout);
  }

  private boolean setStatusText(@LayoutRes int resLayout, int viewId, CharSequence text) {
    // Returns false when the layout is not configured, when the id is not found in it, or when the
    // view found is not a TextView.
    if (resLayout == -1) {
      return false;
    }

    boolean result = false;
    View view = getCacheView(resLayout);
    if (view != null) {
      view = view.findViewById(viewId);

      if (view instanceof TextView) {
        result = true;
        TextView txt = (TextView) view;
        txt.setText(text);
        // Spannable text gets LinkMovementMethod so that clickable spans respond to taps.
        if (text instanceof Spannable) {
          txt.setMovementMethod(LinkMovementMethod.getInstance());
        }
      }
    }

    return result;
  }

  private boolean setStatusImage(@LayoutRes int resLayout, int viewId, @DrawableRes int imageRes) {
    // Returns true only when an ImageView with that id exists in the configured layout.
    if (resLayout == -1) {
      return false;
    }

    View view = getCacheView(resLayout);
    if (view != null) {
      view = view.findViewById(viewId);
      if (view instanceof ImageView) {
        ((ImageView)view).setImageResource(imageRes);
        return true;
      }
    }
    return false;
  }
}
