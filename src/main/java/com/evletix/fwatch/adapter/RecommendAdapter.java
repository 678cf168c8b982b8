package com.evletix.fwatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.fwatch.data.AppRecommendInfo;
import com.evletix.fwatch.data.AppSubject;
import com.evletix.fwatch.data.api.AppRecomListRsp;
import com.elnolin.forwatch.R;

/**
 * 商店推荐栏目：每行一个栏目(名称、“更多”)和它推荐的专题；点击交给实现 OnRecommendClick 的界面(context)
 */
public class RecommendAdapter extends BaseAdapter<AppRecommendInfo> {

    public interface OnRecommendClick {
        void onRcmMoreClick(AppRecommendInfo item);

        void onRcmItemClick(AppSubject subject);
    }

    public RecommendAdapter(Context context) {
        super(context, R.layout.listitem_store_recommend);
        if (context instanceof OnRecommendClick) {
            setOnChildClickListener(R.id.tv_more_app, (parent, view, position) -> ((OnRecommendClick) context).onRcmMoreClick(getItem(position)));
        }
    }

    public void setAppRcmInfo(AppRecomListRsp info) {
        setData(info.getRecommend());
    }

    @Override
    protected void bind(View view, AppRecommendInfo item, int position) {
        ((TextView) view.findViewById(R.id.tv_item_name)).setText(item.getRecname());
        LinearLayout row = view.findViewById(R.id.ll_rec);
        row.removeAllViews();
        if (item.getRec() == null) {
            return;
        }
        for (final AppSubject subject : item.getRec()) {
            View cell = LayoutInflater.from(mContext).inflate(R.layout.griditem_app_banner, row, false);
            bindCell(cell, subject.getItem_name(), subject.getItem_url());
            if (mContext instanceof OnRecommendClick) {
                cell.setOnClickListener(v -> ((OnRecommendClick) mContext).onRcmItemClick(subject));
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
