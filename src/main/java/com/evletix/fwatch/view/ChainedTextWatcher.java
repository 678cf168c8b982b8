package com.evletix.fwatch.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Base of the input watchers: after each change it lets the subclass correct the text (in the
 * range just typed, start to start + count), then hands every call on to the next watcher, which
 * may be null. Watchers chain: new ByteLimitWatcher(edit, new FilterTextWatcher(edit, w, 255), n).
 */
abstract class ChainedTextWatcher implements TextWatcher {

    private final TextWatcher mNext;
    private int mStart;
    private int mCount;
    private boolean mCorrecting;

    /** edit is the field this watcher is added to; the text arrives through the calls. */
    ChainedTextWatcher(EditText edit, TextWatcher next) {
        mNext = next;
    }

    /** Corrects s; start and count give the range that was just typed or pasted. */
    protected abstract void correct(Editable s, int start, int count);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mNext != null) {
            mNext.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mStart = start;
        mCount = count;
        if (mNext != null) {
            mNext.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Editing s calls the watchers again; that inner round must not correct once more.
        if (!mCorrecting) {
            mCorrecting = true;
            try {
                int start = Math.min(mStart, s.length());
                int count = Math.min(mCount, s.length() - start);
                int length = s.length();
                correct(s, start, count);
                if (mNext != null && s.length() != length) {
                    // The inner round moved the next watcher's range; give it the part still kept.
                    mNext.onTextChanged(s, start, 0, Math.max(0, count - (length - s.length())));
                }
            } finally {
                mCorrecting = false;
            }
        }
        if (mNext != null) {
            mNext.afterTextChanged(s);
        }
    }

    /** Removes, in start..start+count of s, the characters (code points) that are not allowed. */
    protected static boolean removeIn(Editable s, int start, int count, CharFilter filter) {
        boolean removed = false;
        int i = start;
        int end = start + count;
        while (i < end) {
            int cp = Character.codePointAt(s, i);
            int len = Character.charCount(cp);
            if (filter.rejects(cp)) {
                s.delete(i, i + len);
                end -= len;
                removed = true;
            } else {
                i += len;
            }
        }
        return removed;
    }

    interface CharFilter {
        boolean rejects(int codePoint);
    }
}
