/*
 * Hosts a web page in an in-app WebView and connects it to native screens, sharing, payment and
 * ads. Callers start it with a "url" extra, plus optional "title" and "watch_userid", or through
 * the recharge and VIP helpers that build the URL themselves. onCreate fills the URL's
 * placeholders and sets up the title bar, then creates the WebView and loads the page. Navigation
 * runs through shouldOverrideUrlLoading, which sends external schemes to other apps and passes
 * "fwatchapp" links to checkUrl. Fullscreen video, the share popup and the native video ad each
 * keep their own fields, and onPause tears the WebView down once the activity is finishing.
 */
package com.evletix.fwatch.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnorix.base.util.UrlUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zbar.lib.WatchBindCaptureActivity;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.ChannelUtil;
import com.evletix.fwatch.utils.SharedPrefsUtils;
import com.evletix.fwatch.utils.EvleTixUtil;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.web.WebViewJavascript;
import com.elnolin.forwatch.R;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jingbin.progress.WebProgress;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {
		/**
		 * Base VIP page address, shared by startVipActivity and the vip/recharge branch of
		 * checkUrl, which append the query string starting with "?".
		 */
		public final static String VIP_URL = UrlUtils.withServerHost("http://pay.vendor.example/weixin/fwatch/Vip_auto/index");

		WebView webview;
	  WebProgress progress;
	  ImageView back;
	  TextView close;
		ImageView refresh;
		PopupWindow shareDialog;
		String title;
	  TextView titleText;
	  String url;
		String share_title;
		String share_desc;
		String share_icon;
		String lastWeixinUrl;
		/**
		 * Watch id from the "watch_userid" extra, 0 when absent, used for the week-report history
		 * and the map position link.
		 */
		int watchId;
		private FrameLayout mLayout;
		/**
		 * Non-null only while a fullscreen video view sits inside mLayout; onShowCustomView and
		 * onHideCustomView use it as the "fullscreen is showing" flag.
		 */
		private View mCustomView;

		private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

	public static void startRechargeActivity(Context context) {
		// Query carries the user id as appid, the channel as company and the package name, so the
		// page can identify the caller.
		String url = UrlUtils.withServerHost("http://pay.vendor.example/weixin/fwatch/diamond/index?appid=")+ UserManager.instance().getUserId()+"&device=android&company="+ChannelUtil.getUmengChannel(context)+"&package="+context.getPackageName();
		Intent webIntent = new Intent(context , WebViewActivity.class);
		webIntent.putExtra("url",url);
		webIntent.putExtra("title",context.getString(R.string.masonry_charge));
		context.startActivity(webIntent);
	}

	public static void startVipActivity(Context context) {
		Intent webIntent = new Intent(context , WebViewActivity.class);
		UserManager manager = UserManager.instance();
		// ad_expire falls back to 0 when there is no login data, so the query is always complete.
		String url = VIP_URL + "?userid="+manager.getUserId()+"&phone="+manager.getMobile()+"&device=android&company="+ChannelUtil.getUmengChannel(context)+"&img="+manager.getHeadUrl();
		url += "&ad_expire="+(manager.login_data==null?0L:manager.login_data.getAd_expire());
		webIntent.putExtra("url",url );
		webIntent.putExtra("title","我的VIP");
		context.startActivity(webIntent);
	}


		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_webview);
			// A translucent pixel format is set before the WebView is added, which is commonly
			// done to avoid flicker with embedded video surfaces.
			getWindow().setFormat(PixelFormat.TRANSLUCENT);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			url = getIntent().getStringExtra("url");
			// fixUrl runs before initWebView, so the first load already has every placeholder
			// filled in.
			url = fixUrl(url);
			title = getIntent().getStringExtra("title");
			watchId = getIntent().getIntExtra("watch_userid",0);
			initView();
			initWebView();
		}

		private void initView() {
		  progress = findViewById(R.id.progress);
		  titleText = findViewById(R.id.title);
		  back = findViewById(R.id.back);
		  close = findViewById(R.id.close);
			refresh = findViewById(R.id.refresh);
		  back.setOnClickListener(this);
		  close.setOnClickListener(this);
			refresh.setOnClickListener(this);
			// setTitle is only called with a non-empty title, because its switch statement cannot
			// take null.
			if (!ZmStringUtil.isEmpty(title)) {
				setTitle(title);
			}
			mLayout = findViewById(R.id.fl_video);
    }

		@SuppressLint("JavascriptInterface")
		private void initWebView() {
			// The WebView is built in code rather than inflated, and is added to R.id.parent with
			// MATCH_PARENT in both directions so that it fills the area under the title bar.
			webview  = new WebView(this);
			LinearLayout wvparent = findViewById(R.id.parent);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			webview.setLayoutParams(params);
			wvparent.addView(webview);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setDomStorageEnabled(true);
			// Enables an 8 MB application cache (1024 * 1024 * 8 bytes) stored in the app's cache
			// directory.
			webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
			String appCachePath =getApplication().getCacheDir().getAbsolutePath();
			webview.getSettings().setAppCachePath(appCachePath);
			webview.getSettings().setAllowFileAccess(true);
			webview.getSettings().setAppCacheEnabled(true);
			webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT );
			webview.getSettings().setUseWideViewPort(true);
			webview.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning false for a null URL lets the WebView handle it itself.
					if (url == null) return false;
					try {
						// Schemes that the WebView cannot render are handed to whichever app
						// registers for them through ACTION_VIEW.
						if (url.startsWith("weixin://") || url.startsWith("alipays://")
							|| url.startsWith("mailto:") || url.startsWith("tel:")||url.startsWith("dianping://")
							|| url.startsWith("tbopen://") || url.startsWith("pinduoduo://") || url.startsWith("taobao://")) {
							if (url.startsWith("weixin://")) {
								if (lastWeixinUrl != null && lastWeixinUrl.equals(url)) {
									view.goBack();
									return true;
								}
								lastWeixinUrl = url;
							}

							Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
							startActivity(intent);
							return true;
						}
						// Payment-host pages are reloaded with a Referer header set to the stored
						// pay URL. Without a stored pay URL, control falls through to checkUrl,
						// which returns false for these URLs, so the WebView loads them normally.
						if (url.contains("https://wx.tenpay.com")) {
							if (!TextUtils.isEmpty(UserManager.instance().getPay_url())) {
								Map<String, String> extraHeaders = new HashMap<>();
								extraHeaders.put("Referer", UserManager.instance().getPay_url());
								view.loadUrl(url,extraHeaders);
								return true;

							}
						}
					} catch (Exception e) {
						// Any exception, such as no app being able to handle the intent, is
						// swallowed and the URL counts as handled, so the WebView does not try to
						// load it.
						return true;
					}
					// Any navigation that gets this far shows the close button, so the user can
					// leave the activity without stepping back through the history.
					close.setVisibility(View.VISIBLE);
					// checkUrl returns true for the app's own "fwatchapp" links that it handles
					// natively; false lets the WebView load the URL.
					return checkUrl(url);
				}

				@Override
				public void onPageFinished(WebView webView, String s) {
					super.onPageFinished(webView, s);
					progress.hide();
				}

				@Override
				public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
					super.onPageStarted(webView, s, bitmap);
					progress.show();
				}
			});
			webview.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
					Uri uri = Uri.parse(s);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
			webview.setWebChromeClient(webChromeClient);
			webview.loadUrl(url);
		  // The JavaScript bridge is exposed to pages as the global object "android" and receives
		  // this activity and the resolved URL.
		  webview.addJavascriptInterface(new WebViewJavascript(this,url),"android");
    }



		WebChromeClient webChromeClient = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView webView, int i) {
				super.onProgressChanged(webView, i);
				// Progress runs from 0 to 100 and drives the bar that onPageStarted shows and
				// onPageFinished hides.
				progress.setWebProgress(i);

			}

			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
				super.onShowCustomView(view, customViewCallback);
				// Only one fullscreen view is allowed; a second request is dismissed at once
				// through its own callback.
				if (mCustomView != null) {
					customViewCallback.onCustomViewHidden();
					return;
				}

				mCustomView = view;
				mCustomView.setVisibility(View.VISIBLE);
				mCustomViewCallback = customViewCallback;
				// The video view moves into the fl_video container, the WebView is hidden, and
				// landscape is forced. The landscape change reaches onConfigurationChanged, which
				// hides the title bar.
				mLayout.addView(mCustomView);
				mLayout.setVisibility(View.VISIBLE);
				mLayout.bringToFront();
				webview.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			@Override
			public void onHideCustomView() {
				// The WebView is made visible before the null check, so it comes back even when no
				// custom view is held.
				webview.setVisibility(View.VISIBLE);
				if (mCustomView == null) {
					return;
				}
				mCustomView.setVisibility(View.GONE);
				mLayout.removeView(mCustomView);
				mCustomView = null;
				mLayout.setVisibility(View.GONE);
				try {
					// The callback is wrapped because the player may already be gone; portrait is
					// restored afterwards whatever happens.
					mCustomViewCallback.onCustomViewHidden();
				} catch (Exception ignored) {
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				super.onHideCustomView();
			}
		};

	@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back:
					onBackPressed();
					break;
				case R.id.close:
					finish();
					break;
				case R.id.refresh:
					webview.reload();
					break;
				case R.id.share_qq:
					share(SHARE_MEDIA.QQ);
					break;
				case R.id.share_qzone:
					share(SHARE_MEDIA.QZONE);
					break;
				case R.id.share_wx:
					share(SHARE_MEDIA.WEIXIN);
					break;
				case R.id.share_wxzone:
					share(SHARE_MEDIA.WEIXIN_CIRCLE);
					break;
				case R.id.share_cancel:
					hideShareDialog();
					break;
			}
		}


		@Override
		public void onBackPressed() {
			// Back navigates the page history first and only leaves the activity when there is no
			// history left.
			if (webview.canGoBack()){
				webview.goBack();
				String backUrl = url;
				if (!backUrl.equals(url)) {
					close.setVisibility(View.VISIBLE);
				}
			} else {
				super.onBackPressed();
			}

		}

		/**
		 * This overloads Activity's CharSequence setTitle rather than overriding it, so only
		 * String arguments reach it. The work is posted to the UI thread, so it can be called from
		 * any thread. Three exact title strings each switch the title bar to a matching colour
		 * style.
		 */
		public void setTitle(String title) {
		  runOnUiThread(()->{
			  titleText.setText(title);
			  switch (title) {
				  case "钻石充值":
					  setTitleWhiteStyle();
				  	break;
				  case "我的VIP":
						setTitleGoldStyle();
						break;
					case "健康周报":
						setTitleWeekReportStyle();
						break;
			  }
		  });
    }



		/**
		 * White style: a dark back icon and dark text, close and refresh hidden, and the
		 * right-hand view opening the wallet record for the current user.
		 */
		private void setTitleWhiteStyle() {
		  findViewById(R.id.title_layout).setBackgroundResource(R.color.white);
		  back.setImageResource(R.drawable.btn_back_black);
		  close.setTextColor(getResources().getColor(R.color.textcolor));
		  close.setVisibility(View.GONE);
		  titleText.setTextColor(getResources().getColor(R.color.textcolor));
		  refresh.setImageResource(R.drawable.icon_refresh_black);
		  refresh.setVisibility(View.GONE);
			View record = findViewById(R.id.right);
			record.setVisibility(View.VISIBLE);
		  record.setOnClickListener((click)->{
				Intent intent = new Intent(this,WalletRecordActivity.class);
				intent.putExtra("watch_userid",UserManager.instance().getUserId());
				startActivity(intent);
			});
    }


		/**
		 * Gold style changes colours and icons only. Close is hidden, but refresh and the
		 * right-hand view keep their layout defaults.
		 */
		private void setTitleGoldStyle() {
		  findViewById(R.id.title_layout).setBackgroundColor(0xfff7d9b1);
		  back.setImageResource(R.drawable.btn_back_black);
		  close.setTextColor(getResources().getColor(R.color.textcolor));
		  close.setVisibility(View.GONE);
		  titleText.setTextColor(getResources().getColor(R.color.textcolor));
		  refresh.setImageResource(R.drawable.icon_refresh_black);
    }

		private void setTitleWeekReportStyle() {
			findViewById(R.id.title_layout).setBackgroundColor(0xffbdd3ff);
			back.setImageResource(R.drawable.btn_back_black);
			close.setTextColor(getResources().getColor(R.color.textcolor));
			close.setVisibility(View.GONE);
			titleText.setTextColor(getResources().getColor(R.color.textcolor));
			refresh.setImageResource(R.drawable.icon_refresh_black);
			refresh.setVisibility(View.GONE);
			// R.id.right is cast to TextView here so the week-report style can set its label,
			// which is the history button.
			TextView history = findViewById(R.id.right);
			history.setText(R.string.look_hitory);
			history.setVisibility(View.VISIBLE);
			history.setOnClickListener((click)->{
				Intent intent = new Intent(this, WeekReportListActivity.class);
				intent.putExtra("watch_userid",watchId);
				startActivity(intent);
			});
		}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape, entered for fullscreen video, makes the window fullscreen and hides the title
		// bar; portrait reverses both changes.
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE: {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				findViewById(R.id.title_layout).setVisibility(View.GONE);
				break;
			}
			case Configuration.ORIENTATION_PORTRAIT: {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
				break;
			}
		}
	}


	@Override
	protected void onResume() {
		// Pages whose current URL contains "zyreload=1" reload each time the activity resumes, for
		// example after returning from a native screen. The null check covers onPause having
		// already destroyed the WebView.
		if (webview != null && !ZmStringUtil.isEmpty(webview.getUrl()) && webview.getUrl().contains("zyreload=1")){
			webview.reload();
		}
		super.onResume();
	}
		@Override
		protected void onPause() {
			super.onPause();
			// Teardown only happens when the activity is really finishing, not on an ordinary
			// pause.
			if (this.isFinishing() && webview != null) {
				try {
					ViewParent wvParent = webview.getParent();
					// The WebView is detached from its parent before it is destroyed, and the
					// field is then set to null so that later callbacks can skip it.
					if (wvParent != null) {
						((ViewGroup) wvParent).removeView(webview);
					}
					webview.stopLoading();
					webview.getSettings().setJavaScriptEnabled(false);
					webview.clearHistory();
					webview.clearView();
					webview.removeAllViewsInLayout();
					webview.removeAllViews();
					webview.setWebViewClient(null);
					webview.destroy();
					webview = null;
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		}


	private boolean checkUrl(String url) {
		if (url.startsWith("fwatchapp")) {
			Map<String,String> values = WatchBindCaptureActivity.URLRequest(url);

			if (values.get("ad_expire") != null && UserManager.instance().login_data != null) {
				long ad_expire = Integer.parseInt(values.get("ad_expire"));
				UserManager.instance().login_data.setAd_expire(ad_expire);
				finish();
				return true;
			}

			if (url.startsWith("fwatchapp://vip/recharge")) {
				// Opens the VIP page in a new instance of this activity with request code 1.
				// onActivityResult then reloads this page's URL once that screen returns.
				Intent intent = new Intent(this,WebViewActivity.class);
				UserManager manager = UserManager.instance();
				String vipurl = VIP_URL + "?userid="+manager.getUserId()+"&phone="+manager.getMobile()+"&device=android&company="+ChannelUtil.getUmengChannel(this);
				vipurl += "&ad_expire="+(manager.login_data==null?0L:manager.login_data.getAd_expire());
				intent.putExtra("url",vipurl);
				startActivityForResult(intent,1);
				return true;
			}
			if (url.startsWith("fwatchapp://map/position")) {
				Intent intent = new Intent(this, LbsActivity.class);
				intent.putExtra("watch_userid",watchId);
				// Passes the last location cached under "last_location_" plus the watch id, or
				// null when nothing is cached.
				intent.putExtra("watch_location",SharedPrefsUtils.getInstance(this).getString("last_location_"+watchId,null));
				startActivity(intent);
				return true;
			}
			if (url.startsWith("fwatchapp://share/report")) {
				// The share text and icon are stored in fields for share(), which runs later, once
				// the user picks a platform in the popup.
				share_title = values.get("title");
				share_desc = values.get("desc");
				share_icon = values.get("icon");
				showShareDialog();
				return true;
			}
			// A prefix match, so the query must begin exactly with action=1.
			if (url.startsWith("fwatchapp://activity/jump?action=1")) {
				startActivityForResult(new Intent(this, MoveDiamondListActivity.class),1);
				return true;
			}

		}
		return false;
	}


	/**
	 * Container for the native video ad, looked up lazily on the first initVideoAd call.
	 */
	private FrameLayout mAdContainer;
	private NativeExpressADView mNativeExpressADData2;
	private NativeExpressAD mNativeExpressAD2 ;



	/**
	 * Tells the page, through its onAdClosed() JavaScript function, that no ad is playing. It is
	 * posted to the UI thread and skipped once the WebView is destroyed.
	 */
	private void closeAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webview != null) {
					webview.loadUrl("javascript:onAdClosed()");
				}
			}
		});

	}
	/**
	 * VIP users, and users for whom getAd_switch() is true, get no ad; the page still receives
	 * onAdClosed so it can go on. Otherwise one ad is requested, the first result is rendered, and
	 * the rendered view is added to the container.
	 */
	public void initVideoAd() {

		if (UserManager.instance().isVip()) {
			closeAd();
			return;
		}

			if (UserManager.instance().getAd_switch()) {
				closeAd();
				return;
			}


		if (mAdContainer == null) {
			mAdContainer = findViewById(R.id.video);
		}

		// The ad width is the screen width in dp from getAndroiodScreenProperty, and the height
		// wraps its content.
		mNativeExpressAD2 = new NativeExpressAD(WebViewActivity.this, new ADSize( getAndroiodScreenProperty()	, android.view.ViewGroup.LayoutParams.WRAP_CONTENT), "YOUR_GDT_POS_ID",
				new NativeExpressAD.NativeExpressADListener() {

			@Override
			public void onADLoaded(List<NativeExpressADView> list) {
				if (list.size() > 0){
					mAdContainer.removeAllViews();

					// Only the first ad in the list is used; an empty list leaves the container
					// unchanged.
					mNativeExpressADData2 = list.get(0);

					mNativeExpressADData2.setMediaListener(new NativeExpressMediaListener() {
						@Override
						public void onVideoInit(NativeExpressADView nativeExpressADView) {
							Log.d("jcyy","onVideoInit");
						}

						@Override
						public void onVideoLoading(NativeExpressADView nativeExpressADView) {
							Log.d("jcyy","onVideoLoading");
						}

						@Override
						public void onVideoCached(NativeExpressADView nativeExpressADView) {
							Log.d("jcyy","onVideoCached");
						}

						@Override
						public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
							Log.d("jcyy","onVideoReady");
						}

						@Override
						public void onVideoStart(NativeExpressADView nativeExpressADView) {
							Log.d("jcyy","onVideoStart");
						}

						@Override
						public void onVideoPause(NativeExpressADView nativeExpressADView) {
							Log.d("jcyy","onVideoPause");
						}

						@Override
						public void onVideoComplete(NativeExpressADView nativeExpressADView) {
							// Completion, video error, ad close and no-ad each clear the container
							// and call closeAd, so the page learns that the ad slot is finished.
							closeAd();
							mAdContainer.removeAllViews();
							Log.d("jcyy","onVideoComplete");
						}

						@Override
						public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
							mAdContainer.removeAllViews();
							closeAd();
							Log.d("jcyy","onVideoError");
						}

						@Override
						public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
							Log.d("jcyy","onVideoPageOpen");
						}

						@Override
						public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
							Log.d("jcyy","onVideoPageClose");
						}
					});
					mNativeExpressADData2.render();
				}
			}

			@Override
			public void onRenderFail(NativeExpressADView nativeExpressADView) {

				Log.d("jcyy","onRenderFail");
			}

			@Override
			public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
					// The ad view is added only after a successful render; onRenderFail only logs.
					mAdContainer.addView(nativeExpressADView);
					mAdContainer.setVisibility(View.VISIBLE);
				Log.d("jcyy","onRenderSuccess");
			}

			@Override
			public void onADExposure(NativeExpressADView nativeExpressADView) {
				Log.d("jcyy","onADExposure");
			}

			@Override
			public void onADClicked(NativeExpressADView nativeExpressADView) {
				Log.d("jcyy","onADClicked");
			}

			@Override
			public void onADClosed(NativeExpressADView nativeExpressADView) {
				mAdContainer.removeAllViews();
				mNativeExpressADData2.destroy();
				closeAd();

				Log.d("jcyy","onADClosed");
			}

			@Override
			public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
				Log.d("jcyy","onADLeftApplication");
			}

			@Override
			public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
				Log.d("jcyy","onADOpenOverlay");
			}

			@Override
			public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
				Log.d("jcyy","onADCloseOverlay");
			}

			@Override
			public void onNoAD(AdError adError) {

				mAdContainer.removeAllViews();

				if (mNativeExpressADData2 != null) {
					mNativeExpressADData2.destroy();
					mNativeExpressADData2 = null;
				}

				closeAd();
				Log.d("jcyy","onNoAD");
			}
		});


		// Video ads play with sound both in place and on their detail page.
		VideoOption option = new VideoOption.Builder()
				.setAutoPlayPolicy(1)
				.setAutoPlayMuted(false)
				.setDetailPageMuted(false)
				.build();
		mNativeExpressAD2.setVideoOption(option);
		mNativeExpressAD2.loadAD(1);
	}

	/**
	 * Converts the screen width from pixels to dp; for example, 1080 px at density 3.0 gives 360.
	 */
	public int getAndroiodScreenProperty() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return  (int)(dm.widthPixels / dm.density);

	}

	/**
	 * Releases the loaded ad and clears the field, so a second call does nothing.
	 */
	private void destroyAd() {
		if (mNativeExpressADData2 != null) {
			mNativeExpressADData2.destroy();
			mNativeExpressADData2 = null;
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyAd();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is used by both VIP recharge and the diamond list, and either one reloads
		// this activity's starting URL when it returns.
		if (requestCode == 1) {
			webview.loadUrl(url);
		}
	}


	private void showShareDialog() {
		// No popup is shown over a finishing activity, because its window may already be gone.
		if (isFinishing()) {
			return;
		}
		initShareDialog();
		if (shareDialog != null && !shareDialog.isShowing()) {
			shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			shareDialog.setFocusable(true);
		}
	}

	private void initShareDialog() {
		// A fresh popup is built on every show; an old one that is still showing is dismissed
		// first.
		if (shareDialog != null) {
			hideShareDialog();
		}

		View contentView = getLayoutInflater().inflate(R.layout.dialog_walk_share, null);
		int h = ViewGroup.LayoutParams.MATCH_PARENT;
		int w = ViewGroup.LayoutParams.MATCH_PARENT;
		// A full-screen, focusable popup. Tapping its background view dismisses it, while the
		// buttons route through onClick.
		shareDialog = new PopupWindow(contentView, w, h, true);
		shareDialog.setOutsideTouchable(false);
		contentView.setFocusableInTouchMode(true);

		View share = contentView.findViewById(R.id.share);
			share.setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.share_qq).setOnClickListener(this);
		contentView.findViewById(R.id.share_qzone).setOnClickListener(this);
		contentView.findViewById(R.id.share_wx).setOnClickListener(this);
		contentView.findViewById(R.id.share_wxzone).setOnClickListener(this);
		contentView.findViewById(R.id.share_cancel).setOnClickListener(this);
		contentView.setOnClickListener((view) -> {
			hideShareDialog();
		});
	}


	private void hideShareDialog() {
		// The field is cleared only when the popup was showing; a hidden one is simply replaced on
		// the next show.
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.setFocusable(false);
			shareDialog.dismiss();
			shareDialog = null;
		}
	}

	private void share(SHARE_MEDIA platform) {
		hideShareDialog();
		// Appends "&share=1" to the page URL, which assumes the URL already has a query. For
		// example, "…/index?appid=5" becomes "…/index?appid=5&share=1".
		String shareUrl = url + "&share=1";
		UMWeb web = new UMWeb(shareUrl);
		// Each share field goes through UrlUtils.decode with its raw value also passed as the
		// second argument.
		web.setTitle(UrlUtils.decode(share_title, share_title));//标题
		web.setThumb(new UMImage(this, UrlUtils.decode(share_icon, share_icon)));  //缩略图
		web.setDescription(UrlUtils.decode(share_desc, share_desc));//描述
		new ShareAction(this)
			.setPlatform(platform)
			.withMedia(web)
			.share();
	}


	/**
	 * Builds a javascript: URL that calls function f with content as one single-quoted argument.
	 * For example, f "show" and content "ok" give javascript:show('ok').
	 */
	public void callJs(String f,String content) {
		webview.loadUrl("javascript:"+f+"('"+content+"')");
	}

	/**
	 * Replaces every occurrence of each $name$ token with live values; tokens that are absent
	 * leave the URL unchanged. For example, "…?uid=$userid$&os=$os$" for user 42 becomes
	 * "…?uid=42&os=android". It expects the "url" extra to be present.
	 */
	private String fixUrl(String url) {
		UserManager manager = UserManager.instance();
		url = url.replace("$userid$",Integer.toString(manager.getUserId()));
		url = url.replace("$phone$",manager.getMobile());
		url = url.replace("$company$",ChannelUtil.getUmengChannel(this));
		url = url.replace("$os$","android");
		url = url.replace("$package$",getPackageName());
		url = url.replace("$version$", Integer.toString(EvleTixUtil.getVersionCode(this)));
		return url;
	}
}
