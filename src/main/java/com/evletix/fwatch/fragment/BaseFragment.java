/*
 * Base fragment that turns visibility hints and resume and pause into subclass hooks: the first
 * visible hint calls onFirstVisible and later ones call onVisible, the first hidden hint calls
 * onFirstInvisible and later ones call onInvisible, and resumes after the first and every pause
 * also report visibility changes when the hint is set. Each resume and pause also reports a page
 * start or end to MobclickAgent under the simple class name. It adds toast, progress-dialog and
 * runtime-permission helpers that act through the host activity. A startActivityForResult variant
 * passes one result to a one-shot callback matched by a random request code.
 */
package com.evletix.fwatch.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.hjq.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.evletix.fwatch.activity.BaseActivity;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BaseFragment extends Fragment {
	/** 是否已准备好 */
	protected boolean mIsPrepared = false;

	/**
	 * The first onResume only clears this flag and returns, so onVisible is reported from resume
	 * only on later resumes.
	 */
	private boolean mIsFirstResume = true;

	private boolean mIsFirstVisible = true;

	private boolean mIsFirstInvisible = true;

	/**
	 * String resource id of a title; 0 until setTitleText is called.
	 */
	protected int mTitleText = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	/**
	 * Empty hooks for subclasses to override.
	 */
	protected void onFirstVisible() {

	}

	protected void onFirstInvisible() {

	}

	protected void onVisible() {

	}

	protected void onInvisible() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		if (mIsFirstResume) {
			mIsFirstResume = false;
			return;
		}

		// The visibility hint is checked here and in onPause, so fragments not shown to the user
		// get no visible or invisible callbacks from their lifecycle.
		if (getUserVisibleHint()) {
			onVisible();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		if (getUserVisibleHint()) {
			onInvisible();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (mIsFirstVisible) {
				mIsFirstVisible = false;
				onFirstVisible();
			} else {
				onVisible();
			}

		} else {
			if (mIsFirstInvisible) {
				mIsFirstInvisible = false;
				onFirstInvisible();
			} else {
				onInvisible();
			}
		}
	}

	/**
	 * The first call only sets mIsPrepared; a later call fires onFirstVisible when no visible hint
	 * has arrived yet. This path does not clear mIsFirstVisible.
	 */
	public synchronized void initPrepare() {
		if (mIsPrepared && mIsFirstVisible) {
			onFirstVisible();
		} else {
			mIsPrepared = true;
		}
	}

	public int getTitleText() {
		return mTitleText;
	}

	public void setTitleText(int mTitleText) {
		this.mTitleText = mTitleText;
	}

	public void showToast(int msgResId) {
		// The toast is skipped when the fragment has no host activity.
		if (getActivity() == null) {
			return;
		}
		ToastUtils.show(msgResId);
	}

	public void showToast(String msg) {
		if (getActivity() == null) {
			return;
		}
		ToastUtils.show(msg);
	}

	/**
	 * 显示特定字串,将name字串显示特定颜色 String.format(StringOfRes,String);
	 */
	public CharSequence stringFormat(int msgResId, String name) {
		// Formats the resource with name and colors its first occurrence. For example, "Watch %s"
		// with "abc" gives "Watch abc", and the span covers 6 to 9.
		String msgBase = getResources().getString(msgResId);
		String msg = String.format(msgBase, name);
		SpannableStringBuilder style = new SpannableStringBuilder(msg);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.titlebg)),
				msg.indexOf(name), msg.indexOf(name) + name.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}

	/**
	 * Returns true when the permission is already granted or the platform is below API 23;
	 * otherwise it asks through the fragment and returns false, so the answer arrives at this
	 * fragment's permission callback.
	 */
	public boolean requestPermission(String permission, int permissionType) {
		boolean flag = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permission);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				flag = false;
				this.requestPermissions(new String[] {permission }, permissionType);
			}
		}

		return flag;
	}

	public boolean requestPermission(String[] mPermissionList, int permissionType) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Copied into an ArrayList because a list from Arrays.asList cannot shrink, and the
			// iterator remove below would fail on it.
			List<String> array = new ArrayList<>(Arrays.asList(mPermissionList));
			for (Iterator<String> it = array.iterator(); it.hasNext(); ) {
				String permissionName = it.next();
				int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permissionName);
				Log.d("PERMISSION","permission=" + permissionName + ", permissionType=" + permissionType + ", checked="+permissionCheck);
				if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
					it.remove();
				}
			}
			// For example, with three permissions of which two are granted, only the third is
			// requested and false is returned. This request goes through the activity, so the
			// activity receives the answer.
			if (array.size() == 0) {
				return true;
			} else {
				//申请没有授权的权限
				String[] stringArray = array.toArray(new String[array.size()]);
				ActivityCompat.requestPermissions(getActivity(), stringArray, permissionType);
				return false;
			}
		} else {
			return true;
		}
	}

	public void showProgressDialog() {
		// The host must be a BaseActivity for the cast below.
		if (getActivity() == null || !isAdded()) {
			return;
		}
		((BaseActivity) getActivity()).showProgressDialog();
	}

	public void hideProgressDialog() {
		if (getActivity() == null || !isAdded()) {
			return;
		}
		((BaseActivity) getActivity()).hideProgressDialog();
	}

	/**
	 * Non-null while a launch is waiting for its result; new launches through the callback variant
	 * are ignored until it clears.
	 */
	private BaseActivity.OnActivityCallback mActivityCallback;

	/** Activity 请求码 */
	private int mActivityRequestCode;

	/**
	 * 通过类名启动Activity
	 */
	public void startActivityForResult(Class<? extends Activity> clazz, BaseActivity.OnActivityCallback activityCallback) {
		Intent intent = new Intent(requireActivity(), clazz);
		startActivityForResult(intent, null, activityCallback);
	}

	/**
	 * 通过意图跳转到Activity
	 */
	public void startActivityForResult(Intent intent, BaseActivity.OnActivityCallback activityCallback) {
		startActivityForResult(intent, null, activityCallback);
	}

	/**
	 * startActivityForResult方法优化
	 */
	public void startActivityForResult( Intent intent, @Nullable Bundle options, @Nullable BaseActivity.OnActivityCallback activityCallback) {
		// 回调还没有结束，所以不能再次调用此方法，这个方法只适用于 startActivityForResult -> onActivityResult 模式，概不支持其他方式
		// 例如 registerForActivityResult -> launch 或者 startActivity
		if (mActivityCallback != null) {
			return;
		}

		mActivityCallback = activityCallback;

		// Gives a code from 0 to 65535, since fragment request codes must fit in the lower 16
		// bits.
		mActivityRequestCode = new Random().nextInt((int) Math.pow(2, 16));
		startActivityForResult(intent, mActivityRequestCode, options);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// Only a result matching the pending code reaches the callback; clearing it afterwards
		// lets the next launch proceed, and any other result goes to the default handling.
		if (mActivityCallback != null && mActivityRequestCode == requestCode) {

			mActivityCallback.onActivityResult(resultCode, data);
			mActivityCallback = null;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
