/*
 * Stores and reads SMS records for one watch through an SmsDbHelper database whose name joins the
 * current UserManager user id, "sms" and the watch user id, so each account and watch pair gets
 * its own store. destroy closes it and clears the helper, so no other method may be called
 * afterwards.
 */
package com.evletix.fwatch.user;

import android.content.Context;

import com.evletix.fwatch.data.Sms;
import com.evletix.fwatch.utils.ZmLog;

import java.util.ArrayList;
import java.util.List;

public class SmsManager {

	private static final String TAG = SmsManager.class.getSimpleName();
	
	private static final String NAME = "sms";
	private Integer mWatchUserId;
	private SmsDbHelper mDbHelper;
	private Context mContext;
	
	public SmsManager(Integer watchUserId, Context context) {
		mWatchUserId = watchUserId;
		mContext = context;
		// For user id 12 and watch 7 the name is "12sms7".
		String name = UserManager.instance().getUserId() + NAME + mWatchUserId;
		mDbHelper = new SmsDbHelper(mContext, name);
	}
	
	public void destroy() {
		mDbHelper.close();
		mDbHelper = null;
	}
	
	/**
	 * A null list is ignored; each insert result is only logged, not checked or returned.
	 */
	public void insertSmsData(ArrayList<Sms> data) {
		if (data == null) {
			return;
		}
		for (Sms item : data) {
			long result = mDbHelper.insertSmsData(item);
			ZmLog.i(TAG, "insertSmsData() result=" + result + " id=" + item.getSms_id());
		}
	}
	
	/**
	 * Ids of zero or below are skipped without touching the database.
	 */
	public void deleteSmsData(int id) {
		if (id <= 0) {
			return;
		}
		int result = mDbHelper.deleteSmsData(id);
		ZmLog.i(TAG, "deleteSmsData() result=" + result + " id=" + id);
	}
	
	/**
	 * A null result from the helper is passed through, so callers must handle null as well as an
	 * empty list.
	 */
	public List<Sms> queryData() {
		List<Sms> data = mDbHelper.querySmsData();
		if (data == null) {
			return data;
		}
		
		for (Sms item : data) {
			ZmLog.i(TAG, "queryData() id=" + item.getSms_id());
		}
		return data;
	}
}
