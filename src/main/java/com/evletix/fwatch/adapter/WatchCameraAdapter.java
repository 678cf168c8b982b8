package com.evletix.fwatch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evletix.fwatch.activity.ImagePagerActivity;
import com.evletix.fwatch.activity.WatchCameraActivity;
import com.evletix.fwatch.data.Photo;
import com.evletix.fwatch.talk.DbManager;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * The photos the watch's camera took. Normal mode: a tap opens them large, a long press asks for
 * edit mode (OnModeChange.onModeChange). Edit mode: taps select, and onSelectModeChange reports
 * 1 when all are selected, else 0; delete() removes the selected ones from the list and the
 * database and asks to leave edit mode.
 */
public class WatchCameraAdapter extends RecyclerView.Adapter<WatchCameraAdapter.Holder> {

    public interface OnModeChange {
        void onModeChange();

        void onSelectModeChange(int type);
    }

    private final Context mContext;
    private final OnModeChange mListener;
    private ArrayList<Photo> mPhotos;
    private final ArrayList<Photo> mSelected = new ArrayList<>();
    private int mMode = WatchCameraActivity.MODE_NORMAL;

    public WatchCameraAdapter(Context context, ArrayList<Photo> photos, OnModeChange listener) {
        mContext = context;
        mPhotos = photos;
        mListener = listener;
    }

    public void setData(ArrayList<Photo> photos) {
        mPhotos = photos;
        notifyDataSetChanged();
    }

    public void changeMode(int mode) {
        mMode = mode;
        mSelected.clear();
        mListener.onSelectModeChange(0);
        notifyDataSetChanged();
    }

    public void selectAll() {
        mSelected.clear();
        mSelected.addAll(mPhotos);
        mListener.onSelectModeChange(1);
        notifyDataSetChanged();
    }

    public void unselectAll() {
        mSelected.clear();
        mListener.onSelectModeChange(0);
        notifyDataSetChanged();
    }

    public void delete() {
        if (mSelected.isEmpty()) {
            return;
        }
        for (Photo photo : mSelected) {
            DbManager.getIntance(mContext).deleteWatchPhoto(photo.getPhoto_id());
            mPhotos.remove(photo);
        }
        mListener.onModeChange();
    }

    @Override
    public int getItemCount() {
        return mPhotos == null ? 0 : mPhotos.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.griditem_watch_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Photo photo = mPhotos.get(position);
        Glide.with(mContext).load(photo.getPhoto_data()).placeholder(R.drawable.default_recommend).into(holder.image);
        boolean edit = mMode == WatchCameraActivity.MODE_EDIT;
        holder.check.setVisibility(edit ? View.VISIBLE : View.GONE);
        holder.check.setChecked(mSelected.contains(photo));
        holder.check.setClickable(false);
        holder.itemView.setOnClickListener(v -> {
            if (mMode != WatchCameraActivity.MODE_EDIT) {
                ArrayList<String> urls = new ArrayList<>();
                for (Photo p : mPhotos) {
                    urls.add(p.getPhoto_data());
                }
                mContext.startActivity(new Intent(mContext, ImagePagerActivity.class)
                        .putExtra("image_urls", urls).putExtra("image_index", mPhotos.indexOf(photo)));
            } else {
                if (!mSelected.remove(photo)) {
                    mSelected.add(photo);
                }
                holder.check.setChecked(mSelected.contains(photo));
                mListener.onSelectModeChange(mSelected.size() == mPhotos.size() ? 1 : 0);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mMode != WatchCameraActivity.MODE_EDIT) {
                mListener.onModeChange();
            }
            return true;
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox check;

        Holder(View v) {
            super(v);
            image = v.findViewById(R.id.iv_watch_photo);
            check = v.findViewById(R.id.photo_checkbox);
        }
    }
}
