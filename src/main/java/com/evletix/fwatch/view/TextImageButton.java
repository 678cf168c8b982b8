package com.evletix.fwatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Image button that can also show a short text in its middle, e.g. a download's "45%+" in place of
 * the download icon.
 */
public class TextImageButton extends AppCompatImageButton {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public TextImageButton(Context context) {
        this(context, null);
    }

    public TextImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setText(CharSequence text) {
        mText = text == null ? "" : text.toString();
        invalidate();
    }

    public String getText() {
        return mText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText.length() > 0) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            canvas.drawText(mText, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
    }
}
