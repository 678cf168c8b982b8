/*
 * Hosts two electronic-fence tabs, an attention view and a fence setting view, in a ViewPager,
 * with a TabPageIndicator showing the tab titles. The watch user id and watch location from the
 * launching intent are packed into one Bundle, and both fragments receive it as their arguments.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.model.LatLng;
import com.viewpagerindicator.TabPageIndicator;
import com.evletix.fwatch.fragment.AttentionFragment;
import com.evletix.fwatch.fragment.WatchNewRailFragment;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * (local) 电子围栏
 * */
public class WatchRailActivity extends BaseActivity {
	ViewPager viewPager; // 选项卡
	ArrayList<Fragment> list = new ArrayList<>();
	private int mWatchUserId;
	private LatLng mWatchLocation;
	/**
	 * One title per tab; its length sets the page count, so it must match the number of fragments
	 * added to list.
	 */
	final static Integer[] TITLE = { R.string.rail_attention,
			R.string.rail_set };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rail);
		Intent intent = getIntent();
		if (intent != null) {
			mWatchUserId = intent.getIntExtra("watchUserId",0);
			// Null when the extra is absent; it is passed on to the fragments unchanged.
			mWatchLocation = (LatLng) intent.getParcelableExtra("watchLocation");
		}
		initView();
		
	}

	void initView() {
		((TextView) findViewById(R.id.title_txt)).setText(R.string.e_rail);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		
		Bundle bundle = new Bundle();
		// The int id is boxed and stored as a Serializable under watch_userid, a different key
		// from the watchUserId extra read above.
		bundle.putSerializable("watch_userid", mWatchUserId);
		bundle.putParcelable("watchLocation", mWatchLocation);
		AttentionFragment af = new AttentionFragment();
		af.setArguments(bundle);
		// Fragments are added in TITLE order: index 0 is the attention tab, index 1 the fence
		// setting tab.
		list.add(af);
		
		WatchNewRailFragment fr = new WatchNewRailFragment();
		// Both fragments share the same Bundle instance as their arguments.
		fr.setArguments(bundle);
		list.add(fr);
		
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	private class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The modulo keeps the index within TITLE's range; with two titles and two fragments,
			// each position maps to itself.
			return list.get(position % TITLE.length);
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getResources().getString(
					TITLE[position % TITLE.length]);
		}
	}
}
