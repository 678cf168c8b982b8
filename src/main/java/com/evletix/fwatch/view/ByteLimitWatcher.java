package com.evletix.fwatch.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.elnolin.forwatch.R;
import com.hjq.toast.ToastUtils;

import java.nio.charset.StandardCharsets;

/**
 * Keeps the text of an EditText within maxBytes UTF-8 bytes (the encoding the watch gets names and
 * messages in): what was just typed is cut back to what still fits, and a toast says so.
 */
public class ByteLimitWatcher extends ChainedTextWatcher {

    private final int mMaxBytes;

    public ByteLimitWatcher(EditText edit, TextWatcher next, int maxBytes) {
        super(edit, next);
        mMaxBytes = maxBytes;
    }

    @Override
    protected void correct(Editable s, int start, int count) {
        if (bytes(s, 0, s.length()) <= mMaxBytes) {
            return;
        }
        int end = start + count;
        int room = mMaxBytes - bytes(s, 0, start) - bytes(s, end, s.length());
        s.delete(fit(s, start, end, room), end);
        // Text that was already too long before this change (e.g. a shorter limit) is cut at the end.
        if (bytes(s, 0, s.length()) > mMaxBytes) {
            s.delete(fit(s, 0, s.length(), mMaxBytes), s.length());
        }
        ToastUtils.show(R.string.limit_tip);
    }

    private static int bytes(CharSequence s, int start, int end) {
        return s.subSequence(start, end).toString().getBytes(StandardCharsets.UTF_8).length;
    }

    /** The end of the longest run of whole characters from start that fits in room bytes. */
    private static int fit(CharSequence s, int start, int end, int room) {
        int i = start;
        while (i < end) {
            int next = i + Character.charCount(Character.codePointAt(s, i));
            room -= bytes(s, i, next);
            if (room < 0) {
                break;
            }
            i = next;
        }
        return i;
    }
}
