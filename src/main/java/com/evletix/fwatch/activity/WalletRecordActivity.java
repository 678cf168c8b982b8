/*
 * Shows a paged wallet history for the watch user id passed in the launching intent. initView
 * wires a RecyclerView adapter and a SmartRefreshLayout that only loads more, and initData fetches
 * the first page into mConsumeList. Each load-more gesture calls loadMore, which requests page
 * mPage and appends to the same list. Both paths advance mPage only after a full page. The adapter
 * reads mConsumeList directly and inserts a month header wherever a record's month differs from
 * the previous record's.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.Response;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.evletix.fwatch.data.ConsumeRecord;
import com.evletix.fwatch.data.api.ConsumeRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.WalletProxy;
import com.evletix.fwatch.utils.TimeUtil;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.Date;

public class WalletRecordActivity extends BaseActivity
{
	/**
	 * Stays 0 when the intent or its extra is missing, and is sent unchanged with every page
	 * request.
	 */
	private int mWatchUserid;
	/**
	 * Zero-based page to request next; incremented only when a response returns a full page.
	 */
	private int mPage = 0;
	/**
	 * Shared by both requests and the adapter; null until the first successful response, which
	 * getItemCount treats as an empty list.
	 */
	private ArrayList<ConsumeRecord> mConsumeList;
	private SmartRefreshLayout refreshLayout;

	private MyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wallet_record);

		Intent intent = getIntent();
        if(intent != null)
        {
			mWatchUserid = intent.getIntExtra("watch_userid" , 0);
        }
		initView();
		initData();
	}

	private void initView()
	{
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		RecyclerView recycleView = (RecyclerView) findViewById(R.id.recycle_view);
		recycleView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new MyAdapter();
		recycleView.setAdapter(mAdapter);


		refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartfresh);
		refreshLayout.setEnableLoadMore(true);
		// Pull-to-refresh is off, so the only gesture left on this layout is loading the next
		// page.
		refreshLayout.setEnableRefresh(false);

		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
		{
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout)
			{
				loadMore();
			}
		});
	}

	private void initData() {
		showProgressDialog();
		WalletProxy.getWalletRecord(mWatchUserid, mPage, new BaseCallBack<ConsumeRsp>(ConsumeRsp.class) {
			@Override
			public void onSuccess(Response<ConsumeRsp> response) {
				hideProgressDialog();
				ConsumeRsp rsp = response.body();
				// A null body or a non-positive result leaves the list unchanged, and only a
				// non-null body shows the server's error message.
				if(rsp != null && rsp.getResult() > 0)
				{
					// Replaces rather than appends, since this is the first page.
					mConsumeList = rsp.getConsume_list();
					mAdapter.notifyDataSetChanged();

					// A page at least page_count long counts as full: with page_count 20,
					// receiving 20 records moves mPage from 0 to 1 and keeps load-more on, while
					// receiving 7 marks no more data and leaves mPage unchanged.
					if(rsp.getConsume_list() != null && rsp.getConsume_list().size() >= rsp.getPage_count())
					{
						mPage++;
						refreshLayout.setNoMoreData(false);
					}
					else
					{
						refreshLayout.setNoMoreData(true);
					}
				}
				else if(rsp != null)
				{
					showToast(rsp.getErrMsg());
				}
			}

			@Override
			public void onError(Response<ConsumeRsp> response)
			{
				super.onError(response);
				hideProgressDialog();
				showToast(R.string.get_data_fail);
			}
		});
	}

	private void loadMore()
	{
		WalletProxy.getWalletRecord(mWatchUserid, mPage, new BaseCallBack<ConsumeRsp>(ConsumeRsp.class) {
			@Override
			public void onSuccess(Response<ConsumeRsp> response) {
				// Stops the footer spinner first so it ends on every success path; onError does
				// the same.
				refreshLayout.finishLoadMore();
				ConsumeRsp rsp = response.body();
				if(rsp != null && rsp.getResult() > 0)
				{
					if(rsp.getConsume_list() != null && rsp.getConsume_list().size() > 0)
					{
						// Covers a first page that failed or came back without a list.
						if(mConsumeList == null)
						{
							mConsumeList = new ArrayList<ConsumeRecord>();
						}
						mConsumeList.addAll(rsp.getConsume_list());
					}
					mAdapter.notifyDataSetChanged();

					// Same full-page rule as initData, so a short or empty page ends loading
					// without advancing mPage.
					if(rsp.getConsume_list() != null && rsp.getConsume_list().size() >= rsp.getPage_count())
					{
						mPage++;
						refreshLayout.setNoMoreData(false);
					}
					else
					{
						refreshLayout.setNoMoreData(true);
					}
				}
				else if(rsp != null)
				{
					showToast(rsp.getErrMsg());
				}
			}

			@Override
			public void onError(Response<ConsumeRsp> response)
			{
				super.onError(response);
				refreshLayout.finishLoadMore();
				showToast(R.string.get_data_fail);
			}
		});
	}

	private class MyAdapter extends RecyclerView.Adapter<Holder>
	{
		@Override
		public Holder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View itemView = getLayoutInflater().inflate(R.layout.item_wallet_record, parent, false);
			return new Holder(itemView);
		}

		@Override
		public void onBindViewHolder(Holder holder, int position)
		{
			ConsumeRecord record = mConsumeList.get(position);
			// Type 0 is shown as a gain with a plus sign in textcolor16. Any other type is a
			// deduction in textcolor, and the minus sign is left off when the amount is 0.
			if(record.getConsume_type() == 0)
			{
				holder.tv_money.setText("+" + record.getDiamond());
				holder.tv_money.setTextColor(getResources().getColor(R.color.textcolor16));
			}
			else
			{
				if(record.getDiamond() == 0)
				{
					holder.tv_money.setText("" + record.getDiamond());
				}
				else
				{
					holder.tv_money.setText("-" + record.getDiamond());
				}
				holder.tv_money.setTextColor(getResources().getColor(R.color.textcolor));
			}
			holder.tv_name.setText(record.getApp_name());
			// Consume times are seconds; the 1000L factor turns them into milliseconds using long
			// arithmetic.
			holder.tv_time.setText(TimeUtil.getMessageTime(record.getConsume_time() * 1000L));
			String month = TimeUtil.formatDate("yyyy年MM月", new Date(record.getConsume_time() * 1000L));
			// The month header appears on row 0 and on any row whose formatted year-month differs
			// from the row before it. For example, records in March, March and February show
			// headers on rows 0 and 2 only.
			if(position == 0)
			{
				holder.tv_month.setText(month);
				holder.tv_month.setVisibility(View.VISIBLE);
			}
			else
			{
				String premonth = TimeUtil.formatDate("yyyy年MM月", new Date(mConsumeList.get(position - 1).getConsume_time() * 1000L));
				if(month.equals(premonth))
				{
					holder.tv_month.setVisibility(View.GONE);
				}
				else
				{
					holder.tv_month.setText(month);
					holder.tv_month.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public int getItemCount()
		{
			return mConsumeList != null ? mConsumeList.size() : 0;
		}
	}

	/**
	 * Caches the four text views of one item row so binding skips repeated lookups.
	 */
	private class Holder extends RecyclerView.ViewHolder
	{
		private TextView tv_month;
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_money;

		public Holder(View view)
		{
			super(view);
			tv_month = (TextView) view.findViewById(R.id.tv_month);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_money = (TextView) view.findViewById(R.id.tv_money);
		}
	}
}
