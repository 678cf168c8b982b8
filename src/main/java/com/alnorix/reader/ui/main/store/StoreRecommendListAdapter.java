/*
 * Renders the store's section entities in a RecyclerView, choosing a banner, list item or ad view
 * by the entity's item type and binding its payload. Header entities use the head layout given to
 * the constructor and only show their title. Clicks on banners and list items go to the single
 * listener set through setClickItemListener.
 */
package com.alnorix.reader.ui.main.store;

import android.view.ViewGroup;

import com.alnorix.reader.base.ad.AdData;
import com.alnorix.reader.info.RecommendItemInfo;
import com.alnorix.reader.info.RecommendsInfo;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.main.store.ad.AdSectionView;
import com.alnorix.reader.ui.main.store.ad.AdSectionView_;
import com.alnorix.reader.ui.main.store.banner.BannerSectionView;
import com.alnorix.reader.ui.main.store.banner.BannerSectionView_;
import com.alnorix.reader.ui.main.store.base.BaseSectionMultiEntity;
import com.alnorix.reader.ui.main.store.base.IItemClickListener;
import com.alnorix.reader.ui.main.store.base.StoreRecommendType;
import com.alnorix.reader.ui.main.store.list.ListSectionView;
import com.alnorix.reader.ui.main.store.list.ListSectionView_;
import com.alnorix.reader.utils.GlobalData;
import com.alnorix.third.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.alnorix.third.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 列表适配器
 */
public class StoreRecommendListAdapter extends BaseSectionMultiItemQuickAdapter<BaseSectionMultiEntity, BaseViewHolder> {

	/**
	 * May be null; list item clicks read it only when they happen, so it can be set after binding.
	 */
	private IItemClickListener mListener;

	public StoreRecommendListAdapter(int layoutResId, List<BaseSectionMultiEntity> data) {
		super(layoutResId, data);
	}

	public void setClickItemListener(IItemClickListener listener) {
		mListener = listener;
	}

	@Override
	protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder holder = null;
		// View types are StoreRecommendType ordinals, and these views are built with GlobalData's
		// context rather than the parent's.
		if (viewType == StoreRecommendType.BANNER.ordinal()){
			BannerSectionView view = BannerSectionView_.build(GlobalData.getContext());
			holder = new BaseViewHolder(view);
		} else if (viewType == StoreRecommendType.LIST.ordinal()) {
			ListSectionView view = ListSectionView_.build(GlobalData.getContext());
			holder = new BaseViewHolder(view);
		} else if (viewType == StoreRecommendType.AD.ordinal()) {
			AdSectionView view = AdSectionView_.build(GlobalData.getContext());
			holder = new BaseViewHolder(view);
		} else {
			// Any other view type falls back to the base adapter's default holder.
			holder = super.onCreateDefViewHolder(parent, viewType);
		}

		return holder;
	}

	@Override
	protected void convertHead(BaseViewHolder helper, BaseSectionMultiEntity item) {
		String txt = item.header;
		helper.setText(R.id.ytr_tv_list_title, txt);
	}

	@Override
	protected void convert(BaseViewHolder helper, BaseSectionMultiEntity item) {
		// Each branch casts both the holder view and the payload, so an entity's item type must
		// match its item: RecommendsInfo for banners, RecommendItemInfo for list items, AdData for
		// ads.
		if (item.getItemType() == StoreRecommendType.BANNER.ordinal()) {
			BannerSectionView  view = (BannerSectionView)helper.itemView;
			view.setItemClickListener(mListener);
			view.bind((RecommendsInfo) item.getItem());

		} else if (item.getItemType() == StoreRecommendType.LIST.ordinal()) {
			helper.itemView.setOnClickListener(vw->{
				if (mListener != null) {
					mListener.onClick((RecommendItemInfo) item.getItem());
				}
			});
			ListSectionView view = (ListSectionView)helper.itemView;
			view.bind((RecommendItemInfo) item.getItem());

		} else if (item.getItemType() == StoreRecommendType.AD.ordinal()) {
			// Ad views get no click listener from this adapter.
			AdSectionView view = (AdSectionView)helper.itemView;
			view.bind((AdData) item.getItem());
		}
	}
}
