package com.evletix.fwatch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evletix.fwatch.data.lanren.LanRenChapterInfo;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * 有声书章节名列表
 */
public class ChapterNameListAdapter extends BaseAdapter<LanRenChapterInfo> {

    public interface OnItemClick {
        void onItemClick(int position);
    }

    public ChapterNameListAdapter(Context context, ArrayList<LanRenChapterInfo> chapters) {
        super(context, R.layout.layout_tab_text);
        setData(chapters);
    }

    public void setOnItemClick(OnItemClick listener) {
        setOnItemClickListener((parent, view, position) -> listener.onItemClick(position));
    }

    @Override
    protected void bind(View view, LanRenChapterInfo item, int position) {
        ((TextView) view).setText(item.name);
    }
}
