package com.evletix.fwatch.adapter;

import android.content.Context;
import android.view.View;

import com.evletix.fwatch.data.TtkkCategory;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * 听听咔咔分类格子；点击交给实现 OnSubjectClick 的界面(context)
 */
public class TtkkSubjectAdapter extends BaseAdapter<TtkkCategory> {

    public interface OnSubjectClick {
        void onSubjectClick(TtkkCategory subject);
    }

    public TtkkSubjectAdapter(Context context) {
        super(context, R.layout.griditem_app_banner);
        if (context instanceof OnSubjectClick) {
            setOnItemClickListener((parent, view, position) -> ((OnSubjectClick) context).onSubjectClick(getItem(position)));
        }
    }

    public void setSubjects(ArrayList<TtkkCategory> subjects) {
        setData(subjects);
    }

    @Override
    protected void bind(View view, TtkkCategory item, int position) {
        bindCell(view, item.getName(), item.getIcon());
    }
}
