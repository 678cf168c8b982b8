package com.evletix.fwatch.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog around one inflated layout, built with {@link Builder}: texts and click handlers are set
 * by view id before show().
 */
public class BaseDialog extends Dialog {

    private final View mContentView;

    private BaseDialog(Context context, View contentView) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContentView = contentView;
        setContentView(contentView);
    }

    public View getContentView() {
        return mContentView;
    }

    public interface OnClickListener {
        void onClick(BaseDialog dialog, View view);
    }

    public interface OnShowListener {
        void onShow(BaseDialog dialog);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class Builder<B extends Builder> {

        private final Context mContext;
        private View mContentView;
        private int mAnimStyle;
        private int mGravity = Gravity.CENTER;
        private final SparseArray<OnClickListener> mClickListeners = new SparseArray<>();
        private final List<OnShowListener> mShowListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(int layoutId) {
            // Inflated against a throw-away parent so the root keeps its layout_* sizes.
            mContentView = LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
            return (B) this;
        }

        /** A window animation style, e.g. R.style.ScaleAnimStyle. */
        public B setAnimStyle(int style) {
            mAnimStyle = style;
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setText(int id, CharSequence text) {
            ((TextView) findViewById(id)).setText(text);
            return (B) this;
        }

        public B setText(int id, int stringId) {
            return setText(id, mContext.getText(stringId));
        }

        public B setOnClickListener(int id, OnClickListener listener) {
            mClickListeners.put(id, listener);
            return (B) this;
        }

        public B addOnShowListener(OnShowListener listener) {
            mShowListeners.add(listener);
            return (B) this;
        }

        public View findViewById(int id) {
            return mContentView.findViewById(id);
        }

        public BaseDialog show() {
            final BaseDialog dialog = new BaseDialog(mContext, mContentView);
            for (int i = 0; i < mClickListeners.size(); i++) {
                final OnClickListener listener = mClickListeners.valueAt(i);
                findViewById(mClickListeners.keyAt(i)).setOnClickListener(v -> listener.onClick(dialog, v));
            }
            dialog.setOnShowListener(d -> {
                for (OnShowListener listener : mShowListeners) {
                    listener.onShow(dialog);
                }
            });
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(mGravity);
            if (mAnimStyle != 0) {
                window.setWindowAnimations(mAnimStyle);
            }
            dialog.show();
            // A dialog at the bottom spans the screen width; others wrap their content.
            window.setLayout((mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                    ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
