package com.evletix.fwatch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * Images shown large, one a page (extras image_urls, a list of URLs, and image_index, the page to
 * open on), with "n/total" under them; a tap on an image closes the screen.
 */
public class ImagePagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
        final TextView indicator = findViewById(R.id.indicator);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setOnClickListener(v -> finish());
                Glide.with(ImagePagerActivity.this).load(urls.get(position)).into(image);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setCurrentItem(index);
        indicator.setText(urls == null || urls.isEmpty() ? "" : (index + 1) + "/" + urls.size());
    }
}
