package com.evletix.fwatch.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * Picture of a chat message, cropped to the view's box.
 */
public class ChatImageView extends AppCompatImageView {

    public ChatImageView(Context context) {
        this(context, null);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** path: the local file of the picture (or its URL). */
    public void loadImage(String path) {
        Glide.with(getContext()).load(path).into(this);
    }
}
