/*
 * A dialog that cannot be cancelled, built on a fixed layout with a message, left and right
 * buttons and a close icon. Setters return this so calls can be chained, and each button setter
 * makes its view visible. Pressing a button dismisses the dialog first, then calls the caller's
 * listener. The close icon only dismisses.
 */
package com.alnorix.reader.utils.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.alnorix.reader.lib.R;

public class SimpleDialog extends Dialog {
  private View mLayout;

  public SimpleDialog(Context context) {
    super(context, R.style.ytr_SimpleDialog);
    // Back press and touches outside do not close it, so it ends only through a button or the
    // close icon.
    setCancelable(false);
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // The window behind is dimmed to half.
    params.dimAmount = 0.5f;
    getWindow().setAttributes(params);
    // Immersive flags keep the navigation bar hidden while the dialog is showing.
    getWindow()
        .getDecorView()
        .setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mLayout = inflater.inflate(R.layout.ytr_dialog_simple, null);
    setContentView(mLayout);
  }

  public SimpleDialog setMessage(String txt) {
    ((TextView) mLayout.findViewById(R.id.ytr_tv_content)).setText(txt);
    return this;
  }

  public SimpleDialog setMessage(@StringRes int resIds) {
    ((TextView) mLayout.findViewById(R.id.ytr_tv_content)).setText(getContext().getString(resIds));
    return this;
  }

  public SimpleDialog setLeftButton(String txt, OnClickListener listener) {
    TextView btn = (TextView) mLayout.findViewById(R.id.ytr_btn_left);
    btn.setVisibility(View.VISIBLE);
    btn.setText(txt);
    btn.setOnClickListener(
        v -> {
          dismiss();
          listener.onClick();
        });
    return this;
  }

  public SimpleDialog setRightButton(String txt, OnClickListener listener) {
    TextView btn = (TextView) mLayout.findViewById(R.id.ytr_btn_right);
    btn.setVisibility(View.VISIBLE);
    btn.setText(txt);
    btn.setOnClickListener(
        v -> {
          dismiss();
          listener.onClick();
        });
    return this;
  }

  public SimpleDialog enableClose() {
    ImageView btn = (ImageView) mLayout.findViewById(R.id.ytr_iv_close);
    btn.setVisibility(View.VISIBLE);
    // Closing this way calls no listener.
    btn.setOnClickListener(v -> dismiss());
    return this;
  }

  /**
   * The callback gets no View, so one listener cannot tell which button was pressed.
   */
  public interface OnClickListener {
    void onClick();
  }
}
