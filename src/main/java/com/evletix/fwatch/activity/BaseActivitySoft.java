/*
 * Builds, shows and hides the store dialogs: a delete confirmation, a fee-point list, a purchase
 * confirmation, a payment-method chooser and a watch-sync chooser. Each show method inflates a
 * fresh layout, attaches the caller's click listeners to its buttons and stores the new dialog in
 * a field, so the matching hide method acts on the latest one. The sync flow is asynchronous:
 * initSyncWatchDialog sends an app-status query. QueryAppStatusListener then fills the shared
 * WatchSyncSelected map and installs a SyncAdapter, whose rows toggle entries in that map. The OK
 * button reads the map and either syncs at once or calls buyApp, and BuyAppListener acts on the
 * purchase result. The chooser popups dim the window through backgroundAlpha and restore full
 * opacity when dismissed.
 */
package com.evletix.fwatch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evletix.fwatch.data.AppDetail;
import com.evletix.fwatch.data.WatchID_AppID;
import com.evletix.fwatch.data.WatchInfoRsp;
import com.evletix.fwatch.data.api.AppStatusRsp;
import com.evletix.fwatch.data.api.AppStatusRsp.SyncInfo;
import com.evletix.fwatch.data.api.BuyAppRsp;
import com.evletix.fwatch.data.api.FeePointRsp.FeePoint;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.soft.SoftManager;
import com.evletix.fwatch.user.WatchManager;
import com.evletix.fwatch.utils.ChannelUtil;
import com.evletix.fwatch.utils.FWatchFormatUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.ImageOptions;
import com.evletix.fwatch.view.MyListView;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Subclasses inherit these dialog helpers; each dialog kind is held in a single field, so only the
 * most recently built one of each kind is tracked.
 */
public class BaseActivitySoft extends BaseActivity {

	/**
	 * Full-screen delete popup; rebuilt on every show and set to null once hidden.
	 */
	private PopupWindow deleteDialog;

	/**
	 * Inflates the delete layout into a new full-screen focusable popup and stores it without
	 * showing it. Cancel always hides the popup, but OK runs only the caller's listener, so that
	 * listener must call hideDeleteDialog itself if the popup should close.
	 */
	public void initDeleteDialog(OnClickListener onClickListener, String tip) {
		View view = getLayoutInflater().inflate(R.layout.delete_dialog, null);
		deleteDialog = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		deleteDialog.setFocusable(true);
		deleteDialog.setOutsideTouchable(false);
		TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
		// A null tip keeps the text defined in the layout.
		if (tip != null)
			tvTip.setText(tip);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideDeleteDialog();
			}
		});
		view.findViewById(R.id.btn_ok).setOnClickListener(onClickListener);
	}

	/**
	 * Rebuilds the popup with the layout's default tip and shows it centered over the decor view;
	 * any exception is swallowed, so a failure leaves no dialog and raises no error.
	 */
	public void showDeleteDialog(OnClickListener onClickListener) {
		try {
			initDeleteDialog(onClickListener, null);
			if (deleteDialog != null && !deleteDialog.isShowing()) {
				deleteDialog.setAnimationStyle(R.style.dialog_anim);
				deleteDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				deleteDialog.setFocusable(true);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same as the one-argument overload, but puts the given tip into the text view.
	 */
	public void showDeleteDialog(OnClickListener onClickListener, String tip) {
		try {
			initDeleteDialog(onClickListener, tip);
			if (deleteDialog != null && !deleteDialog.isShowing()) {
				deleteDialog.setAnimationStyle(R.style.dialog_anim);
				deleteDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				deleteDialog.setFocusable(true);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Clears focus before dismissing and nulls the field, so further calls do nothing until the
	 * dialog is shown again.
	 */
	public void hideDeleteDialog() {
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.setFocusable(false);
			deleteDialog.dismiss();
			deleteDialog = null;
		}
	}

	/**
	 * Purchase confirmation from showConfirmPay; kept so hideConfirmPay, including the call from
	 * BuyAppListener, can close it.
	 */
	private Dialog payDialog;

	/**
	 * View cache for one sync-list row, stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	public class ViewHolder {
		public TextView tvName;
		public TextView tvVolumn;

		public TextView tvSyncType;

		public ImageView ivSyncType;
		public ImageView ivHead;
		public TextView text1;

	}

	private PopupWindow syncWatchDialog;

	/**
	 * Maps watch user id to a selected flag. QueryAppStatusListener rebuilds it, SyncAdapter rows
	 * toggle it, and the OK button collects the true entries. Stays null until the first status
	 * query succeeds.
	 */
	private HashMap<Integer, Boolean> WatchSyncSelected;

	/**
	 * Assigned before the status query is sent, because the listener's onStart and onSuccess write
	 * to these views.
	 */
	private ListView SyncListView;
	private View syncWatchView;

	/**
	 * Auto-renew checkbox of the charge dialog; hidden on each show and reachable from subclasses
	 * through getCb_habit_auto.
	 */
	private CheckBox mCb_habit_auto;

	public CheckBox getCb_habit_auto() {
		return mCb_habit_auto;
	}

	private Dialog chargeDialog;

	private PopupWindow selectChargeDialog;

	/**
	 * @param feePoint
	 *            fee points shown in the list
	 * @param ClickCallback
	 *            called when a fee point is clicked
	 */
	public void showChargeDialog(ArrayList<FeePoint> feePoint, OnItemClickListener ClickCallback) {
		// Returns early when the activity is finishing, so no dialog is attached to a window that
		// is going away.
		if (isFinishing())
			return;
		View v = getLayoutInflater().inflate(R.layout.dialog_charge, null);
		MyListView charge_listview = (MyListView) v.findViewById(R.id.lv_charge);
		mCb_habit_auto = (CheckBox) v.findViewById(R.id.cb_habit_auto);
		mCb_habit_auto.setVisibility(View.GONE);
		charge_listview.setAdapter(new MyAdapter(feePoint));

		// Dismisses any earlier charge dialog before the field is replaced.
		hideChargeDialog();
		chargeDialog = new AlertDialog.Builder(this).create();
		// Content and size are applied to the dialog's window after show(): the inflated view
		// replaces the default AlertDialog content, the width fills the screen and the height
		// wraps the list.
		chargeDialog.show();
		chargeDialog.getWindow().setContentView(v);
		WindowManager.LayoutParams params = chargeDialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		chargeDialog.getWindow().setAttributes(params);
		// Item clicks go straight to the caller's listener, whose position is the index into
		// feePoint.
		charge_listview.setOnItemClickListener(ClickCallback);

		v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideChargeDialog();
			}
		});
	}

	/**
	 * Only dismisses and keeps the reference; the next showChargeDialog replaces it.
	 */
	public void hideChargeDialog() {
		if (chargeDialog != null) {
			chargeDialog.dismiss();
		}
	}

	/**
	 * Amounts are displayed divided by 100, so fee and price are held in hundredths. okCallBack is
	 * bound to the confirm button, so the caller decides what confirming does.
	 */
	public void showConfirmPay(String productName, int fee, int price, int appType, OnClickListener okCallBack) {
		View v = getLayoutInflater().inflate(R.layout.dialog_buy_tip, null);

		TextView tv_buy_product = (TextView) v.findViewById(R.id.tv_buy_product);
		// The colored span covers the first occurrence of productName within the formatted
		// sentence.
		String temp_p = String.format(getResources().getString(R.string.buy_product), productName);

		SpannableStringBuilder builder = new SpannableStringBuilder(temp_p);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.titlebg));

		builder.setSpan(redSpan, temp_p.indexOf(productName), temp_p.indexOf(productName) + productName.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		tv_buy_product.setText(builder);

		TextView tv_monthly = (TextView) v.findViewById(R.id.tv_monthly);
		TextView tv_monthly_tip = (TextView) v.findViewById(R.id.tv_monthly_tip);
		// Below full price, leftDay is fee*10/price in integer arithmetic; for example, fee 1500
		// and price 3000 give 15000/3000 = 5. Otherwise the full-payment texts are shown.
		if (fee < price) {
			int leftDay = fee * 10 / price;
			tv_monthly.setText(getString(R.string.monthly_payment_tips3, leftDay));
			tv_monthly_tip.setText(R.string.monthly_payment_tips2);
		} else {
			tv_monthly.setText(R.string.monthly_payment_tips4);
			tv_monthly_tip.setText(R.string.monthly_payment_tips);
		}

		// App type 8 overrides the first tip line chosen above, whichever branch ran.
		if (appType == 8) {
			tv_monthly.setText(R.string.monthly_payment_tips7);
		}

		TextView tv_buy_pay = (TextView) v.findViewById(R.id.tv_buy_pay);
		// Integer division drops the remainder; for example, fee 1999 displays as 19.
		tv_buy_pay.setText(fee / 100 + "");
		TextView tvConfirmPay = (TextView) v.findViewById(R.id.tv_confirm_pay);
		tvConfirmPay.setOnClickListener(okCallBack);

		// Copied into final locals so the anonymous listener below can capture them.
		final int price_fee = fee;
		final int real_price = price;
		View tvMonthlyUpdate = v.findViewById(R.id.tv_monthly_update);
		tvMonthlyUpdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats the fee < price test. Below price, a fixed AppDetail is built and passed
				// to queryAppFeeStatus; otherwise MonthManagerActivity is opened and this activity
				// finishes.
				if (price_fee < real_price) {

					AppDetail monthly = new AppDetail();
					monthly.setAppId("FUNC0103");
					monthly.setFee(2000);
					monthly.setCharge(2);
					SoftManager.instance().queryAppFeeStatus(BaseActivitySoft.this, monthly, 0, 0, null, null, 0,
							null);
				} else {
					Intent intent = new Intent(BaseActivitySoft.this, MonthManagerActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

		v.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideConfirmPay();
			}
		});
		// Any previous pay dialog is dismissed first. The new dialog gets a transparent window
		// background, so only the inflated layout shows; failures are swallowed.
		try {
			hideConfirmPay();
			payDialog = new AlertDialog.Builder(this).create();
			payDialog.show();
			payDialog.getWindow().setContentView(v);
			Window window = payDialog.getWindow();
			window.setBackgroundDrawableResource(android.R.color.transparent);

		} catch (Exception e) {
		}
	}

	/**
	 * Dismisses only while showing and keeps the reference.
	 */
	public void hideConfirmPay() {
		if (payDialog != null && payDialog.isShowing())
			payDialog.dismiss();
	}

	/**
	 * Builds the payment-method popup: rl_third runs thirdOnClickListener, rl_cmcc runs
	 * unionOnClickListener, and the label shows price/100 (2500 shows 25). It is not shown here.
	 */
	public void initSelectChargeDialog(OnClickListener thirdOnClickListener, OnClickListener unionOnClickListener,
			int price) {
		View view = getLayoutInflater().inflate(R.layout.dialog_select_charge, null);
		View rl_third = view.findViewById(R.id.rl_third);
		View rl_cmcc = view.findViewById(R.id.rl_cmcc);
		TextView tv_cmcc = (TextView) view.findViewById(R.id.tv_cmcc);
		selectChargeDialog = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		selectChargeDialog.setOutsideTouchable(false);
		// Lets the popup content hold focus in touch mode while shown.
		view.setFocusableInTouchMode(true);
		tv_cmcc.setText(getString(R.string.cmcc_payment_tip, price / 100));
		rl_third.setOnClickListener(thirdOnClickListener);
		rl_cmcc.setOnClickListener(unionOnClickListener);

		view.findViewById(R.id.close).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSelectChargeDialog();
			}
		});

		// Undoes the 0.4 dimming from showSelectChargeDialog, however the popup was closed.
		selectChargeDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1);
			}
		});

	}

	/**
	 * Hides any progress dialog, rebuilds the popup, shows it centered and dims the window to 0.4;
	 * exceptions are swallowed, and the dimming runs only if showing succeeded.
	 */
	public void showSelectChargeDialog(OnClickListener thirdOnClickListener, OnClickListener cmccOnClickListener,
			int price) {
		try {
			hideProgressDialog();
			initSelectChargeDialog(thirdOnClickListener, cmccOnClickListener, price);
			if (selectChargeDialog != null && !selectChargeDialog.isShowing()) {
				selectChargeDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				selectChargeDialog.setFocusable(true);
				backgroundAlpha(0.4f);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Keeps the reference; the dismiss listener restores the window alpha.
	 */
	public void hideSelectChargeDialog() {
		if (selectChargeDialog != null && selectChargeDialog.isShowing()) {
			selectChargeDialog.setFocusable(false);
			selectChargeDialog.dismiss();
		}
	}

	/**
	 * Builds the sync chooser and sends the app-status query at once; the list stays hidden behind
	 * a progress view until QueryAppStatusListener fills it. isSupportV2 decides whether OK syncs
	 * directly or calls buyApp first.
	 */
	public void initSyncWatchDialog(final AppDetail appDetail, final boolean isSupportV2) {
		syncWatchView = getLayoutInflater().inflate(R.layout.dialog_sync_watch, null);
		TextView tv_head = (TextView) syncWatchView.findViewById(R.id.tv_head);
		SyncListView = (ListView) syncWatchView.findViewById(R.id.list_sync_watch);

		// Sent before the popup exists. The listener writes only to views assigned above, and its
		// onError closes the popup through hideSyncWatchDialog, which acts only on a showing
		// popup.
		SoftProxy.queryAppStatus(appDetail.getAppId(), new QueryAppStatusListener(AppStatusRsp.class, appDetail));

		syncWatchDialog = new PopupWindow(syncWatchView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		syncWatchDialog.setOutsideTouchable(false);
		syncWatchView.setFocusableInTouchMode(true);

		syncWatchView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSyncWatchDialog();
			}
		});
		syncWatchView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects the watch ids whose flag is true; null or false entries are skipped. If
				// nothing is selected, or the map was never filled because no query has succeeded,
				// the dialog just closes.
				if (WatchSyncSelected != null && WatchSyncSelected.size() > 0) {
					ArrayList<WatchID_AppID> arr_watch_app = new ArrayList<WatchID_AppID>();
					Iterator iter = WatchSyncSelected.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						Integer key = (Integer) entry.getKey();
						Boolean val = (Boolean) entry.getValue();
						if (val == null || val == false) {
							continue;
						} else {
							arr_watch_app.add(new WatchID_AppID(key, appDetail.getAppId()));
						}
					}
					if (arr_watch_app.size() > 0) {
						// Without V2 support, the selected watches are synced directly, passing 3.
						// With it, buyApp is called first with 0 and 2, and BuyAppListener handles
						// the same list according to the result.
						if (!isSupportV2) {
							SoftManager.instance().SyncWatchApp(BaseActivitySoft.this, arr_watch_app,
									3, appDetail, null);
						} else {
							SoftProxy.buyApp(appDetail.getAppId(), 0, 2, appDetail.getItem_id(),
									new BuyAppListener(BuyAppRsp.class, appDetail, arr_watch_app));
						}
					} else {
						hideSyncWatchDialog();
					}
				} else {
					hideSyncWatchDialog();
				}
			}
		});

		// Header text follows the app type. Types 2, 3 and 6 share one string, and any other type
		// keeps the layout's default header.
		switch (appDetail.getAppType()) {
		case 0:
			tv_head.setText(R.string.bibei);
			break;
		case 1:
			tv_head.setText(R.string.quting);
			break;
		case 2:
			tv_head.setText(R.string.quwan);
			break;
		case 3:
			tv_head.setText(R.string.quwan);
			break;
		case 4:
			tv_head.setText(R.string.biaopan);
			break;
		case 5:
			tv_head.setText(R.string.zhuti);
			break;
		case 6:
			tv_head.setText(R.string.quwan);
			break;
		}

		syncWatchDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1);
			}
		});
	}

	/**
	 * Same sequence as showSelectChargeDialog: hide progress, rebuild, show centered, dim to 0.4,
	 * swallow failures.
	 */
	public void showSyncWatchDialog(final AppDetail appDetail, final boolean isSupportV2) {
		try {
			hideProgressDialog();
			initSyncWatchDialog(appDetail, isSupportV2);
			if (syncWatchDialog != null && !syncWatchDialog.isShowing()) {
				syncWatchDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				syncWatchDialog.setFocusable(true);
				backgroundAlpha(0.4f);
			}
		} catch (Exception e) {
		}
	}

	public void hideSyncWatchDialog() {
		if (syncWatchDialog != null && syncWatchDialog.isShowing()) {
			syncWatchDialog.setFocusable(false);
			syncWatchDialog.dismiss();
		}
	}

	/**
	 * Changes the alpha of the whole activity window: 0.4 while a chooser popup is up, 1 to
	 * restore it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Lists the watches in appStatus.getSynced(). Each row shows the head image, name and free
	 * space, plus a sync toggle whose state is read from and written to WatchSyncSelected.
	 */
	private class SyncAdapter extends BaseAdapter {
		private AppStatusRsp appStatus;
		private AppDetail appDetail;

		public SyncAdapter(AppStatusRsp appStatus, AppDetail appDetail) {
			this.appStatus = appStatus;
			this.appDetail = appDetail;

		}

		@Override
		public int getCount() {
			// A null response or a null list gives an empty list instead of an error.
			if (appStatus == null || appStatus.getSynced() == null) {
				return 0;
			}
			return appStatus.getSynced().size();

		}

		@Override
		public Object getItem(int position) {
			return appStatus.getSynced().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.listitem_sync_watch, null);
				holder = new ViewHolder();
				holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_mark_name);
				holder.tvVolumn = (TextView) convertView.findViewById(R.id.tv_volumn);
				holder.ivSyncType = (ImageView) convertView.findViewById(R.id.iv_sync_type);
				holder.tvSyncType = (TextView) convertView.findViewById(R.id.tv_sync_type);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A lone row gets all corners rounded, the first of several gets rounded top corners,
			// and every other row gets list_corner_shape.
			if (position == 0) {
				if (position == getCount() - 1) {
					convertView.setBackgroundResource(R.drawable.list_corner_round);
				} else {
					convertView.setBackgroundResource(R.drawable.list_corner_round_top);
				}
			} else {
				if (position == getCount() - 1)
					convertView.setBackgroundResource(R.drawable.list_corner_shape);
				else
					convertView.setBackgroundResource(R.drawable.list_corner_shape);
			}
			final SyncInfo syncInfo = appStatus.getSynced().get(position);

			holder.tvVolumn.setTextColor(getResources().getColor(R.color.titlebg));
			holder.tvVolumn.setText(FWatchFormatUtil.formatFileSize(syncInfo.getFree_space()));

			// Visibility is reset before the channel check because recycled rows may still be GONE
			// from an earlier bind.
			holder.text1.setVisibility(View.VISIBLE);
			holder.tvVolumn.setVisibility(View.VISIBLE);
			if (ChannelUtil.isZMChannel()) {
				holder.text1.setVisibility(View.GONE);
				holder.tvVolumn.setVisibility(View.GONE);
			}

			WatchInfoRsp watch = WatchManager.instance().getWatch(syncInfo.getWatch_userid());

			// Writes the reported free space onto the watch object returned by WatchManager before
			// that object is used below.
			watch.setFree_space(syncInfo.getFree_space());
			if (!ZmStringUtil.isEmpty(watch.getHeadUrl())) {
				ImageLoader.getInstance().displayImage(watch.getHeadUrl(), holder.ivHead, ImageOptions.getHeadOptions());
			} else {
				holder.ivHead.setImageResource(R.drawable.default_watch_head);
			}
			holder.tvName.setText(watch.getName());
			// The view tag holds the toggle state, 0 for not selected and 1 for selected; each tap
			// flips the tag, icon, label and map entry together. The tag is set further down
			// before any tap can happen.
			holder.ivSyncType.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ((Integer) v.getTag() == 0) {
						v.setTag(1);
						WatchSyncSelected.put(syncInfo.getWatch_userid(), true);
						((ImageView) v).setImageResource(R.drawable.icon_sync_selected);
						holder.tvSyncType.setText(R.string.has_choosed);
					} else if ((Integer) v.getTag() == 1) {
						v.setTag(0);
						WatchSyncSelected.put(syncInfo.getWatch_userid(), false);
						((ImageView) v).setImageResource(R.drawable.icon_sync_normal);
						holder.tvSyncType.setText(R.string.has_not_choosed);
					}
				}
			});
			// Status 1 shows the installed icon and disables the toggle. Otherwise getSyncType
			// decides: 0 gives a toggle whose starting state comes from the map, 4 marks a lack of
			// free space with a red size, and anything else marks the watch as unsupported.
			if (syncInfo.getStatus() == 1) {
				holder.ivSyncType.setImageResource(R.drawable.icon_sync_has);
				holder.ivSyncType.setClickable(false);
				holder.tvSyncType.setText(R.string.has_installed);

			} else {
				int type = SoftManager.getSyncType(watch, appDetail);
				if (type == 0 && WatchSyncSelected.get(watch.getUserId())) {
					holder.ivSyncType.setImageResource(R.drawable.icon_sync_selected);
					holder.ivSyncType.setClickable(true);
					holder.ivSyncType.setTag(1);
					holder.tvSyncType.setText(R.string.has_choosed);
				} else if (type == 0 && !WatchSyncSelected.get(watch.getUserId())) {
					holder.ivSyncType.setImageResource(R.drawable.icon_sync_normal);
					holder.ivSyncType.setClickable(true);
					holder.ivSyncType.setTag(0);
					holder.tvSyncType.setText(R.string.has_not_choosed);
				} else if (type == 4) {

					holder.ivSyncType.setImageResource(R.drawable.icon_sync_unable);
					holder.ivSyncType.setClickable(false);
					holder.tvVolumn.setTextColor(getResources().getColor(R.color.red));
					holder.tvSyncType.setText(R.string.freespace_not_support);
				} else {
					holder.ivSyncType.setImageResource(R.drawable.icon_sync_unable);
					holder.ivSyncType.setClickable(false);
					holder.tvSyncType.setText(R.string.watch_not_support);
				}
			}
			return convertView;
		}

	}

	/**
	 * Callback for the app-status query: onStart shows the progress view, onSuccess rebuilds the
	 * selection map and attaches a SyncAdapter, and onError shows a toast and closes the popup.
	 */
	private class QueryAppStatusListener extends BaseCallBack<AppStatusRsp> {
		private AppDetail appDetail;

		public QueryAppStatusListener(Class<AppStatusRsp> rspType, AppDetail ad) {
			super(rspType);
			this.appDetail = ad;
		}

		@Override
		public void onSuccess(Response<AppStatusRsp> response) {
			AppStatusRsp rsp = response.body();

			// Rebuilt on each response, which drops earlier selections; every watch whose sync
			// type is 0 starts out selected.
			WatchSyncSelected = new HashMap<Integer, Boolean>();

			if (rsp != null && rsp.getSynced() != null) {
				for (int i = 0; i < rsp.getSynced().size(); i++) {
					int userid = rsp.getSynced().get(i).getWatch_userid();
					int type = SoftManager.getSyncType(WatchManager.instance().getWatch(userid), appDetail);
					if (type == 0) {
						WatchSyncSelected.put(rsp.getSynced().get(i).getWatch_userid(), true);

					}
				}
			}

			SyncListView.setVisibility(View.VISIBLE);
			// A null body still reaches this point and gets an adapter with zero rows.
			syncWatchView.findViewById(com.warkiz.widget.R.id.divider).setVisibility(View.GONE);
			syncWatchView.findViewById(R.id.progress_get_sync_watch).setVisibility(View.GONE);

			SyncListView.setAdapter(new SyncAdapter(rsp, appDetail));

		}

		@Override
		public void onError(Response<AppStatusRsp> response) {
			super.onError(response);
			showToast(R.string.get_sync_failed);
			hideSyncWatchDialog();
		}

		@Override
		public void onStart(Request<AppStatusRsp, ? extends Request> request) {
			super.onStart(request);
			SyncListView.setVisibility(View.GONE);
			syncWatchView.findViewById(R.id.progress_get_sync_watch).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Row view cache for the fee-point list.
	 */
	private static class Holder {

		TextView tv_discount;
		TextView tv_month;
		TextView tv_price;

	}

	/**
	 * getCount reads data.size() directly, so the feePoint list passed in must be non-null.
	 */
	private class MyAdapter extends BaseAdapter {
		ArrayList<FeePoint> data;

		public MyAdapter(ArrayList<FeePoint> feePoint) {

			this.data = feePoint;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			View itemView = convertView;
			if (itemView == null) {
				holder = new Holder();
				itemView = getLayoutInflater().inflate(R.layout.listitem_charge, null);
				holder.tv_month = (TextView) itemView.findViewById(R.id.tv_month);
				holder.tv_discount = (TextView) itemView.findViewById(R.id.tv_discount);
				holder.tv_price = (TextView) itemView.findViewById(R.id.tv_price);
				itemView.setTag(holder);
			} else {
				holder = (Holder) itemView.getTag();
			}
			holder.tv_month.setText(data.get(position).getFee_name());
			// Fee type 0 shows only the discount amount, for example 990 as 9 with the unit
			// string, in normal paint. Other types show the struck-through price beside the
			// discount. setFlags replaces all paint flags, so a recycled row loses any strike it
			// carried.
			if (data.get(position).getFee_type() == 0) {
				holder.tv_price.setText((data.get(position).getFee_discount() / 100)
						+ getResources().getString(com.wangyin.wepay.R.string.yuan));
				holder.tv_discount.setVisibility(View.INVISIBLE);
				holder.tv_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			} else {
				holder.tv_price.setText((data.get(position).getFee_price() / 100)
						+ getResources().getString(com.wangyin.wepay.R.string.yuan));
				holder.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.tv_discount
						.setText((data.get(position).getFee_discount() / 100) + "");
				holder.tv_discount.setVisibility(View.VISIBLE);
			}

			return itemView;
		}
	}

	/**
	 * Handles buyApp results: 1 syncs and closes the pay dialog, and 2 syncs. 0 shows a purchase
	 * failure, and -1 shows a not-enough message and opens recharge. 3 shows the confirmation,
	 * whose OK calls buyApp again with 1 instead of 2. Any other value, including a null body,
	 * gives an unknown-failure toast.
	 */
	public class BuyAppListener extends BaseCallBack<BuyAppRsp> {

		AppDetail appDetail;
		ArrayList<WatchID_AppID> ids;

		public BuyAppListener(Class<BuyAppRsp> rspType, AppDetail appDetail, ArrayList<WatchID_AppID> ids) {
			super(rspType);
			this.appDetail = appDetail;
			this.ids = ids;
		}

		@Override
		public void onSuccess(Response<BuyAppRsp> response) {
			BuyAppRsp rsp = response.body();
			if (rsp != null && rsp.getResult() == 1) {
				SoftManager.instance().SyncWatchApp(BaseActivitySoft.this, ids, 3, appDetail, null);
				hideConfirmPay();
			} else if (rsp != null && rsp.getResult() == 0) {
				showToast(R.string.buy_fail);

			} else if (rsp != null && rsp.getResult() == 2) {
				SoftManager.instance().SyncWatchApp(BaseActivitySoft.this, ids, 3, appDetail, null);
			} else if (rsp != null && rsp.getResult() == -1) {
				showToast(R.string.buy_not_enough);
				WebViewActivity.startRechargeActivity(BaseActivitySoft.this);
			} else if (rsp != null && rsp.getResult() == 3) {
				// The retry uses a new BuyAppListener with the same app and watch list, so a
				// confirmed purchase goes through this same result handling.
				showConfirmPay(appDetail.getAppName(), appDetail.getFee(), appDetail.getPrice(),
						appDetail.getAppType(), new OnClickListener() {

							@Override
							public void onClick(View view) {
								SoftProxy.buyApp(appDetail.getAppId(), 0, 1,
										appDetail.getItem_id(),
										new BuyAppListener(BuyAppRsp.class, appDetail, ids));
							}
						});
			} else {
				showToast(R.string.unknow_fail);
			}
		}

		/**
		 * Only defers to BaseCallBack.
		 */
		@Override
		public void onFinish() {
			super.onFinish();
		}

	}

}
