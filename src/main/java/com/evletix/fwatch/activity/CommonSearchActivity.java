/*
 * Base search screen: a title bar holding a search box and a cancel button, above a result list.
 * Each change to the search box text goes through filterData, and the list is shown only when it
 * returns non-null. filterData returns null here, so subclasses must override it and fill mResult
 * for results to appear. Cancel closes the screen.
 */
package com.evletix.fwatch.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evletix.fwatch.view.ByteLimitWatcher;
import com.evletix.fwatch.view.FilterTextWatcher;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

/**
 * 搜索基类
 * @ClassName: CommonSearchActivity
 */
public class CommonSearchActivity extends BaseActivity
{
	/**
	 * Protected so subclasses can set an adapter on it; its visibility is controlled only by
	 * showResultList.
	 */
	protected ListView mResult = null;
	private EditText mEditSearch = null;
	private TextView mBtnCancel = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_app;
	}

	/**
	 * 初始化视图
	 */
	private void initView()
	{
		// The back button is hidden; the cancel button on the right is the way out.
		TitleBar titleBar = setTitleBar().hideBack(true);
		View middleView = titleBar.replaceMiddleView(R.layout.layout_search_app);
		mEditSearch = (EditText)middleView.findViewById(R.id.edit_search);
		View rightView = titleBar.addRightView(R.layout.layout_btn_text);
		mBtnCancel = (TextView)rightView.findViewById(R.id.btn_text);
		mBtnCancel.setText(getResources().getString(R.string.cancel));
		mResult = (ListView)findViewById(R.id.listview_soft);
	}
	
	/**
	 * 初始化事件监听
	 */
	private void initEvent()
	{
		//监听搜索框文字变化
		mEditSearch.addTextChangedListener(
		new ByteLimitWatcher(mEditSearch, 
		new FilterTextWatcher(mEditSearch, new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after){			
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count){
				// Runs filterData on every text change, including an empty string after the box is
				// cleared. A null result hides the list.
				if(filterData(s.toString()) != null){
					showResultList(true);
				}
				else{
					showResultList(false);
				}
			}			
			@Override
			public void afterTextChanged(Editable s){
			}
		}, 255), getResources().getInteger(R.integer.search_limit)));

		// The inner watcher is wrapped by FilterTextWatcher with 255 and then by ByteLimitWatcher
		// with the search_limit resource, so text changes pass through both before reaching it.
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	/**
	 * 显示搜索结果面板
	 * @param show
	 */
	private void showResultList(boolean show)
	{
		if(show){
			mResult.setVisibility(View.VISIBLE);
		}
		else{
			mResult.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Default gives no result, so the list stays hidden unless a subclass returns a non-null
	 * object.
	 */
	protected Object filterData(String name){
		return null;
	}
}
