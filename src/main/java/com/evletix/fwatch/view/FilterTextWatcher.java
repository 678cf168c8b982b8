package com.evletix.fwatch.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.elnolin.forwatch.R;
import com.hjq.toast.ToastUtils;

/**
 * Drops the characters that break the watch's JSON and packet texts (control characters, \ / ' ")
 * from what is typed, with a toast, and keeps the text within maxLength characters.
 */
public class FilterTextWatcher extends ChainedTextWatcher {

    private final int mMaxLength;

    public FilterTextWatcher(EditText edit, TextWatcher next, int maxLength) {
        super(edit, next);
        mMaxLength = maxLength;
    }

    @Override
    protected void correct(Editable s, int start, int count) {
        if (removeIn(s, start, count, cp -> cp < 0x20 || cp == '\\' || cp == '/' || cp == '\'' || cp == '"')) {
            ToastUtils.show(R.string.spec_char);
        }
        if (s.length() > mMaxLength) {
            s.delete(mMaxLength, s.length());
        }
    }
}
