package com.evletix.fwatch.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.elnolin.forwatch.R;
import com.hjq.toast.ToastUtils;

/**
 * Drops the characters that break the watch's JSON and packet texts from what is typed, with a
 * toast. filter picks them as bits: 1 control characters, 2 \ / ' " (255, the usual, all; the
 * number search passes 1). The length is left to ByteLimitWatcher.
 */
public class FilterTextWatcher extends ChainedTextWatcher {

    private final int mFilter;

    public FilterTextWatcher(EditText edit, TextWatcher next, int filter) {
        super(edit, next);
        mFilter = filter;
    }

    @Override
    protected void correct(Editable s, int start, int count) {
        if (removeIn(s, start, count, cp -> ((mFilter & 1) != 0 && cp < 0x20)
                || ((mFilter & 2) != 0 && (cp == '\\' || cp == '/' || cp == '\'' || cp == '"')))) {
            ToastUtils.show(R.string.spec_char);
        }
    }
}
