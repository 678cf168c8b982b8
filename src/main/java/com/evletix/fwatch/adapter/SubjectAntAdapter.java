package com.evletix.fwatch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evletix.fwatch.data.StoreCate;
import com.elnolin.forwatch.R;

import java.util.List;

/**
 * 应用市场分类格子(名称)
 */
public class SubjectAntAdapter extends BaseAdapter<StoreCate> {

    public interface OnSubjectClick {
        void onSubjectClick(StoreCate subject);
    }

    public SubjectAntAdapter(Context context, OnSubjectClick listener) {
        super(context, R.layout.layout_tab_text);
        setOnItemClickListener((parent, view, position) -> listener.onSubjectClick(getItem(position)));
    }

    public void setSubjects(List<StoreCate> subjects) {
        setData(subjects);
    }

    @Override
    protected void bind(View view, StoreCate item, int position) {
        ((TextView) view).setText(item.getName());
    }
}
