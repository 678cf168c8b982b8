package com.evletix.fwatch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * 学习页下拉的分类标题格子，当前页的标题高亮
 */
public class PulldownAdapter extends BaseAdapter<String> {

    public interface OnItemClick {
        void onItemClick(int position);
    }

    private int mPosition;

    public PulldownAdapter(Context context, ArrayList<String> titles, OnItemClick listener) {
        super(context, R.layout.layout_tab_text);
        setData(titles);
        setOnItemClickListener((parent, view, position) -> listener.onItemClick(position));
    }

    public void setPosition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View view, String item, int position) {
        TextView text = (TextView) view;
        text.setText(item);
        text.setTextColor(mContext.getResources().getColor(position == mPosition ? R.color.text_blue : R.color.textcolor));
    }
}
