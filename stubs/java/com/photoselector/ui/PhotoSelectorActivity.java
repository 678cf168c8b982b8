package com.photoselector.ui;

import android.app.Activity;
import android.database.Cursor;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PhotoSelector's selector screen (library module not served here): a grid of the
 * device's pictures from MediaStore, newest first; taps pick and unpick them, and "done" returns
 * the picked ones, in the order picked, as the ArrayList&lt;PhotoModel&gt; extra "photos" with
 * RESULT_OK.
 */
public class PhotoSelectorActivity extends Activity {

    private final List<String> mPaths = new ArrayList<>();
    private final List<String> mChosen = new ArrayList<>();
    private Button mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setText("相册");
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mDone = new Button(this);
        mDone.setText("完成");
        mDone.setOnClickListener(v -> done());
        bar.addView(mDone);
        root.addView(bar);

        int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mPaths.size();
            }

            @Override
            public Object getItem(int position) {
                return mPaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = (ImageView) convertView;
                if (iv == null) {
                    iv = new ImageView(PhotoSelectorActivity.this);
                    iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                String path = mPaths.get(position);
                Glide.with(PhotoSelectorActivity.this).load(new File(path)).into(iv);
                iv.setAlpha(mChosen.contains(path) ? 0.4f : 1f);
                return iv;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = mPaths.get(position);
            if (!mChosen.remove(path)) {
                mChosen.add(path);
            }
            view.setAlpha(mChosen.contains(path) ? 0.4f : 1f);
            mDone.setText(mChosen.isEmpty() ? "完成" : "完成(" + mChosen.size() + ")");
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void loadImages() {
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                mPaths.add(cursor.getString(0));
            }
        }
    }

    private void done() {
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (String path : mChosen) {
            photos.add(new PhotoModel(path));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", photos);
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }
}
