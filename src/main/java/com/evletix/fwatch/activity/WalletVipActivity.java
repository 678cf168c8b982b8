/*
 * Lets the user pick a VIP fee plan for a watch user and buy it with diamonds. onCreate reads the
 * user id, VIP time, diamond balance and app id from the intent. initData loads the plan list and
 * drops plans already bought, and the adapter renders it with mPos marking the selected row.
 * Confirming the open button runs buyVip on the plan at mPos. On success, a popup's OK button
 * broadcasts ACTION_VIP with the new account values and closes the screen; a rejected purchase
 * opens the charge screen instead.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.data.Fee;
import com.evletix.fwatch.data.api.BuyVipRsp;
import com.evletix.fwatch.data.api.FeeRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.WalletProxy;
import com.evletix.fwatch.utils.AbViewUtil;
import com.evletix.fwatch.utils.TimeUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WalletVipActivity extends BaseActivity
{
	/**
	 * Action of the broadcast sent after a successful purchase, carrying diamond, vip, vip_time,
	 * reward and growth extras.
	 */
	public static final String ACTION_VIP = "action_vip";
	private int mWatchUserid;
	private int mDiamond;
	/**
	 * Index into mFeeList of the selected plan; starts at 0 so the first plan is preselected, and
	 * is reset to 0 after a purchase removes a row.
	 */
	private int mPos = 0;
	private String mAppid;
	private ArrayList<Fee> mFeeList;
	private MyAdapter mAdapter;
	private View open;
	/**
	 * VIP expiry in seconds; overwritten by the purchase response before the result popup formats
	 * it.
	 */
	private long mVipTime;
	private PopupWindow mVipDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
        if(intent != null)
        {
			mWatchUserid = intent.getIntExtra("watch_userid", 0);
			mVipTime = intent.getLongExtra("vip_time", 0);
			mDiamond = intent.getIntExtra("diamond", 0);
			// May be null, in which case no analytics event is sent after a purchase.
			mAppid = intent.getStringExtra("app_id");
        }
		initView();
		initData();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_vip;
	}

	private void initView()
	{
		setTitleBar(R.string.vip_open2).setWhiteStyle();
		((TextView)findViewById(R.id.tv_watch_id)).setText(getString(R.string.watch_id) + mWatchUserid);

		RecyclerView recycleView = (RecyclerView) findViewById(R.id.recycler_view);
		recycleView.addItemDecoration(new RecyclerView.ItemDecoration()
		{
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
			{
				super.getItemOffsets(outRect, view, parent, state);
				// Adds a 16dp gap above every item, converted to pixels for the screen density.
				outRect.top = AbViewUtil.dip2px(WalletVipActivity.this, 16);
			}
		});
		mAdapter = new MyAdapter();
		recycleView.setAdapter(mAdapter);

		open = findViewById(R.id.btn_open);
		open.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Purchase starts only from the confirm dialog's button, which closes the dialog
				// before calling buyVip.
				showDialog(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						hideDialog();
						buyVip();
					}
				}, getString(R.string.buy_vip_tip));
			}
		});

	}

	private void initData()
	{
		showProgressDialog();
		WalletProxy.getDiamondList(mWatchUserid, new BaseCallBack<FeeRsp>(FeeRsp.class)
		{
			@Override
			public void onSuccess(Response<FeeRsp> response)
			{
				hideProgressDialog();
				FeeRsp rsp = response.body();
				if(rsp != null && rsp.getResult() > 0)
				{
					mFeeList = rsp.getFee_list();
					// hide fees that are already bought
					if(mFeeList != null) {
						// Removing through the iterator lets the list shrink during the loop
						// without a ConcurrentModificationException.
						final Iterator<Fee> iterator  = mFeeList.iterator();
						while(iterator.hasNext()) {
							if(iterator.next().getIsbuy() == 1) {
								iterator.remove();
							}
						}
					}

					if(mFeeList == null || mFeeList.size() == 0) {
						findViewById(R.id.no_data).setVisibility(View.VISIBLE);
					}

					mAdapter.notifyDataSetChanged();
				}
				else if(rsp != null)
				{
					showToast(rsp.getErrMsg());
				}
			}

			@Override
			public void onError(Response<FeeRsp> response)
			{
				super.onError(response);
				hideProgressDialog();
				showToast(R.string.get_data_fail);
			}
		});
	}

	private void buyVip()
	{
		// Both guards return before any progress dialog or request, so with no plans the confirmed
		// button does nothing.
		if(mPos < 0)
		{
			return;
		}
		if(mFeeList == null || mFeeList.size() == 0)
		{
			return;
		}
		showProgressDialog();
		final Fee fee = mFeeList.get(mPos);
		WalletProxy.buyVip(mWatchUserid, fee.getDiamond(), fee.getFee_id(), new BaseCallBack<BuyVipRsp>(BuyVipRsp.class) {
			@Override
			public void onSuccess(Response<BuyVipRsp> response)
			{
				hideProgressDialog();
				final BuyVipRsp rsp = response.body();
				if(rsp != null && rsp.getResult() > 0)
				{
					// The analytics event is sent only when an app id came with the intent. Any
					// exception from building or sending it is swallowed, so it cannot stop the
					// success flow.
					if(mAppid != null)
					{
						try
						{
							Map<String, String> map = new HashMap<String, String>();
							map.put("app_id", mAppid);
							map.put("fee_id", "" + mFeeList.get(mPos).getFee_id());
							MobclickAgent.onEvent(FWApplication.getContext(), "ANT_STORE_APP_VIP_SUCCESS", map);
						}
						catch(Exception e)
						{
						}
					}
					// Must be set before showVipDialog, because initVipDialog formats mVipTime
					// into the popup.
					mVipTime = rsp.getVip_time();
					showVipDialog(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							hideVipDialog();

							// The broadcast is sent only when the user taps OK in the popup, and
							// the screen finishes right after it.
							Intent intent = new Intent(ACTION_VIP);
							intent.putExtra("diamond", rsp.getDiamond());
							intent.putExtra("vip", rsp.getVip());
							intent.putExtra("vip_time", rsp.getVip_time());
							intent.putExtra("reward_point", rsp.getReward_point());
							intent.putExtra("vip_grade", rsp.getVip_grade());
							intent.putExtra("reward_growth", rsp.getReward_growth());
							intent.putExtra("next_growth", rsp.getNext_growth());
							sendBroadcast(intent);
							finish();
						}
					});
					// The bought plan is removed and the selection goes back to the first row, so
					// the same plan cannot be picked again on this screen.
					mFeeList.get(mPos).setExpire_time(mVipTime);
					mFeeList.remove(mPos);
					mPos = 0;
					mAdapter.notifyDataSetChanged();
				}
				else
				{
					// A null body or a non-positive result is treated as a failed purchase and
					// opens the charge screen with the diamond count from the intent.
					if(rsp != null)
					{
						showToast(rsp.getErrMsg());
					}
					startChargeActivity();
				}
			}

			@Override
			public void onError(Response<BuyVipRsp> response)
			{
				super.onError(response);
				hideProgressDialog();
				showToast(R.string.get_data_fail);
			}
		});
	}

	public void showVipDialog(View.OnClickListener listener)
	{
		// No popup is attached once the activity is finishing; errors while building or showing it
		// are swallowed.
		if(isFinishing())
		{
			return;
		}
		try
		{
			initVipDialog(listener);
			if(mVipDialog != null && !mVipDialog.isShowing())
			{
				mVipDialog.setAnimationStyle(R.style.dialog_anim);
				mVipDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				mVipDialog.setFocusable(true);
			}
		}
		catch(Exception e)
		{
		}
	}

	public void initVipDialog(View.OnClickListener listener)
	{
		if(mVipDialog != null)
		{
			hideVipDialog();
		}
		View contentView = getLayoutInflater().inflate(R.layout.dialog_vip, null);
		// Full-screen focusable popup that ignores touches outside it; the passed listener is
		// bound to iv_ok.
		mVipDialog = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mVipDialog.setOutsideTouchable(false);
		contentView.setFocusableInTouchMode(true);

		TextView tv_time = (TextView) contentView.findViewById(R.id.tv_time);
		// mVipTime is a long in seconds, so the conversion to milliseconds is done in long
		// arithmetic.
		tv_time.setText(TimeUtil.formatDate("yyyy.MM.dd", new Date(mVipTime * 1000)));

		contentView.findViewById(R.id.iv_ok).setOnClickListener(listener);
	}

	public void hideVipDialog()
	{
		// Does nothing unless the popup is showing, and clears the reference afterwards so the
		// next initVipDialog builds a fresh one.
		if((mVipDialog != null) && mVipDialog.isShowing())
		{
			mVipDialog.setFocusable(false);
			mVipDialog.dismiss();
			mVipDialog = null;
		}
	}

	private void startChargeActivity()
	{
		Intent intent = new Intent(this, WalletChargeActivity.class);
		intent.putExtra("watch_userid", mWatchUserid);
		intent.putExtra("diamond", mDiamond);
		startActivity(intent);
	}

	private class MyAdapter extends RecyclerView.Adapter<Holder>
	{
		@Override
		public Holder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View itemView = getLayoutInflater().inflate(R.layout.recycle_vip_item, parent, false);
			return new Holder(itemView);
		}

		@Override
		public void onBindViewHolder(Holder holder, final int position)
		{
			Fee feeInfo = mFeeList.get(position);
			holder.tv_num.setText("" + feeInfo.getDiamond());
			holder.title.setText(feeInfo.getFee_title());
			holder.detail.setText(feeInfo.getFee_desc());
			// Set visible here, then every branch below sets it again, so recycled rows never keep
			// an old state.
			holder.expireTime.setVisibility(View.VISIBLE);

			if(feeInfo.getIs_recommend() == 1)
			{
				holder.recommend.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.recommend.setVisibility(View.GONE);
			}

			// When rights is non-null it replaces fee_desc with one bullet line per right, so
			// rights A and B give "●A" and "●B" on two lines. An empty rights list leaves the
			// detail blank.
			String feeDescString = "";
			if(feeInfo.getRights() != null) {
				for (int i = 0; i < feeInfo.getRights().size(); i++) {
					feeDescString = feeDescString + "●" + feeInfo.getRights().get(i).getName();
					if (i < feeInfo.getRights().size() - 1) {
						feeDescString = feeDescString + "\n";
					}
				}

				holder.detail.setText(feeDescString);
			}

			// The expiry line is shown only for an unbought plan with a positive expire_time,
			// converted from seconds to milliseconds.
			if(feeInfo.getIsbuy() == 0)
			{
				if(feeInfo.getExpire_time() > 0)
				{
					String expire_time = TimeUtil.getExpireTime(feeInfo.getExpire_time() * 1000);
					holder.expireTime.setVisibility(View.VISIBLE);
					holder.expireTime.setText(getResources().getString(R.string.expire_time, expire_time));
				}
				else
				{
					holder.expireTime.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.expireTime.setVisibility(View.GONE);
			}

			if(position == mPos)
			{
				holder.relativeLayout.setBackgroundResource(R.drawable.background_vip_shadow);
			}
			else
			{
				holder.relativeLayout.setBackgroundResource(R.drawable.background_vip_normal);
			}

			holder.relativeLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// position is captured at bind time; notifyDataSetChanged rebinds every row,
					// which moves the highlight and refreshes these captured positions.
					mPos = position;
					mAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemCount()
		{
			return mFeeList != null ? mFeeList.size() : 0;
		}
	}

	/**
	 * Holds the views of one plan row; recommend is the view shown when is_recommend is 1.
	 */
	private class Holder extends RecyclerView.ViewHolder
	{
		private RelativeLayout relativeLayout;
		private TextView tv_num;
		private TextView title;
		private TextView detail;
		private TextView expireTime;
		private View recommend;

		public Holder(View view)
		{
			super(view);
			relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_background);
			tv_num = (TextView) view.findViewById(R.id.tv_num);
			title = (TextView) view.findViewById(R.id.title);
			detail = (TextView) view.findViewById(R.id.detail);
			expireTime = (TextView) view.findViewById(R.id.expire_time);
			recommend = view.findViewById(R.id.image);
		}
	}
}
