/*
 * Runs the app search screen: typed or spoken queries are sent through SoftProxy.searchApp, and
 * results are shown page by page in a ListView backed by SoftListAdapter. onCreate reads the
 * showRecord extra, builds the views, attaches the text and button listeners, then requests hot
 * keywords, which are rendered as colored tags in a FlowLayout. Voice input goes from the title
 * mic icon, through a RECORD_AUDIO permission check, to a voice panel whose record icon opens a
 * speech recognizer dialog. The recognized text is written into etSearch and searched. appList,
 * requestNum and isRequest are shared by the search callbacks and the scroll listener to drive
 * load-more paging.
 */
package com.evletix.fwatch.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.evletix.fwatch.adapter.SoftListAdapter;
import com.evletix.fwatch.data.SearchKeyword;
import com.evletix.fwatch.data.api.AppItemListRsp;
import com.evletix.fwatch.data.api.SearchAppRsp;
import com.evletix.fwatch.data.okgo.BaseCallBack;
import com.evletix.fwatch.proxy.SoftProxy;
import com.evletix.fwatch.soft.SoftManager;
import com.evletix.fwatch.talk.chat_ai_helper.chat_util.JsonParser;
import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.AbViewUtil;
import com.evletix.fwatch.utils.ChannelUtil;
import com.evletix.fwatch.utils.PermissionsChecker;
import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.ByteLimitWatcher;
import com.evletix.fwatch.view.FilterTextWatcher;
import com.evletix.fwatch.view.FlowLayout;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

import java.util.ArrayList;

/**
 * 搜索应用
 * 
 */
public class SearchAppActivity extends BaseActivitySoft implements
		AbsListView.OnScrollListener {

	/**
	 * Right-hand title button; its label is either cancel or search, and its click handler decides
	 * what to do by comparing that label with the string resources.
	 */
	private TextView tvSearch;
	private EditText etSearch;

	// 流式布局
	private FlowLayout flowLayout;
	// 热词背景
	private final int[] backColors = new int[] { R.drawable.textview_shape_blue,
			R.drawable.textview_shape_brown, R.drawable.textview_shape_green,
			R.drawable.textview_shape_red };
	// 'listview'列表
	private ListView listView;
	// 滑动到底部底部列表
	private View mFooterView;
	/**
	 * Holds the total hit count of the current query; replaced on each new search and null until
	 * the first one, which is why the scroll check tests it for null.
	 */
	private AppItemListRsp appList;

	private SoftListAdapter adapter;
	/**
	 * Page size; the next page's offset is requestNum * COUNT.
	 */
	private final int COUNT = 20;
	/**
	 * True between a search request's onStart and onFinish, so scrolling to the bottom cannot
	 * start a second load while one is in flight.
	 */
	private boolean isRequest = false;
	/**
	 * Number of search responses received for the current query; searchApp resets it to 0.
	 */
	private int requestNum = 0;

	private ArrayList<String> mSearchKeyWordList = new ArrayList<String>();
	private ImageView mIvRecord;
	private TextView mTvCancel;
	private String mShowRecord;
	private LinearLayout mLayVoiceSearch;
	private LinearLayout mLayResult;
	private PermissionsChecker mPermissionsChecker;
	private static final int REQUEST_CODE = 0; // 请求码
	private TextView mTvTips;
	private final String[] PERMISSIONS = { Manifest.permission.RECORD_AUDIO };
	/**
	 * Collects partial dictation text until the last result arrives; null between dictation
	 * sessions.
	 */
	private StringBuffer mStringBuffer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView, because initView decides from it whether to open the voice panel
		// at once.
		mShowRecord = getIntent().getStringExtra("showRecord");
		// Order matters: initListener uses etSearch and tvSearch created in initView, and
		// initData's callback fills flowLayout and mTvTips found there.
		initView();
		initListener();
		initData();
	}

	private void initView() {
		TitleBar titleBar = setTitleBar();
		titleBar.hideBack(true);
		View view = titleBar.replaceMiddleView(R.layout.layout_search_app);
		// mInitListener is a field initializer, so it is already set when onCreate runs here.
		iatDialog = new RecognizerDialog(SearchAppActivity.this, mInitListener);
		mLayVoiceSearch = (LinearLayout) findViewById(R.id.lay_record_search);
		mLayResult = (LinearLayout) findViewById(R.id.lay_result);
		mTvTips = (TextView) findViewById(R.id.tv_example);
		mIvRecord = (ImageView) findViewById(R.id.iv_record);
		mIvRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The numeric code passed here is 1; the result handler passes 2 and the error
				// handler -1.
				SoftProxy.activationLxCmccSDK(1, null);
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
			}
		});
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showView(mLayResult);
				hideView(mLayVoiceSearch);
			}
		});
		mPermissionsChecker = new PermissionsChecker(this);

		// 语音识别语音搜索按钮
		ImageView iv_title_record = (ImageView) view
				.findViewById(R.id.iv_title_record);
		// Voice search is hidden when isLx_switch() is empty or either channel check matches;
		// setParam then never runs and mIat stays null.
		if (ZmStringUtil.isEmpty(UserManager.instance().isLx_switch())
				|| ChannelUtil.isALDChannel() || ChannelUtil.isAMDChannel()) {
			// 开关关闭或ALD、AMD渠道时隐藏语音搜索
			hideView(iv_title_record);

		} else {
			// 设置语音配置参数
			setParam();
			showView(iv_title_record);

			if (!ZmStringUtil.isEmpty(mShowRecord)) {
				showView(mLayVoiceSearch);
				hideView(mLayResult);
				// Opens the dictation dialog directly through the record icon's handler; this path
				// does not run the permission check used by the title mic icon.
				mIvRecord.performClick();
			}
		}

		iv_title_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInput();
				// When the permission is missing, the voice panel is shown later, only from
				// onRequestPermissionsResult after a grant.
				if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
					showToast(R.string.record_permission);
					ActivityCompat.requestPermissions(
							SearchAppActivity.this,
							PERMISSIONS,
							REQUEST_CODE);
				} else {
					showView(mLayVoiceSearch);
					hideView(mLayResult);
				}
			}
		});

		// 输入框
		etSearch = (EditText) view.findViewById(R.id.edit_search);
		etSearch.setHint(getResources().getString(R.string.hint_input_app));

		// 搜索按钮
		tvSearch = (TextView) titleBar.addRightView(R.layout.layout_btn_text)
				.findViewById(R.id.btn_text);
		// Starts as cancel because the field starts empty, matching the rule in the text watcher.
		tvSearch.setText(getResources().getString(R.string.cancel));
		// 热词
		flowLayout = (FlowLayout) findViewById(R.id.flowlayout);

		listView = (ListView) findViewById(R.id.listview_soft);
		// 应用列表
		adapter = new SoftListAdapter(this, 0, 0, null);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		mFooterView = LayoutInflater.from(this).inflate(R.layout.list_footer_more, null);
		// Passing false makes the footer unselectable; it starts GONE and is toggled by the search
		// callbacks.
		listView.addFooterView(mFooterView, null, false);
		mFooterView.setVisibility(View.GONE);
		mFooterView.setPadding(0, -mFooterView.getHeight(), 0, 0);
		listView.setFooterDividersEnabled(false);
	}

	/**
	 * Changes visibility only when needed; hideView below uses GONE, so a hidden panel also gives
	 * up its layout space.
	 */
	private void showView(View view) {
		if (view.getVisibility() != View.VISIBLE)
			view.setVisibility(View.VISIBLE);
	}

	private void hideView(View mTvTitle) {
		if (mTvTitle.getVisibility() == View.VISIBLE) {
			mTvTitle.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE) {
			// PERMISSIONS has a single entry, so only the first result is checked; on denial or an
			// empty result the panels stay as they were.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showView(mLayVoiceSearch);
				hideView(mLayResult);
			}
		}
	}

	private void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != imm) {
			// Uses the search field's window token, so etSearch must be set before any caller
			// runs.
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_app;
	}

	private SpeechRecognizer mIat;
	private RecognizerDialog iatDialog;
	// 初始化监听
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != ErrorCode.SUCCESS) {
				showToast("初始化失败,错误码：" + code);
			}
		}
	};

	private void setParam() {
		// 1.创建SpeechRecognizer对象
		mIat = SpeechRecognizer.createRecognizer(getApplicationContext(), mInitListener);

		if (mIat != null) {
			// 2 清空参数
			mIat.setParameter(SpeechConstant.PARAMS, null);

			// 设置听写引擎
			mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, "mandarin");

			// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
			mIat.setParameter(SpeechConstant.VAD_BOS, "4000");
			// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
			// 自动停止录音
			mIat.setParameter(SpeechConstant.VAD_EOS, "1000");
			// 设置标点符号,设置为"1"返回结果有标点
			mIat.setParameter(SpeechConstant.ASR_PTT, "1");
			// 设置语音存储路径
			mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
					Environment.getExternalStorageDirectory()
							+ "/fwatch/wavaudio.pcm");
		}
	}

	/**
	 * 听写UI监听器
	 */
	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each callback result is parsed into plain text by JsonParser before being appended.
			Log.d("TEST", "recognizer" + results.getResultString());
			String text = JsonParser.parseIatResult(results.getResultString());
			if (mStringBuffer == null) {
				mStringBuffer = new StringBuffer();
			}
			mStringBuffer.append(text);
			// Partial results are appended until isLast. The search runs only when the collected
			// text is longer than one character; the buffer is dropped at the last result either
			// way so the next dictation starts empty.
			if (isLast && mStringBuffer.toString().length() > 1) {
				SoftProxy.activationLxCmccSDK(2, null);
				etSearch.setText(mStringBuffer.toString());
				searchApp();
				showView(mLayResult);
				hideView(mLayVoiceSearch);
				mStringBuffer = null;
			}
			if (isLast) {
				mStringBuffer = null;
			}
		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
			// An error only reports code -1; it does not reset mStringBuffer.
			SoftProxy.activationLxCmccSDK(-1, null);
		}

	};

	private void initListener() {
		EditText finalEditText = etSearch;

		TextWatcher filterSearchWatcher = new FilterTextWatcher(finalEditText,
				new TextWatcher() {

					@Override
					public void afterTextChanged(Editable arg0) {
						// The label follows the trimmed text: "  " gives cancel, while " qq "
						// gives search.
						if (ZmStringUtil.isEmpty(arg0.toString().trim())) {
							tvSearch.setText(getResources().getString(
									R.string.cancel));
						} else {
							tvSearch.setText(getResources().getString(
									R.string.tv_search));
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
					}
				}, 255);

		// The filter watcher is wrapped by ByteLimitWatcher, limited by R.integer.search_limit,
		// and only the outer watcher is registered on the field.
		ByteLimitWatcher watcher = new ByteLimitWatcher(finalEditText,
				filterSearchWatcher, getResources().getInteger(
						R.integer.search_limit));
		finalEditText.addTextChangedListener(watcher);

		// 回车搜索事件
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action is consumed; other actions return false, so the
				// default handling still applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchApp();
					return true;
				}
				return false;
			}
		});

		// 界面按钮
		tvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the screen and search runs the query; any other label does
				// nothing.
				if (tvSearch.getText().toString().trim().equals(
						getResources().getString(R.string.cancel))) {
					finish();
				} else if (tvSearch.getText().toString().trim().equals(
						getResources().getString(R.string.tv_search))) {
					searchApp();
				}
			}
		});
	}

	/**
	 * 热词
	 */
	private void initData() {
		// 请求服务器热词
		SoftProxy.getKeyword(
				new GetKeyWordListener(
						SearchKeyword.class));
	}

	private class GetKeyWordListener extends BaseCallBack<SearchKeyword> {

		public GetKeyWordListener(Class<SearchKeyword> clazz) {
			super(clazz);
		}

		@Override
		public void onSuccess(Response<SearchKeyword> response) {
			SearchKeyword mKeyWord = response.body();
			if (mKeyWord != null) {
				// A result of 0 hides the tags and 1 shows them; other values leave flowLayout
				// unchanged.
				if (mKeyWord.getResult() == 0) {
					// 不显示热词
					flowLayout.setVisibility(View.GONE);
				} else if (mKeyWord.getResult() == 1) {
					flowLayout.setVisibility(View.VISIBLE);
					// 热词
					if ((mKeyWord.getKeywords().size() > 0) && (mKeyWord.getKeywords().get(0) != null) && (!mKeyWord.getKeywords().get(0).equals(""))) {
						mTvTips.setText("比如：" + mKeyWord.getKeywords().get(0));
						showView(mTvTips);
					}
					mSearchKeyWordList.addAll(mKeyWord.getKeywords());
					showData(mKeyWord.getKeywords());
				}
			}
		}
	}

	private void showData(ArrayList<String> keydata) {
		// Seeds the previous color so that even the first tag is drawn to differ from a random
		// pick.
		int colorRondom = (int) (Math.random() * backColors.length);
		for (int i = 0; i < keydata.size(); i++) {
			int width = 0;
			int height = 0;
			width = ViewGroup.LayoutParams.WRAP_CONTENT;
			height = AbViewUtil.dip2px(this, 30);

			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, height);
			lp.setMargins(0, 0, AbViewUtil.dip2px(this, 10), 0);

			final TextView tv = new TextView(this);
			tv.setPadding(AbViewUtil.dip2px(this, 15), 0, AbViewUtil.dip2px(
					this, 15), 0);
			tv.setTextColor(getResources().getColor(R.color.white));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setText(keydata.get(i));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setLines(1);
			// 相邻热词不使用相同背景
			int colorRondom1;
			// Redraws until the index differs from the previous tag's. With four backgrounds, if
			// the previous index is 2 and the draws give 2 then 0, the tag gets 0.
			do {
				colorRondom1 = (int) (Math.random() * backColors.length);
			} while (colorRondom == colorRondom1);
			tv.setBackgroundResource(backColors[colorRondom1]);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a tag only fills the field; the watcher then switches the label to
					// search, and the query does not run until the user acts.
					etSearch.setText(tv.getText().toString().trim());
				}
			});
			colorRondom = colorRondom1;
			flowLayout.addView(tv, lp);
		}
		// Called once after all tags are added.
		flowLayout.relayoutToCompress();
	}

	/**
	 * 搜索应用
	 */
	private void searchApp() {
		// An empty or blank query sends no request and keeps the current list.
		if (!ZmStringUtil.isEmpty(etSearch.getText().toString().trim())) {
			// A fresh appList and requestNum = 0 restart paging for the new query.
			appList = new AppItemListRsp();
			requestNum = 0;
			// The first page uses offset 0 and size 20, the same as COUNT, with clear = true so
			// the adapter replaces its items.
			SoftProxy.searchApp(etSearch.getText().toString().trim(), 0, 20,
					new SearchAppListener(SearchAppRsp.class, true));
		}
	}

	private class SearchAppListener extends BaseCallBack<SearchAppRsp> {
		/**
		 * When true, this is a new search: it shows a progress dialog, replaces the list and
		 * toasts on no hits. When false, it is a load-more that shows the footer instead.
		 */
		private boolean clear;

		public SearchAppListener(Class<SearchAppRsp> clazz, boolean clear) {
			super(clazz);
			this.clear = clear;
		}

		@Override
		public void onStart(Request<SearchAppRsp, ? extends Request> request) {
			isRequest = true;
			if (!clear) {
				if (mFooterView.getVisibility() == View.GONE || mFooterView.getVisibility() == View.INVISIBLE) {
					mFooterView.setVisibility(View.VISIBLE);
				}
			} else {
				showProgressDialog();
			}
			super.onStart(request);
		}

		@Override
		public void onFinish() {
			isRequest = false;
			// The footer is collapsed once the adapter holds at least the total, and expanded
			// while more pages remain.
			if (adapter.getCount() >= appList.getTotal()) {
				if (mFooterView.getVisibility() == View.VISIBLE) {
					mFooterView.setVisibility(View.GONE);
				}
				mFooterView.setPadding(0, -mFooterView.getHeight(), 0, 0);
			} else {
				if (mFooterView.getVisibility() == View.GONE) {
					mFooterView.setVisibility(View.VISIBLE);
					mFooterView.setPadding(0, 0, 0, 0);
				}
			}

			// Whatever branch ran above, a non-GONE footer ends as INVISIBLE, keeping its space
			// without showing it between requests.
			if (mFooterView.getVisibility() != View.GONE) {
				mFooterView.setVisibility(View.INVISIBLE);
			}

			hideProgressDialog();
			super.onFinish();
		}

		@Override
		public void onSuccess(Response<SearchAppRsp> response) {
			SearchAppRsp rsp = response.body();
			// Counted before the null check, so a response with an empty body still advances the
			// next page's offset.
			requestNum++;
			if (rsp != null) {
				appList.setTotal(rsp.getTotal());
				// appList is passed along with its total already updated from this response.
				adapter.addItems(rsp.getApps(), clear, appList);
				if (clear) {
					if (rsp.getApps() == null || rsp.getApps().size() == 0) {
						showToast(R.string.search_app_null);
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Loads the next page only when idle at the last row, with no request running and
				// more hits left. With a total of 45: after the first page requestNum is 1 and the
				// offset is 20; then the offset is 40; at requestNum 3, 60 is not below 45, so
				// paging stops.
				if (appList != null
						&& appList.getTotal() > adapter.getCount()
						&& !isRequest
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& listView.getFooterViewsCount() > 0
						&& (requestNum * COUNT) < appList.getTotal()) {
					// 请求更多数据
					SoftProxy.searchApp(etSearch.getText().toString()
							.trim(), requestNum * COUNT, COUNT,
							new SearchAppListener(SearchAppRsp.class,
									false));
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
	}

    @Override
	protected void onDestroy() {
		// Released before super.onDestroy; the recognizer is then cancelled and destroyed only if
		// setParam created it.
		SoftManager.instance().releaseDownloadHashMap();
		super.onDestroy();
		if (mIat != null) {
			mIat.cancel();
			mIat.destroy();
		}
	}
}
