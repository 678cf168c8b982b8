package com.evletix.fwatch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evletix.fwatch.data.AppSubject;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * 商店专题格子：图标与名称；点击交给实现 OnSubjectClick 的界面(context)
 */
public class SubjectAdapter extends BaseAdapter<AppSubject> {

    public interface OnSubjectClick {
        void onSubjectClick(AppSubject subject);
    }

    public SubjectAdapter(Context context) {
        super(context, R.layout.griditem_app_banner);
        if (context instanceof OnSubjectClick) {
            setOnItemClickListener((parent, view, position) -> ((OnSubjectClick) context).onSubjectClick(getItem(position)));
        }
    }

    public void setSubjects(ArrayList<AppSubject> subjects) {
        setData(subjects);
    }

    @Override
    protected void bind(View view, AppSubject item, int position) {
        bindCell(view, item.getItem_name(), item.getItem_url());
        ((TextView) view.findViewById(R.id.tv_subject_desc)).setText(item.getDesc());
    }
}
