/*
 * Draws the current reader page on a canvas from a PageLoader and a PageDrawCfgInfo, and hosts a
 * retry button and at most one inserted ad view as children. onDraw clears the padded display area
 * to the background color and then draws one of two things. If the loader status is not SUCC it
 * draws a centered tip. Otherwise it lays out title lines and body lines, and places the ad view
 * at the body line the page marks for it. init and setDisplayConfig must both be called before
 * anything is drawn, and addADView relies on the config already being set.
 */
package com.alnorix.reader.ui.read.page.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alnorix.base.system.ScreenUtils;
import com.alnorix.base.util.CollectionUtils;
import com.alnorix.reader.base.ad.AdLocInfo;
import com.alnorix.reader.base.ad.AdLocType;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.ui.read.page.PageDrawCfgInfo;
import com.alnorix.reader.ui.read.page.load.PageADInfo;
import com.alnorix.reader.ui.read.page.load.PageInfo;
import com.alnorix.reader.ui.read.page.load.PageLoader;
import com.alnorix.reader.utils.GlobalData;

/**
 * 阅读界面
 */
public class PageReaderView extends FrameLayout {

	/**
	 * Shared with the caller. onSizeChanged writes the visible size into it, and every draw reads
	 * its paints, colors and spacing.
	 */
	private PageDrawCfgInfo mDrawCfgInfo; //每一页的绘制样式配置
	/**
	 * Width and height inside the padding, set only in onSizeChanged. Both stay 0 until the first
	 * size change.
	 */
	private int mDisplayWidth;
	private int mDisplayHeight;
	private PageLoader mPageLoader;
	private IPageStatusListener mListener;
	private Context mContext;
	private Button mRefreshBtn;

	//当前插入界面的广告view
	private ReaderADView mCurInterstitialView;

	// ************************************************ 生命周期 ********************************************

	public PageReaderView(Context context) {
		super(context);
		mContext = context;
		// FrameLayout is a ViewGroup, which by default skips onDraw. Without this line the page
		// text would never be drawn.
		setWillNotDraw(false);
		initRefreshButton();
	}

	public PageReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setWillNotDraw(false);
		initRefreshButton();
	}

	/**
	 * 设置当前显示的page
	 */
	public void init(PageLoader pageLoader, IPageStatusListener listener) {
		// Neither value is checked for null here. onDraw draws nothing while mPageLoader is null,
		// and the listener calls are guarded.
		mPageLoader = pageLoader;
		mListener = listener;
	}

	/**
	 * 更新配置绘制
	 */
	public void setDisplayConfig(PageDrawCfgInfo drawCfgInfo) {
		mDrawCfgInfo = drawCfgInfo;
		if (mCurInterstitialView != null) {
			// Keeps an ad view that already exists in step with the new colors. Ad views added
			// later get the colors in addADView.
			mCurInterstitialView.update(drawCfgInfo.adBgColor, drawCfgInfo.adTextColor);
		}
		// This dereferences mDrawCfgInfo, so a null config throws here.
		setRefreshBtnColor();
	}

	/**
	 * 设置view的展示大小
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		// For example, a 1080 px wide view with 30 px padding on each side gives a display width
		// of 1020.
		mDisplayWidth = w - getPaddingLeft() - getPaddingRight();
		mDisplayHeight = h - getPaddingTop() - getPaddingBottom();
		if (mListener != null) {
			mListener.onSizeChange(mDisplayWidth, mDisplayHeight);
		}

		// If the config is set after the size change, its visible size is not filled until the
		// next size change.
		if (mDrawCfgInfo != null) {
			mDrawCfgInfo.visibleWidth = mDisplayWidth;
			mDrawCfgInfo.visibleHeight = mDisplayHeight;
		}
	}

	/**
	 * 绘制内容
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// Until both init and setDisplayConfig have run, the view draws only what super draws.
		if (mPageLoader == null || mDrawCfgInfo == null) {
			return;
		}
		cleanContent(canvas);
		drawContent(canvas);
	}

	//**************************************************************************

	//清空界面
	private void cleanContent(Canvas canvas) {
		// The clip is undone by restoreToCount, so it does not limit the text drawn afterwards.
		int saveCount = canvas.save();
		canvas.clipRect(0, 0, mDisplayWidth, mDisplayHeight);
		canvas.drawColor(mDrawCfgInfo.backgroundColor);
		canvas.restoreToCount(saveCount);
	}

	//更新刷新按钮的颜色
	private void setRefreshBtnColor() {
		// The colors are inverted relative to the page: the label uses the page background color
		// and the rounded fill uses the text color.
		mRefreshBtn.setTextColor(mDrawCfgInfo.backgroundColor);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(mDrawCfgInfo.textColor);
		gd.setCornerRadius(ScreenUtils.dip2px(mContext, 12));
		mRefreshBtn.setBackground(gd);
	}

	//初始化刷新按钮
	private void initRefreshButton() {
		mRefreshBtn = new Button(mContext);
		mRefreshBtn.setText(R.string.ytr_read_retry_load);
		mRefreshBtn.setGravity(Gravity.CENTER);
		mRefreshBtn.setTextSize(16);

		// A 140 by 40 dip button, centered horizontally at the bottom, lifted 40 dip above the
		// bottom edge.
		LayoutParams lp = new LayoutParams(ScreenUtils.dip2px(mContext, 140), ScreenUtils.dip2px(mContext, 40));
		lp.gravity = Gravity.CENTER | Gravity.BOTTOM;
		lp.bottomMargin = ScreenUtils.dip2px(mContext, 40);
		addView(mRefreshBtn, lp);

		mRefreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
		});

		// Starts hidden. It is shown only from getTipContent when the loader reports ERROR.
		mRefreshBtn.setVisibility(View.GONE);
	}

	/**
	 * 获取可展示的 提示内容
	 */
	private String getTipContent() {
		PageLoader.Status status = mPageLoader.curStatus();
		Resources res = GlobalData.getContext().getResources();
		if (status == PageLoader.Status.WAIT_LOADING) {
			return res.getString(R.string.ytr_read_page_loading);
		} else if (status == PageLoader.Status.ERROR) {
			// Side effect during drawing. drawContent hides the button first on every draw, so it
			// stays visible only while the status remains ERROR.
			mRefreshBtn.setVisibility(View.VISIBLE);
			return res.getString(R.string.ytr_read_page_error);
		} else {
			return res.getString(R.string.ytr_read_page_empty);
		}
	}

	/**
	 * 绘制提示内容
	 */
	private void drawTipContent(Canvas canvas) {

		String tip = getTipContent();
		Paint.FontMetrics metric = mDrawCfgInfo.textPaint.getFontMetrics();
		float height = metric.top - metric.bottom;
		float width = mDrawCfgInfo.textPaint.measureText(tip);
		// The tip is centered horizontally using the width measured with the body text paint.
		canvas.drawText(tip, (mDisplayWidth - width) / 2, (mDisplayHeight - height)/2, mDrawCfgInfo.textPaint);
	}

	//移除广告view
	public void removeADView() {
		if (mCurInterstitialView == null) return;

		// The view is taken out of whatever parent holds it, then out of this layout without
		// requesting a new layout, and the reference is cleared so addADView can create a new one.
		mCurInterstitialView.setVisibility(GONE);
		ViewGroup parent = (ViewGroup) mCurInterstitialView.getParent();
		if (parent != null) {
			parent.removeView(mCurInterstitialView);
		}
		removeViewInLayout(mCurInterstitialView);
		mCurInterstitialView = null;
	}

	//添加广告view
	public void addADView(AdLocInfo locInfo) {
		// Only one ad view exists at a time. Repeated calls are ignored until removeADView clears
		// the current one.
		if (mCurInterstitialView != null) {
			return;
		}
		mCurInterstitialView = ReaderADView_.build(mContext, locInfo, mPageLoader);
		// Needs mDrawCfgInfo, so setDisplayConfig must have run before this.
		mCurInterstitialView.update(mDrawCfgInfo.adBgColor, mDrawCfgInfo.adTextColor);
		// Added hidden. layoutADView makes it visible once drawNormalContent reaches the ad line.
		mCurInterstitialView.setVisibility(GONE);
		addView(mCurInterstitialView);
	}

	//布局ADView
	private void layoutADView(int top, AdLocType type) {
		if (mCurInterstitialView == null) {
			return;
		}

		ViewGroup.LayoutParams lp = mCurInterstitialView.getLayoutParams();
		// If the top margin already matches the computed position, only the visibility is set.
		// This avoids calling setLayoutParams, and so requesting a new layout, on every draw.
		if (lp != null && lp instanceof LayoutParams
				&& ((LayoutParams) lp).topMargin == top + ScreenUtils.dip2px(mContext, type.config.showViewMargin())) {
			mCurInterstitialView.setVisibility(VISIBLE);
			return;
		}

		top += ScreenUtils.dip2px(mContext, type.config.showViewMargin());
		int height = ScreenUtils.dip2px(mContext, type.showHeight());
		LayoutParams flp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		flp.topMargin = top;
		mCurInterstitialView.setLayoutParams(flp);
		mCurInterstitialView.setVisibility(VISIBLE);
	}

	/** 插入替换后的ADView的显示的top */
	protected int getAfterInsertionADViewTop(AdLocType locType) {
		// Returns how far y moves past the ad line, not an absolute top. For example, a height of
		// 200, a margin of 20 and a text size of 32 give 200 + 40 + 32 = 272. The margin is
		// counted twice, once above and once below the ad.
		int deltaY = ScreenUtils.dip2px(mContext, locType.showHeight());
		deltaY += ScreenUtils.dip2px(mContext, locType.config.showViewMargin()) * 2;
		deltaY += (int) mDrawCfgInfo.textPaint.getTextSize();
		return deltaY;
	}

	/**
	 * 绘制页面内容
	 */
	private void drawNormalContent(Canvas canvas) {
		PageInfo pageInfo = mPageLoader.cur();
		if (CollectionUtils.isEmpty(pageInfo.lines)) return;

		float y = 0;
		// Subtracting the negative ascent puts the first baseline low enough that the top of the
		// first line sits at y = 0.
		y -= mDrawCfgInfo.textPaint.getFontMetrics().ascent;

		// The spacing per line: a normal line, a line ending a paragraph, a title line, and the
		// gap after the last title line. For example, a text size of 40 with textInterval 10 gives
		// yDelta 50.
		final int yDelta = (int) mDrawCfgInfo.textPaint.getTextSize() + mDrawCfgInfo.textInterval;
		final int adYDelta = (int) mDrawCfgInfo.textPaint.getTextSize() + mDrawCfgInfo.textPara;
		final int titleYDelta = (int) mDrawCfgInfo.titlePaint.getTextSize() + mDrawCfgInfo.titleInterval;
		final int titlePara = (int) mDrawCfgInfo.textPaint.getTextSize() + mDrawCfgInfo.titlePara;

		int index = 0;
		// 绘制标题
		while (index < pageInfo.titleLineCnt && pageInfo.lines.size() > index) {
			String text = pageInfo.lines.get(index);
			if (index == 0) {// 标题在小节开头
				// The extra gap above the title is added only once, before the first title line.
				y += mDrawCfgInfo.titlePara;
			}
			final float width = mDrawCfgInfo.titlePaint.measureText(text);
			// 居中显示
			int xStart = (int) (mDisplayWidth - width) / 2;
			canvas.drawText(text, xStart, y, mDrawCfgInfo.titlePaint);
			// After the last title line, the step uses the body text size plus titlePara, which
			// leaves room before the body. Other title lines step by the title size plus
			// titleInterval.
			y += index == pageInfo.titleLineCnt - 1 ? titlePara : titleYDelta;
			++index;
		}

		// 绘制内容
		int adPos = -1;
		// adPos stays -1 when the page has no ad to show, so no line index can match it below.
		PageADInfo adInfo = pageInfo.findAD(PageADInfo.OperType.SHOW);
		if (adInfo != null) {
			adPos = pageInfo.getAdInsertLocIndex();
		}
		String text;
		index = pageInfo.titleLineCnt;
		while (index < pageInfo.lines.size()) {
			text = pageInfo.lines.get(index);
			canvas.drawText(text, 0, y, mDrawCfgInfo.textPaint);
			// The ad line's text is still drawn. The ad view is then placed at that line's
			// baseline, and y skips past the whole ad block.
			if (index == adPos) {
				layoutADView((int) y, adInfo.locInfo.type);
				y += getAfterInsertionADViewTop(adInfo.locInfo.type);
			} else {
				// A line ending in a newline ends a paragraph and gets the larger paragraph step.
				y += text.endsWith("\n") ? adYDelta : yDelta;
			}
			++index;
		}
	}

	/**
	 * 绘制内容
	 */
	private void drawContent(Canvas canvas) {
		PageLoader.Status status = mPageLoader.curStatus();
		// The button is hidden first, so only an ERROR status reached through drawTipContent shows
		// it again.
		mRefreshBtn.setVisibility(View.GONE);
		if (status != PageLoader.Status.SUCC) {
			drawTipContent(canvas);
		} else {
			drawNormalContent(canvas);
		}
	}

	public interface IPageStatusListener {

		/**
		 * 显示的大小变化
		 */
		void onSizeChange(int width, int height);

		/**
		 * 点击刷新
		 */
		void onRefresh();
	}
}
