/*
 * Drives a title bar that is already in an activity's layout, found by the ll_title_root id, and
 * holds its left, middle and right containers, title text and back icon. The constructor looks up
 * these views and makes the back icon finish the activity. Most setters return this so calls can
 * be chained. setWhiteStyle records a style that addRightView reads, so text buttons added after
 * the style change get the dark text color. addRightView and replaceLeftView give the left and
 * right containers the same width each time they add a view.
 */
package com.evletix.fwatch.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.utils.AbViewUtil;
import com.elnolin.forwatch.R;

public class TitleBar {
	
	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_WHITE = 1;

	/**
	 * Inflates every view added to the middle, right and left areas.
	 */
	public LayoutInflater mInflater = null;
	//标题活动区域根容器
	protected ViewGroup rootLayout = null;
	
	//左侧区域容器
	protected ViewGroup leftLayout = null;
	
	//中间标题区域容器
	protected ViewGroup middleLayout = null;
	
	//右侧区域容器
	protected ViewGroup rightLayout = null;
	
	//布局参数填充父容器
	public LinearLayout.LayoutParams layoutParamsFF = null;
	
	//标题文本
	protected TextView mTxtTitle = null;
	
	//返回
	protected ImageView mBtnBack = null;

	private Activity mActivity;

	/**
	 * Read by addRightView to recolor text buttons added after setWhiteStyle.
	 */
	private int style = STYLE_NORMAL;
	
	//-----------------------
	//初始化
	
	public TitleBar(Activity activity){
		// The decor view covers the whole window, so the title bar can sit anywhere in the
		// activity's content.
		this(activity, activity.getWindow().getDecorView());
	}
	
	public TitleBar(Activity activity,View rootView){
		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		// rootView must contain ll_title_root. Otherwise rootLayout is null and initTitleBar
		// throws a NullPointerException on its first lookup.
		rootLayout = (ViewGroup) rootView.findViewById(R.id.ll_title_root);
		initTitleBar();
	}
	
	private void initTitleBar() {
		leftLayout = (ViewGroup) rootLayout.findViewById(R.id.ll_title_left);
		rightLayout = (ViewGroup) rootLayout.findViewById(R.id.ll_title_right);
		layoutParamsFF = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);
		
		middleLayout = (ViewGroup) rootLayout.findViewById(R.id.ll_title_middle);
		mTxtTitle = (TextView) rootLayout.findViewById(R.id.title_txt);
		mBtnBack = (ImageView) rootLayout.findViewById(R.id.iv_back);
		// Default back behavior; setBackListener replaces this listener.
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mActivity.finish();
			}
		});
	}
	
	/***
	 * 切换标题到白色
	 */
	public void setWhiteStyle() {
		style = STYLE_WHITE;
		this.rootLayout.setBackgroundResource(R.color.white);
		this.mTxtTitle.setTextColor(mActivity.getResources().getColor(R.color.textcolor));
		this.mBtnBack.setImageResource(R.drawable.btn_back_black);
		// Any exception from status bar coloring is swallowed, so the title bar's own restyling
		// above still takes effect.
		try{
			if(null != mActivity){
				StatusBarUtil.setColor(mActivity,mActivity.getResources().getColor(R.color.white));
			}
	    }catch (Exception e){
	    	
	    }
	}
	
	/**
	 * resId is a color resource: it is set as the background and also resolved to a color for the
	 * status bar.
	 */
	public void setTitleColor(int resId){
		this.rootLayout.setBackgroundResource(resId);
		try{
			if(null != mActivity){
				StatusBarUtil.setColor(mActivity,mActivity.getResources().getColor(resId));
			}
	    }catch (Exception e){
	    	
	    }
	}
	
	/***
	 * 显示
	 */
	public TitleBar show() {
		rootLayout.setVisibility(View.VISIBLE);
		return this;
	}

	/***
	 * 隐藏
	 */
	public TitleBar hide() {
		rootLayout.setVisibility(View.GONE);
		return this;
	}
	
	/**
	 * @param isHide 是否隐藏左边区域
	 * @return this
	 */
	public TitleBar hideBack(boolean isHide){
		if(isHide){
			leftLayout.setVisibility(View.GONE);
			if(middleLayout != null ){
				// The cast expects the middle container's parent to be a RelativeLayout. Its left
				// margin is zeroed once the left area is gone.
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) middleLayout.getLayoutParams();
				if(param != null){
					param.leftMargin = 0;
					middleLayout.setLayoutParams(param);
				}
			}
		}else{
			// INVISIBLE keeps the left area's space in the layout, unlike GONE above.
			leftLayout.setVisibility(View.INVISIBLE);
		}
		return this;
	}
	
	//-----------------------
	//标题栏处理
	
	/**
	 * 设置返回按钮监听器
	 * @param listener
	 * @return this
	 */
	public TitleBar setBackListener(View.OnClickListener listener){
		if(mBtnBack != null){
			mBtnBack.setOnClickListener(listener);
		}
		return this;
	}
	
	/**
	 * 设置中间标题 文本
	 * @param titleResId
	 * @return this
	 */
	public TitleBar setTitleText(Integer titleResId) {
		this.setMidTitleText(titleResId, null);
		return this;
	}
	
	/**
	 * 设置中间标题文本
	 * @param title
	 * @return this
	 */
	public TitleBar setTitleText(String title) {
		this.setMidTitleText(null, title);
		return this;
	}
	
	private void setMidTitleText(Integer titleResId, String text) {
		// A null or 0 resource id falls back to the text, and a null text leaves the title
		// unchanged. For example, setTitleText(0) changes nothing.
		if (titleResId == null || titleResId.equals(0)) {
			if (text != null) {
				mTxtTitle.setText(text);
			}
		} else {
			mTxtTitle.setText(titleResId.intValue());
		}
	}
	
	/**
	 * 替换中间视图
	 * @param layoutid 中间区域视图
	 * @return 新视图
	 */
	public View replaceMiddleView(int layoutid) {
		// Inflated with no parent, so layoutParamsFF sets its size when it is added. The title
		// text is hidden so the new view shows in its place.
		View newView = mInflater.inflate(layoutid, null);
		middleLayout.addView(newView, layoutParamsFF);
		mTxtTitle.setVisibility(View.GONE);
		return newView;
	}

	/**
	 * 添加右侧视图
	 * @param layoutid
	 * @return 新视图
	 */
	public View addRightView(int layoutid) {
		ViewGroup.LayoutParams newLayoutParams1 = rightLayout.getLayoutParams();
		ViewGroup.LayoutParams newLayoutParams2 = leftLayout.getLayoutParams();
		int lw = newLayoutParams2.width;
		// Both side areas get 100 dp, converted to pixels, whatever their earlier width.
		int width = AbViewUtil.dip2px(FWApplication.getContext(), 100);
		newLayoutParams1.width = width;
		newLayoutParams2.width = width;
		rightLayout.setLayoutParams(newLayoutParams1);
		leftLayout.setLayoutParams(newLayoutParams2);
		View newView = mInflater.inflate(layoutid, null);
		rightLayout.addView(newView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rightLayout.setVisibility(View.VISIBLE);
		// Only the text-button layout is recolored, and only under the white style.
		if(layoutid == R.layout.layout_btn_text){
			TextView btn_text = (TextView)newView.findViewById(R.id.btn_text);
			if(style == STYLE_WHITE){
				btn_text.setTextColor(mActivity.getResources().getColor(R.color.textcolor));
			}
		}
		return newView;
	}
	
	/**
	 * 替换左侧视图
	 * @param layoutid
	 * @return 新视图
	 */
	public View replaceLeftView(int layoutid) {
		leftLayout.setVisibility(View.VISIBLE);
		// The back icon is hidden, so the new view takes its place in the left area.
		View backbtn = rootLayout.findViewById(R.id.iv_back);
		backbtn.setVisibility(View.GONE);
		//按子布局设置左右区域宽度，其他布局沿用左侧当前宽度
		ViewGroup.LayoutParams newLayoutParams1 = rightLayout.getLayoutParams();
		ViewGroup.LayoutParams newLayoutParams2 = leftLayout.getLayoutParams();
		// Text and icon button layouts make both sides 80 dp and layout_titlebar_right makes them
		// 100 dp. Any other layout keeps the left area's current width, which is copied to the
		// right.
		int width = newLayoutParams2.width;
		if(layoutid == R.layout.layout_btn_text || layoutid == R.layout.layout_btn_icon){
			width = AbViewUtil.dip2px(FWApplication.getContext(), 80);
		}else if(layoutid == R.layout.layout_titlebar_right){
			width = AbViewUtil.dip2px(FWApplication.getContext(), 100);
		}
		newLayoutParams1.width = width;
		newLayoutParams2.width = width;
		rightLayout.setLayoutParams(newLayoutParams1);
		leftLayout.setLayoutParams(newLayoutParams2);
		View newView = mInflater.inflate(layoutid, null);
		leftLayout.addView(newView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return newView;
	}

	/**
	 * res is a resource id applied as the background of all four views.
	 */
	public void setBackgroundColor(int res){
		rootLayout.setBackgroundResource(res);
		leftLayout.setBackgroundResource(res);
		middleLayout.setBackgroundResource(res);
		mBtnBack.setBackgroundResource(res);
	}

	public void setTextColor(int res){
		// res goes straight to setTextColor, so it must be a color value, not a resource id,
		// unlike setTitleColor.
		mTxtTitle.setTextColor(res);
	}

}
