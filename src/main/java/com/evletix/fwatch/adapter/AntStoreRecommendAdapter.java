package com.evletix.fwatch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evletix.fwatch.data.AppForbiddenInfo;
import com.evletix.fwatch.data.StoreAppDetail;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * 应用市场应用列表：图标、名称、价格和安装按钮。按钮按 install_status(0 未装，1 可更新，2 已安装，3 等待更新，
 * 4 已购买待安装)，手表上已有的包(手表回的应用列表)算已安装，已购买的应用不再显示价格。
 */
public class AntStoreRecommendAdapter extends BaseAdapter<StoreAppDetail> {
    private ArrayList<String> mBought = new ArrayList<>();
    private ArrayList<AppForbiddenInfo> mWatchApps = new ArrayList<>();

    public AntStoreRecommendAdapter(Context context) {
        super(context, R.layout.listitem_ant_store_app);
    }

    public void setAppBuyInfo(ArrayList<String> appIds) {
        mBought = appIds == null ? new ArrayList<String>() : appIds;
        notifyDataSetChanged();
    }

    public void setAppForbiddenInfo(ArrayList<AppForbiddenInfo> watchApps) {
        mWatchApps = watchApps == null ? new ArrayList<AppForbiddenInfo>() : watchApps;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View view, StoreAppDetail item, int position) {
        Glide.with(mContext).load(item.getIcon_url()).placeholder(R.drawable.default_app)
                .into((ImageView) view.findViewById(R.id.icon));
        ((TextView) view.findViewById(R.id.name)).setText(item.getName());
        boolean free = item.getPrice() == null || item.getPrice().equals("0");
        boolean bought = mBought.contains(item.getAppid());
        ((TextView) view.findViewById(R.id.price)).setText(free ? mContext.getString(R.string.free)
                : bought ? mContext.getString(R.string.has_buy) : item.getPrice() + mContext.getString(R.string.masonry));
        int status = item.getInstall_status();
        for (AppForbiddenInfo app : mWatchApps) {
            if (status == 0 && app.getPackage_name() != null && app.getPackage_name().equals(item.getPackagename())) {
                status = 2;
            }
        }
        int[] labels = {R.string.install, R.string.update, R.string.has_installed, R.string.wait_update, R.string.has_buy2};
        ((TextView) view.findViewById(R.id.install)).setText(status >= 0 && status < labels.length ? labels[status] : R.string.install);
    }
}
