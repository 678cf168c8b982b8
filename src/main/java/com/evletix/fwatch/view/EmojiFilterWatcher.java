package com.evletix.fwatch.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Drops emoji from what is typed (the watch cannot show them): characters outside the Basic
 * Multilingual Plane, the symbol and dingbat blocks, and the joiners and variation selectors
 * emoji are built with.
 */
public class EmojiFilterWatcher extends ChainedTextWatcher {

    public EmojiFilterWatcher(EditText edit, TextWatcher next) {
        super(edit, next);
    }

    @Override
    protected void correct(Editable s, int start, int count) {
        removeIn(s, start, count, cp -> cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF)
                || cp == 0x200D || (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x20E3);
    }
}
