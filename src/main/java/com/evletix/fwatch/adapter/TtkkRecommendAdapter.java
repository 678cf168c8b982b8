package com.evletix.fwatch.adapter;

import android.content.Context;
import android.view.View;

import com.evletix.fwatch.data.TtkkAlbum;
import com.evletix.fwatch.data.api.GetTtkkRecommendRsp;
import com.elnolin.forwatch.R;

/**
 * 听听咔咔专辑列表；点击交给实现 OnRecommendClick 的界面(context)
 */
public class TtkkRecommendAdapter extends BaseAdapter<TtkkAlbum> {

    public interface OnRecommendClick {
        void onRcmItemClick(TtkkAlbum album);
    }

    public TtkkRecommendAdapter(Context context) {
        super(context, R.layout.griditem_app_banner);
        if (context instanceof OnRecommendClick) {
            setOnItemClickListener((parent, view, position) -> ((OnRecommendClick) context).onRcmItemClick(getItem(position)));
        }
    }

    public void setAppRcmInfo(GetTtkkRecommendRsp info) {
        setData(info.getList());
    }

    @Override
    protected void bind(View view, TtkkAlbum item, int position) {
        bindCell(view, item.getName(), item.getCover());
    }
}
