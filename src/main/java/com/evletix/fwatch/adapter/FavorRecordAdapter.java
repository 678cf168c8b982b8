package com.evletix.fwatch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evletix.fwatch.data.api.FavorRecordRsp;

import java.util.ArrayList;

/** The likes the watch's habits got: habit name, and when. */
public class FavorRecordAdapter extends BaseAdapter {

    private final ArrayList<FavorRecordRsp.habit_list> mRecords;

    public FavorRecordAdapter(ArrayList<FavorRecordRsp.habit_list> records) {
        mRecords = records;
    }

    @Override
    public int getCount() {
        return mRecords == null ? 0 : mRecords.size();
    }

    @Override
    public FavorRecordRsp.habit_list getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getHabit_name());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(getItem(position).getLike_time());
        return convertView;
    }
}
