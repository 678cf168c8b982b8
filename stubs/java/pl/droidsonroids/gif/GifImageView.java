package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-gif-drawable's GifImageView: the served library decodes GIFs in a native
 * library that cannot load here. An ImageView that shows the first frame of the image it is given
 * (decoded by BitmapFactory); an image BitmapFactory cannot read is left to ImageView.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        Bitmap frame = BitmapFactory.decodeResource(getResources(), resId);
        if (frame != null) {
            setImageBitmap(frame);
        } else {
            super.setImageResource(resId);
        }
    }
}
