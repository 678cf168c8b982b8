package com.photoselector.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.photoselector.model.PhotoModel;

import java.util.List;

/**
 * Stand-in for PhotoSelector's preview screen (library module not served here): pages through
 * the pictures of the "photos" extra (a list of PhotoModel, by file path or address), opening at
 * the "position" extra, with "n/total" on top; a tap closes it.
 */
public class PhotoPreviewActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        List<PhotoModel> photos = (List<PhotoModel>) extras.getSerializable("photos");
        int position = extras.getInt("position", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        TextView counter = new TextView(this);
        counter.setTextColor(Color.WHITE);
        counter.setGravity(Gravity.CENTER);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView iv = new ImageView(PhotoPreviewActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(PhotoPreviewActivity.this).load(photos.get(index).getOriginalPath()).into(iv);
                iv.setOnClickListener(v -> finish());
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                counter.setText((index + 1) + "/" + photos.size());
            }
        });
        pager.setCurrentItem(position);
        counter.setText((position + 1) + "/" + photos.size());
        root.addView(pager);
        root.addView(counter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
    }
}
