/*
 * Shows a watch user's like record: the like total, five prize tiers with their thresholds and
 * pictures, a list of habit records, and an animated track that fills up to the total. onCreate
 * binds the views, reads the watch user id, sends the record request and labels the last seven
 * days. FavorRecordCallback stores the reply and calls showData, which keeps the five thresholds
 * in fields and starts ProgerssTask. The task counts from 0 up to the like total in steps of 5 and
 * hands each value to UpdataProgress on the UI thread, which fills the matching track segment and
 * moves the indicator image through runAnimator. onStop cancels the task, and onRestart requests
 * the record again, which runs the whole fill once more.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.evletix.fwatch.adapter.FavorRecordAdapter;
import com.evletix.fwatch.data.api.FavorRecordRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.HabitGoodProxy;
import com.evletix.fwatch.utils.DateUtil;
import com.elnolin.forwatch.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FavorActivity extends BaseActivity {

    private TextView mTv_favor_grade_one;
    private TextView mTv_favor_grade_two;
    private TextView mTv_favor_grade_three;
    private TextView mTv_favor_grade_four;
    private TextView mTv_favor_grade_five;
    private TextView mTv_have_favors;
    private CircleImageView mCv_prize_one;
    private CircleImageView mCv_prize_two;
    private CircleImageView mCv_prize_three;
    private CircleImageView mCv_prize_four;
    private CircleImageView mCv_prize_five;
    private ListView mLv_record;
    private ImageView mIv_to_prize_zone;
    private TextView mTv_date_1;
    private TextView mTv_date_2;
    private TextView mTv_date_3;
    private TextView mTv_date_4;
    private TextView mTv_date_5;
    private TextView mTv_date_6;
    private TextView mTv_date_7;
    private TextView mTv_week_1;
    private TextView mTv_week_2;
    private TextView mTv_week_3;
    private TextView mTv_week_4;
    private TextView mTv_week_5;
    private TextView mTv_week_6;
    private TextView mTv_week_7;
    /**
     * Weekday names and dates from DateUtil, filled in initData and read by index 0 to 6 in
     * initweeK.
     */
    private List<String> weeks;
    private List<String> dates_list;
    private ProgressBar mPb_line_one;
    private ProgressBar mPb_line_two;
    private ProgressBar mPb_line_three;
    private ProgressBar mPb_line_four;
    private ProgressBar mPb_line_five;
    private ProgressBar mPb_cir_one;
    private ProgressBar mPb_cir_two;
    private ProgressBar mPb_cir_three;
    private ProgressBar mPb_cir_four;
    private ProgressBar mPb_cir_five;
    private ImageView mProgress_imageview;//背景
    private ProgressBar mPb_line_six;
    /**
     * Screen width in pixels, read in initProgress; runAnimator maps its 0 to 440 scale onto it.
     */
    private int mWidth;
    private int mWatch_userid;
    /**
     * Last reply with result 1; showData does nothing while it is null.
     */
    private FavorRecordRsp mFavorRecordRsp;
    private AnimationDrawable mBackground;
    /**
     * Only one task is referenced at a time; each showData call creates and starts a new one, and
     * onStop cancels the current one.
     */
    private ProgerssTask mProgerssTask;
    /**
     * progress1 to progress11 each hold the last fill, 0 to 40, given to one of the eleven track
     * segments. They are fields so that later segments can add up the values reached by earlier
     * ones when placing the indicator.
     */
    int progress1 = 0;
    int progress2 = 0;
    int progress3 = 0;
    int progress4 = 0;
    int progress5 = 0;
    int progress6 = 0;
    int progress7 = 0;
    int progress8 = 0;
    int progress9 = 0;
    int progress10 = 0;
    int progress11 = 0;
    /**
     * Prize thresholds copied from prize list entries 0 to 4, so mLike_count1 is the first tier.
     * The bands in UpdataProgress only join up end to end when these increase from 1 to 5.
     */
    private int mLike_count5;
    private int mLike_count4;
    private int mLike_count3;
    private int mLike_count2;
    private int mLike_count1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_favor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the id saved under "watchUserId". When getIntent returns an intent,
            // initData then replaces it with the intent extra.
            mWatch_userid = savedInstanceState.getInt("watchUserId");
        }
        initView();
        initData();
        initListener();
    }


    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is missing; the same id goes to the record request and
            // to PrizeZoneActivity.
            mWatch_userid = intent.getIntExtra("watch_userid", 0);
        }
        // The reply arrives later in FavorRecordCallback, so showData runs after initweeK.
        HabitGoodProxy.queryFavorsRecordReqOkgo(mWatch_userid, new FavorRecordCallback(FavorRecordRsp.class));
        weeks = DateUtil.get7week();
        dates_list = DateUtil.get7date3();
        initweeK();
    }

    /**
     * Both lists are shown in reverse: the first label gets entry 6 and the seventh label gets
     * entry 0. Each list needs at least seven entries.
     */
    private void initweeK() {
        mTv_date_1.setText(dates_list.get(6));
        mTv_date_2.setText(dates_list.get(5));
        mTv_date_3.setText(dates_list.get(4));
        mTv_date_4.setText(dates_list.get(3));
        mTv_date_5.setText(dates_list.get(2));
        mTv_date_6.setText(dates_list.get(1));
        mTv_date_7.setText(dates_list.get(0));

        mTv_week_1.setText(weeks.get(6));
        mTv_week_2.setText(weeks.get(5));
        mTv_week_3.setText(weeks.get(4));
        mTv_week_4.setText(weeks.get(3));
        mTv_week_5.setText(weeks.get(2));
        mTv_week_6.setText(weeks.get(1));
        mTv_week_7.setText(weeks.get(0));



    }

    private void showData() {
        if (mFavorRecordRsp != null) {
            // The text fields get the raw numbers; the same values are kept below for the track
            // math.
            mTv_have_favors.setText(mFavorRecordRsp.getLike_count() + "");
            mTv_favor_grade_one.setText(mFavorRecordRsp.getPrize_list().get(0).getLike_count() + "");
            mTv_favor_grade_two.setText(mFavorRecordRsp.getPrize_list().get(1).getLike_count() + "");
            mTv_favor_grade_three.setText(mFavorRecordRsp.getPrize_list().get(2).getLike_count() + "");
            mTv_favor_grade_four.setText(mFavorRecordRsp.getPrize_list().get(3).getLike_count() + "");
            mTv_favor_grade_five.setText(mFavorRecordRsp.getPrize_list().get(4).getLike_count() + "");

            // Prize list entries 0 to 4 go to tiers one to five, so the list needs at least five
            // entries.
            mLike_count5 = mFavorRecordRsp.getPrize_list().get(4).getLike_count();
            mLike_count4 = mFavorRecordRsp.getPrize_list().get(3).getLike_count();
            mLike_count3 = mFavorRecordRsp.getPrize_list().get(2).getLike_count();
            mLike_count2 = mFavorRecordRsp.getPrize_list().get(1).getLike_count();
            mLike_count1 = mFavorRecordRsp.getPrize_list().get(0).getLike_count();



            // Starts the fill toward the user's total like count; the thresholds above must be set
            // first because UpdataProgress reads them.
            initProgress(mFavorRecordRsp.getLike_count());


            // Glide loads with the application context, not the activity.
            Glide.with(getApplicationContext()).load(mFavorRecordRsp.getPrize_list().get(0).getPic_url()).into(mCv_prize_one);
            Glide.with(getApplicationContext()).load(mFavorRecordRsp.getPrize_list().get(1).getPic_url()).into(mCv_prize_two);
            Glide.with(getApplicationContext()).load(mFavorRecordRsp.getPrize_list().get(2).getPic_url()).into(mCv_prize_three);
            Glide.with(getApplicationContext()).load(mFavorRecordRsp.getPrize_list().get(3).getPic_url()).into(mCv_prize_four);
            Glide.with(getApplicationContext()).load(mFavorRecordRsp.getPrize_list().get(4).getPic_url()).into(mCv_prize_five);


            ArrayList<FavorRecordRsp.habit_list> habit_list = mFavorRecordRsp.getHabit_list();
            FavorRecordAdapter adapter = new FavorRecordAdapter(habit_list);
            mLv_record.setAdapter(adapter);
        }


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the same key as onCreate; onSaveInstanceState writes it.
        if (savedInstanceState != null) {
            mWatch_userid = savedInstanceState.getInt("watchUserId");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("watchUserId", mWatch_userid);
        super.onSaveInstanceState(outState);
    }

    private void initProgress(int likecount) {
        // The layout must give this image an animation-list background, or the cast fails.
        mBackground = (AnimationDrawable) mProgress_imageview.getBackground();//获取动画背景资源
        mBackground.start();//启动动画
        WindowManager wm = this.getWindowManager();
        // The display width is read here each time, just before the task starts moving the
        // indicator.
        mWidth = wm.getDefaultDisplay().getWidth();
        mProgerssTask = new ProgerssTask();
        mProgerssTask.execute(likecount);
    }

    /**
     * Called with 0, 5, 10 and so on up to the total. It first darkens the tier label whose
     * threshold equals the value exactly, so only thresholds that are multiples of 5 and not above
     * the total are marked. Each threshold range is split in two halves: a line bar for the first
     * half and a circle bar for the second, each scaled to 0 to 40.
     */
    private void UpdataProgress(int likecount) {
        if (likecount == mLike_count1) {
            mTv_favor_grade_one.setTextColor(0xff404040);
        } else if (likecount == mLike_count2) {
            mTv_favor_grade_two.setTextColor(0xff404040);
        } else if (likecount == mLike_count3) {
            mTv_favor_grade_three.setTextColor(0xff404040);
        } else if (likecount == mLike_count4) {
            mTv_favor_grade_four.setTextColor(0xff404040);
        } else if (likecount == mLike_count5) {
            mTv_favor_grade_five.setTextColor(0xff404040);

        }

        // Example with mLike_count1 = 100: a value of 30 gives progress1 = 30 * 40 / 50 = 24, and
        // the indicator goes to 24.
        if (likecount <= mLike_count1 * 1 / 2) {
            progress1 = likecount * 40 / (mLike_count1 * 1 / 2);
            mPb_line_one.setProgress(progress1);
            runAnimator(progress1);

        } else if ((mLike_count1 * 1 / 2 < likecount) && (likecount <= mLike_count1)) {

            // Example with mLike_count1 = 100 and a value of 80: progress2 = (80 - 50) * 40 / 50 =
            // 24. progress1 still holds 40 from the step at 50, so the indicator goes to 64.
            progress2 = (likecount - mLike_count1 * 1 / 2) * 40 / (mLike_count1 * 1 / 2);
            mPb_cir_one.setProgress(progress2);
            runAnimator(progress1 + progress2);

        } else if ((mLike_count1 < likecount) && (likecount <= mLike_count1 + (mLike_count2 - mLike_count1) * 1 / 2)) {
            // Same half-range scaling, measured from mLike_count1. Example with thresholds 100 and
            // 200: a value of 130 gives (130 - 100) * 40 / 50 = 24.
            progress3 = (likecount - mLike_count1) * 40 / ((mLike_count2 - mLike_count1) * 1 / 2);
            mPb_line_two.setProgress(progress3);
            runAnimator(progress1 + progress2 + progress3);

        } else if (((mLike_count1 + (mLike_count2 - mLike_count1) * 1 / 2 < likecount) && (likecount <= mLike_count2))) {

            progress4 = (likecount - mLike_count1 - (mLike_count2 - mLike_count1) * 1 / 2) * 40 / ((mLike_count2 - mLike_count1) * 1 / 2);
            mPb_cir_two.setProgress(progress4);
            runAnimator(progress1 + progress2 + progress3 + progress4);

        } else if ((mLike_count2 < likecount) && (likecount <= mLike_count2 + (mLike_count3 - mLike_count2) * 1 / 2)) {
            progress5 = (likecount - mLike_count2) * 40 / ((mLike_count3 - mLike_count2) * 1 / 2);
            mPb_line_three.setProgress(progress5);
            runAnimator(progress1 + progress2 + progress3 + progress4 + progress5);

        } else if (((mLike_count2 + (mLike_count3 - mLike_count2) * 1 / 2 < likecount) && (likecount <= mLike_count3))) {
            progress6 = (likecount - mLike_count2 - (mLike_count3 - mLike_count2) * 1 / 2) * 40 / ((mLike_count3 - mLike_count2) * 1 / 2);
            mPb_cir_three.setProgress(progress6);
            runAnimator(progress1 + progress2 + progress3 + progress4 + progress5 + progress6);

        } else if ((mLike_count3 < likecount) && (likecount <= mLike_count3 + (mLike_count4 - mLike_count3) * 1 / 2)) {
            progress7 = (likecount - mLike_count3) * 40 / ((mLike_count4 - mLike_count3) * 1 / 2);
            mPb_line_four.setProgress(progress7);
            runAnimator(progress1 + progress2 + progress3 + progress4 + progress5 + progress6 + progress7);

        } else if (((mLike_count3 + (mLike_count4 - mLike_count3) * 1 / 2 < likecount) && (likecount <= mLike_count4))) {
            progress8 = (likecount - mLike_count3 - (mLike_count4 - mLike_count3) * 1 / 2) * 40 / ((mLike_count4 - mLike_count3) * 1 / 2);
            mPb_cir_four.setProgress(progress8);
            runAnimator(progress1 + progress2 + progress3 + progress4 + progress5 + progress6 + progress7 + progress8);
        } else if ((mLike_count4 < likecount) && (likecount <= mLike_count4 + (mLike_count5 - mLike_count4) * 1 / 2)) {
            progress9 = (likecount - mLike_count4) * 40 / ((mLike_count5 - mLike_count4) * 1 / 2);
            mPb_line_five.setProgress(progress9);
            runAnimator(progress1 + progress2 + progress3 + progress4 + progress5 + progress6 + progress7 + progress8 + progress9);
        } else if (((mLike_count4 + (mLike_count5 - mLike_count4) * 1 / 2 < likecount) && (likecount <= mLike_count5))) {
            progress10 = (likecount - mLike_count4 - (mLike_count5 - mLike_count4) * 1 / 2) * 40 / ((mLike_count5 - mLike_count4) * 1 / 2);
            mPb_cir_five.setProgress(progress10);
            runAnimator(progress1 + progress2 + progress3 + progress4 + progress5 + progress6 + progress7 + progress8 + progress9 + progress10);
        } else if (mLike_count5 < likecount) {
            // Past the last tier the sixth bar is scaled by mLike_count5 itself. Example with
            // mLike_count5 = 200 and a value of 300: (300 - 200) * 40 / 200 = 20.
            progress11 = (likecount - mLike_count5) * 40 / mLike_count5;
            mPb_line_six.setProgress(progress11);
            runAnimator(progress1 + progress2 + progress3 + progress4 + progress5 + progress6 + progress7 + progress8 + progress9 + progress10 + progress11);
        }

    }

    /**
     * Runs the fill off the UI thread and passes each step back through publishProgress. Being an
     * AsyncTask, one instance can only be executed once, so initProgress makes a new one each
     * time.
     */
    class ProgerssTask extends AsyncTask<Integer, Integer, Void> {
        int i = 0;
        int maxPregress;

        @Override
        protected Void doInBackground(Integer... params) {
            maxPregress = params[0];
            // The cancel check lets onStop end the loop; cancel(true) also interrupts the sleep,
            // which is caught here before the next check.
            while (i <= maxPregress && !this.isCancelled()) {
                try {
                    if (i <= maxPregress) {
                        publishProgress(i);
                    }
                    // The 1 ms pause per step of 5 paces the animation. A total of 500 gives 101
                    // updates.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                i = i + 5;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // onProgressUpdate runs on the UI thread, so UpdataProgress can change views directly.
            UpdataProgress(values[0]);
        }
    }

    private void runAnimator(int progress) {
        // The sum of all segments can pass 400, so it is capped at 420 out of 440 to keep the
        // image near the right edge.
        if (progress > 420) {
            progress = 420;
        }


        // Moves the image sideways only, keeping its width, height and bottom edge. Example: with
        // a width of 1080 and progress 220, its left edge goes to 540 px.
        mProgress_imageview.layout(mWidth * progress / 440, mProgress_imageview
                .getBottom() - mProgress_imageview.getHeight(), progress * mWidth / 440 +
                mProgress_imageview.getWidth(), mProgress_imageview.getBottom());

    }

    private void initView() {

        setTitleBar(R.string.favor_record);
        mPb_line_one = (ProgressBar) findViewById(R.id.pb_line_one);
        mPb_line_two = (ProgressBar) findViewById(R.id.pb_line_two);
        mPb_line_three = (ProgressBar) findViewById(R.id.pb_line_three);
        mPb_line_four = (ProgressBar) findViewById(R.id.pb_line_four);
        mPb_line_five = (ProgressBar) findViewById(R.id.pb_line_five);
        mPb_line_six = (ProgressBar) findViewById(R.id.pb_line_six);

        mPb_cir_one = (ProgressBar) findViewById(R.id.pb_cir_one);
        mPb_cir_two = (ProgressBar) findViewById(R.id.pb_cir_two);
        mPb_cir_three = (ProgressBar) findViewById(R.id.pb_cir_three);
        mPb_cir_four = (ProgressBar) findViewById(R.id.pb_cir_four);
        mPb_cir_five = (ProgressBar) findViewById(R.id.pb_cir_five);

        mTv_favor_grade_one = (TextView) findViewById(R.id.tv_favor_grade_one);
        mTv_favor_grade_two = (TextView) findViewById(R.id.tv_favor_grade_two);
        mTv_favor_grade_three = (TextView) findViewById(R.id.tv_favor_grade_three);
        mTv_favor_grade_four = (TextView) findViewById(R.id.tv_favor_grade_four);
        mTv_favor_grade_five = (TextView) findViewById(R.id.tv_favor_grade_five);

        mProgress_imageview = (ImageView) findViewById(R.id.progress_imageview);


        mTv_have_favors = (TextView) findViewById(R.id.tv_have_Favors);
        mCv_prize_one = (CircleImageView) findViewById(R.id.cv_prize_one);
        mCv_prize_two = (CircleImageView) findViewById(R.id.cv_prize_two);
        mCv_prize_three = (CircleImageView) findViewById(R.id.cv_prize_three);
        mCv_prize_four = (CircleImageView) findViewById(R.id.cv_prize_four);
        mCv_prize_five = (CircleImageView) findViewById(R.id.cv_prize_five);
        mTv_date_1 = (TextView) findViewById(R.id.tv_date_1);
        mTv_date_2 = (TextView) findViewById(R.id.tv_date_2);
        mTv_date_3 = (TextView) findViewById(R.id.tv_date_3);
        mTv_date_4 = (TextView) findViewById(R.id.tv_date_4);
        mTv_date_5 = (TextView) findViewById(R.id.tv_date_5);
        mTv_date_6 = (TextView) findViewById(R.id.tv_date_6);
        mTv_date_7 = (TextView) findViewById(R.id.tv_date_7);
        mTv_week_1 = (TextView) findViewById(R.id.tv_week_1);
        mTv_week_2 = (TextView) findViewById(R.id.tv_week_2);
        mTv_week_3 = (TextView) findViewById(R.id.tv_week_3);
        mTv_week_4 = (TextView) findViewById(R.id.tv_week_4);
        mTv_week_5 = (TextView) findViewById(R.id.tv_week_5);
        mTv_week_6 = (TextView) findViewById(R.id.tv_week_6);
        mTv_week_7 = (TextView) findViewById(R.id.tv_week_7);

        mLv_record = (ListView) findViewById(R.id.lv_record);
        mIv_to_prize_zone = (ImageView) findViewById(R.id.iv_to_prize_zone);
    }

    private void initListener() {
        mIv_to_prize_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FavorActivity.this, PrizeZoneActivity.class);
                // Passes the same id on under the same extra key that initData reads.
                intent.putExtra("watch_userid", mWatch_userid);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animation only exists after the first successful reply, hence the null check.
        if (mBackground != null && !mBackground.isRunning()) {
            mBackground.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the frame animation while the activity is not in front; onResume starts it
        // again.
        if (mBackground != null && mBackground.isRunning()) {
            mBackground.stop();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mProgerssTask != null) {
            // true interrupts the background thread so the sleeping loop ends at once.
            mProgerssTask.cancel(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks for the record again after the activity returns from being stopped; a successful
        // reply runs showData again and starts a new fill.
        HabitGoodProxy.queryFavorsRecordReqOkgo(mWatch_userid, new FavorRecordCallback(FavorRecordRsp.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBackground != null && mBackground.isRunning()) {
            mBackground.stop();
        }
    }

    /**
     * The class object given to the base callback names the reply type to build from the response.
     */
    private class FavorRecordCallback extends BaseCallBack<FavorRecordRsp> {

        public FavorRecordCallback(Class<FavorRecordRsp> clazz) {
            super(clazz);
        }

        @Override
        public void onSuccess(Response<FavorRecordRsp> response) {
            if (response != null) {
                // Only a result of 1 counts as success; any other result leaves the screen as it
                // is.
                if (1 == response.body().getResult().intValue()) {
                    mFavorRecordRsp = response.body();

                    showData();
                }
            }

        }
    }

}
