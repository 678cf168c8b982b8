/*
 * A RadioButton drawn without its round indicator, where the top compound drawable is resized to a
 * square. The size comes from a styleable dimension and is applied once during construction.
 * setButtonDrawable is overridden to always clear the indicator.
 */
package com.alnorix.reader.utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.alnorix.reader.lib.R;

/**
 * 去掉RadioButton的圆点，并可设置顶部图标的大小。
 */
public class TabRadioButton extends RadioButton {
  /**
   * The fallback value for getDimension when the attribute is absent, used directly as 25 pixels.
   */
  public static final float DEFAULT_TOP_IMAGE_SIZE = 25f;

  private float mTopImageSize;

  public TabRadioButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public TabRadioButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  @Override
  public void setButtonDrawable(Drawable d) {
    // Any drawable passed in, whether from a style, XML or code, is replaced by null, so no
    // indicator is drawn.
    super.setButtonDrawable(null);
  }

  private void init(Context context, AttributeSet attrs) {
    TypedArray ta =
        context.obtainStyledAttributes(attrs, R.styleable.ytr_TabRadioButton);
    try {
      mTopImageSize =
          ta.getDimension(
              R.styleable.ytr_TabRadioButton_ytr_topImageSize, DEFAULT_TOP_IMAGE_SIZE);

      // 设置 drawable top 的大小
      Drawable[] drawables = getCompoundDrawables();
      // Index 1 is the top drawable, which may be absent. A square of mTopImageSize is
      // used, e.g. 25 gives 25x25 px.
      if (drawables[1] != null) {
        drawables[1].setBounds(0, 0, (int) mTopImageSize, (int) mTopImageSize);
      }
      // setCompoundDrawables keeps the bounds set above, so the top icon is drawn at mTopImageSize
      // rather than its intrinsic size.
      setCompoundDrawables(
          drawables[0], drawables[1], drawables[2], drawables[3]);
    } finally {
      ta.recycle();
    }
  }

}
