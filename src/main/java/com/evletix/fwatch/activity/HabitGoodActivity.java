/*
 * Shows a watch user's good-habit home screen and sends taps on it to the related habit and prize
 * screens. The watch user id comes from saved state and then from the launching intent, whose
 * value wins because initData runs later in onCreate. initData asks HabitGoodProxy for the main
 * data with a full refresh, and onResume asks again with a partial one. Each answer lands in
 * MainDataCallBack, which stores it in mHabitMainRsp and calls showData. Only a full refresh
 * builds mHabitListAdapter; a partial one updates the adapter only after it exists.
 */
package com.evletix.fwatch.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;
import com.evletix.fwatch.adapter.HabitListAdapter;
import com.evletix.fwatch.data.api.HabitMainRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.HabitGoodProxy;
import com.evletix.fwatch.utils.EvleTixUtil;
import com.elnolin.forwatch.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class HabitGoodActivity extends BaseActivity implements View.OnClickListener {

	private TextView mReward_history;
	private static final String TAG = HabitGoodActivity.class.getSimpleName();

	private ListView mLv_habit;
	private ImageView mIv_look;
	private ImageView mIv_child_head;
	private CircleImageView mCv_child_icon;
	private TextView mTv_child_name;
	private TextView mTv_child_age;
	private TextView mTv_favors_rank;
	private TextView mTv_favors_today;
	private TextView mTv_prize_hava;
	private CardView mCv_favors_rank;
	private CardView mCv_favors_record;
	private CardView mCv_my_prizes;
	private RelativeLayout mRl_anim_child;
	/**
	 * Watch user id sent with every request and every screen this one starts; it stays 0 when the
	 * intent has no "watch_userid" extra.
	 */
	private int mWatch_userid;
	private CMDReceiver mReceiver;
	private HabitMainRsp mHabitMainRsp;
	private HabitListAdapter mHabitListAdapter;
	private ObjectAnimator mMHeadAnimater;
	private ObjectAnimator mLookAnimator;
	/**
	 * Replaced by the list from each accepted response, so the edit screen always gets the most
	 * recently shown habits.
	 */
	private ArrayList<HabitMainRsp.habit_list> mHabit_list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any saved id is overwritten in initData whenever getIntent() is non-null, so the intent
		// extra takes precedence over it.
		if (savedInstanceState != null){
			mWatch_userid = savedInstanceState.getInt("watchUserId");
		}
		initView();
		initData();
		initAnimation();
		initListener();
		//Footer View
		View footer = LayoutInflater.from(HabitGoodActivity.this).inflate(R.layout.habit_list_bottom, null);
		CardView cv_add_habit = footer.findViewById(R.id.cv_add_habit);
		cv_add_habit.setOnClickListener(this);
		mLv_habit.addFooterView(footer);

		InAppMessageManager.getInstance(this).showCardMessage(HabitGoodActivity.this,
				getResources().getString(R.string.watch_habit),
				new IUmengInAppMsgCloseCallback() {
					@Override
					public void onClose() {

					}
				});
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the id under the same "watchUserId" key that onSaveInstanceState writes.
		if (savedInstanceState != null){
			mWatch_userid = savedInstanceState.getInt("watchUserId");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("watchUserId",mWatch_userid);
	}


	private void initListener() {
		mReward_history.setOnClickListener(this);
		mCv_favors_rank.setOnClickListener(this);
		mCv_favors_record.setOnClickListener(this);
		mCv_my_prizes.setOnClickListener(this);
	}


	private void initAnimation() {
		// Rocks the head between -6 and 8 degrees in 2500 ms. With REVERSE each cycle plays the
		// keyframes backwards, so the sway never jumps back to the start.
		mMHeadAnimater = ObjectAnimator.ofFloat(mIv_child_head,
				"rotation", -6f, -4f,-2f, 0f,2f, 4f, 6f, 8f,4f,2f,0f,-2f,-4f);
		mMHeadAnimater.setDuration(2500);
		mMHeadAnimater.setRepeatMode(ValueAnimator.REVERSE);
		// Integer.MAX_VALUE repeats make this endless in practice, so onDestroy must cancel it.
		mMHeadAnimater.setRepeatCount(Integer.MAX_VALUE);
		mMHeadAnimater.start();

		// Bobs the image up and down by up to 6 pixels in 2000 ms, reversing each cycle like the
		// head animation.
		mLookAnimator = ObjectAnimator.ofFloat(mIv_look,
				"translationY", 0f, 3f,6f, 3f,0f, -3f,-6f,-3f);
		mLookAnimator.setDuration(2000);
		mLookAnimator.setRepeatMode(ValueAnimator.REVERSE);
		mLookAnimator.setRepeatCount(Integer.MAX_VALUE);
		mLookAnimator.start();

	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			mWatch_userid = intent.getIntExtra("watch_userid", 0);
		}
		//页面数据请求
		HabitGoodProxy.getMainDataOkgo(mWatch_userid,
				new MainDataCallBack(HabitMainRsp.class, true));
	}

	private void initView() {
		mReward_history = setTitleBar(R.string.watch_habit).addRightView(R.layout.layout_btn_text)
				.findViewById(R.id.btn_text);
		mReward_history.setText(R.string.habit_edit);
		mReward_history.setOnClickListener(this);
		mLv_habit = (ListView) findViewById(R.id.lv_habit);
		mIv_child_head = findViewById(R.id.iv_child_head);
		mIv_look = findViewById(R.id.iv_look);
		mCv_child_icon = findViewById(R.id.cv_child_icon);
		mTv_child_name = findViewById(R.id.tv_child_name);
		mTv_child_age = findViewById(R.id.tv_child_age);
		mTv_favors_rank = findViewById(R.id.tv_favors_rank);
		mTv_favors_today = findViewById(R.id.tv_favors_today);
		mTv_prize_hava = findViewById(R.id.tv_prize_hava);
		mCv_favors_rank = findViewById(R.id.cv_favors_rank);
		mCv_favors_record = findViewById(R.id.cv_favors_record);
		mCv_my_prizes = findViewById(R.id.cv_my_prizes);
		mRl_anim_child = findViewById(R.id.rl_anim_child);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void showData(boolean isRefreshAll) {
		// The response arrives asynchronously, so this check keeps it from touching views after
		// the activity is gone.
		if (EvleTixUtil.isDestroy(HabitGoodActivity.this)){
			return;
		}
		if (null == mHabitMainRsp){
			return;
		}
		mTv_favors_rank.setText(getString(R.string.habit_rank, mHabitMainRsp.getRanking()));
		mTv_prize_hava.setText(getString(R.string.habit_get, mHabitMainRsp.getPrize_count()));
		mHabit_list = mHabitMainRsp.getHabit_list();
		mTv_favors_today.setText(mHabitMainRsp.getLike_count()+"");
		//排行是否过期
		boolean is_expire = mHabitMainRsp.is_expire();
		//点赞数
		mTv_favors_today.setText(mHabitMainRsp.getLike_count()+"");
		// On a partial refresh that arrives before the full one, the adapter is still null and the
		// list is left as it is until the full refresh builds it.
		if (null != mHabitListAdapter) {
			mHabitListAdapter.updata(mHabit_list, is_expire);
			mHabitListAdapter.notifyDataSetChanged();
		}
		// Partial refreshes stop here, so only the rank, prize count, like count and list rows
		// change; name, age, avatar and the adapter itself are left alone.
		if (!isRefreshAll){
			return;
		}
		//收费描述
		String charge_desc = mHabitMainRsp.getCharge_desc();
		mTv_child_name.setText(mHabitMainRsp.getName() + "");
		mTv_child_age.setText(getString(R.string.age, mHabitMainRsp.getAge()));
		Glide.with(this).load(mHabitMainRsp.getHead_url())
				.placeholder(R.drawable.default_watch_head)
				.into(mCv_child_icon);
		String app_id = mHabitMainRsp.getApp_id();
		// A new adapter is built on each full refresh, and it takes the app id, charge text and
		// expiry flag from this response.
		mHabitListAdapter = new HabitListAdapter(mHabit_list, mWatch_userid, is_expire, app_id, charge_desc, this);
		mLv_habit.setAdapter(mHabitListAdapter);
		mRl_anim_child.setOnClickListener(this);
	}

	/**
	 * Carries the refresh mode of one request, so the same callback type serves both the first
	 * full load and the partial reload on resume.
	 */
	private class MainDataCallBack extends BaseCallBack<HabitMainRsp> {

		private boolean mIsRefreshAll;

		public MainDataCallBack(Class<HabitMainRsp> clas, boolean isRefreshAll) {
			super(clas);
			this.mIsRefreshAll = isRefreshAll;
		}

		@Override
		public void onSuccess(Response<HabitMainRsp> response) {
			if (response == null) {
				return;
			}
			// Only a result code of 1 is accepted; any other code leaves the previous data on
			// screen.
			if (1 == response.body().getResult()) {
				mHabitMainRsp = response.body();
				showData(mIsRefreshAll);
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, so the first launch
		// sends two requests and the answers may arrive in either order.
		refreshData();
	}

	/**
	 * A partial refresh, used to pick up counts and habit changes after returning from the screens
	 * opened in onClick.
	 */
	public void refreshData() {
		HabitGoodProxy.getMainDataOkgo(mWatch_userid, new MainDataCallBack(HabitMainRsp.class,false));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_text:
				Intent intent_rewardhistory = new Intent(HabitGoodActivity.this, DeleteHabitActivity.class);
				// The list is sent as a Serializable extra, so its elements must be serializable.
				intent_rewardhistory.putExtra("mHabit_list",mHabit_list);
				intent_rewardhistory.putExtra("watch_userid", mWatch_userid);
				startActivity(intent_rewardhistory);
				break;

			case R.id.rl_anim_child://孩子的头像
				Intent intent_childhead = new Intent(HabitGoodActivity.this, PrizeZoneActivity.class);
				intent_childhead.putExtra("watch_userid", mWatch_userid);
				startActivity(intent_childhead);
				break;

			case R.id.cv_favors_rank://查看点赞排行
				Intent intent_favors_rank = new Intent(HabitGoodActivity.this, HabitRankActivity.class);
				intent_favors_rank.putExtra("watch_userid", mWatch_userid);
				startActivity(intent_favors_rank);
				break;

			case R.id.cv_favors_record://点赞记录
				Intent intent_favor_record = new Intent(HabitGoodActivity.this, FavorActivity.class);
				intent_favor_record.putExtra("watch_userid", mWatch_userid);
				startActivity(intent_favor_record);
				break;

			case R.id.cv_my_prizes://我的奖品
				Intent intent_my_prizes = new Intent(HabitGoodActivity.this, MyPrizeActivity.class);
				intent_my_prizes.putExtra("watch_userid", mWatch_userid);
				startActivity(intent_my_prizes);
				break;

			// The add-habit card is in the list footer, not in the activity layout, and it is
			// wired up in onCreate.
			case R.id.cv_add_habit://add new habit
				Intent intent_add_habit = new Intent(HabitGoodActivity.this, NewHabitActivity.class);
				intent_add_habit.putExtra("watch_userid", mWatch_userid);
				startActivity(intent_add_habit);
				break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the endless animators so they no longer drive views of a destroyed activity.
		mMHeadAnimater.cancel();
		mLookAnimator.cancel();
		// mReceiver is set only by initCMDReceiver, so this unregisters the receiver only if that
		// method registered it.
		if (null != mReceiver) {
			unregisterReceiver(mReceiver);
		}

	}

	/**
	 * Registers for the "fwatch.ACTION_CMD" action and keeps the receiver in mReceiver so
	 * onDestroy can unregister it.
	 */
	private void initCMDReceiver() {
		mReceiver = new CMDReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("fwatch.ACTION_CMD");
		registerReceiver(mReceiver, intentFilter);
	}

	public class CMDReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getBooleanExtra("successed", false);
			intent.getBooleanExtra("isBack", false);
			intent.getIntExtra("cmd", 0);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_habit_good;
	}
}
