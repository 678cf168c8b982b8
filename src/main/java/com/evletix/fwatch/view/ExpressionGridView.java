/*
 * Shows a grid of chat expressions in which a long press opens a popup preview above the pressed
 * cell. While the finger stays down, sliding it moves the pressed highlight and the preview to
 * whichever cell's image lies under it. The pressed child index, the long-press flag and the open
 * popup carry this gesture from one touch event to the next. The long-click listener starts the
 * gesture, onTouchMove updates it, and release, cancel or loss of visibility clear it. The preview
 * listener is called on every show and hide, including in reset on each release, so it must be set
 * before the first touch ends.
 */
package com.evletix.fwatch.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.evletix.fwatch.talk.ChatDefaultExpression;
import com.elnolin.forwatch.R;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ExpressionGridView extends GridView {

    private int mPrePressItemIndex = -1; // 如果当前有item处于按下状态，记录他的index，没有就是-1
	/**
	 * Set only by the long-click listener. While it is true, moves drive the preview and the
	 * release skips the grid's own handling.
	 */
	private boolean mIsLongPress = false;

	private Context mContext = null;
	private PopupWindow mPreview = null;
	private List<ChatDefaultExpression> mExpressions = null;
	private OnShowExpressionPreview mShowExpressionPreview = null;
	
	public ExpressionGridView(Context context,List<ChatDefaultExpression> expressions) {
		super(context);

		mContext = context;
		mExpressions = expressions;
		
		setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				mPrePressItemIndex = position;
				mIsLongPress = true;
				showPreview(view.findViewById(R.id.iv_face), mPrePressItemIndex);

				// Returning false leaves the long click unconsumed by this listener.
				return false;
			}
		});
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so shifting right by two gives the
		// largest size it can carry. With AT_MOST, the grid measures to the full height of all its
		// rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isProcess = true;

		switch (event.getAction()) {

		// 手指按下事件
		case MotionEvent.ACTION_DOWN:

			// 如果手指按下了，存在图片上，保存他的下标。
			mPrePressItemIndex = isTouchOnImage(event.getX(), event.getY());
			if (mPrePressItemIndex >= 0) {
				getChildAt(mPrePressItemIndex).setPressed(true);
			}
			break;

		case MotionEvent.ACTION_UP:
			// After a long press the release is not passed to the grid, so lifting the finger off
			// a previewed cell does not also count as an item click.
			isProcess = !mIsLongPress;
			if (mPrePressItemIndex >= 0)
				getChildAt(mPrePressItemIndex).setPressed(false);

			reset();

			break;

		case MotionEvent.ACTION_MOVE:
			Log.i("onTouchEvent", "move");
			// During a long press the move is consumed here and the grid never sees it, so the
			// grid does not scroll under the finger.
			if (onTouchMove(event)) {
				return false;
			}

			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			isProcess = !mIsLongPress;
			mIsLongPress = false;
			if (mPrePressItemIndex >= 0)
				getChildAt(mPrePressItemIndex).setPressed(false);

			mPrePressItemIndex = -1;
			if (mPreview != null) {
				mPreview.dismiss();
				mPreview = null;
				
				// The host is told to hide only when the pointer ended outside this grid's bounds.
				if(!isTouchInView(event.getX(),event.getY())){
					mShowExpressionPreview.HideExpressionPreview();
				}
			}

			break;
		}

		if (!isProcess)
			return false;

		return super.onTouchEvent(event);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Without this, hiding the grid mid-gesture would leave the popup open and the long-press
		// flag set.
		if (visibility != View.VISIBLE) {
			reset();
		}
	}

	private boolean onTouchMove(MotionEvent event) {
		if (mIsLongPress) {
			// 如果手指按下了，存在图片上，保存他的下标。
			int cur_item = isTouchOnImage(event.getX(), event.getY());

			// 手指不在图片上
			if (cur_item < 0) {
				if (mPrePressItemIndex >= 0)
					getChildAt(mPrePressItemIndex).setPressed(false);

				mPrePressItemIndex = -1;
				if (mPreview != null) {
					mPreview.dismiss();
					mPreview = null;
				}
			}
			// 当前item和之前的item不相等 =》隐藏之前预览，结束之前按下状态。
			else if (cur_item != mPrePressItemIndex) {
				if (mPreview != null) {
					mPreview.dismiss();
					mPreview = null;
				}
				if (mPrePressItemIndex >= 0)
					getChildAt(mPrePressItemIndex).setPressed(false);

				mPrePressItemIndex = cur_item;
				getChildAt(mPrePressItemIndex).setPressed(true);
				showPreview(getChildAt(cur_item), cur_item);
			}
			
			// Leaving the grid's bounds hides the host's preview state even while the long press
			// continues.
			if(!isTouchInView(event.getX(),event.getY())){
				mShowExpressionPreview.HideExpressionPreview();
			}
			return true;
		}
		return false;
	}

	private void showPreview(View showView, int index) {
		
		ChatDefaultExpression cde = mExpressions.get(index);
		
		int[] xy = new int[2];
		showView.getLocationInWindow(xy);
		View previewView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_gif_preview, null);

		GifImageView imageView = (GifImageView) previewView
				.findViewById(R.id.gv_gif);
		
		// A positive resource id wins. Otherwise the image is decoded from the expression's file
		// path.
		int resId = cde.getGifResId();
		if(resId > 0){
			imageView.setImageResource(resId);
		}else{
			imageView.setImageBitmap(BitmapFactory.decodeFile(cde.getExpressPath()));
		}

		int previewWH = (int)mContext.getResources().getDimension(R.dimen.gif_preview_win);
		mPreview = new PopupWindow(previewView, previewWH, previewWH);
		mPreview.setBackgroundDrawable(getResources().getDrawable(R.drawable.express_preview));
		// Centres the popup over the cell and puts its bottom at the cell's top. For example, a
		// cell at x 100 and width 60 with a 120 preview gives x 70, and y is the cell top minus
		// 120.
		mPreview.showAtLocation(showView,
				Gravity.NO_GRAVITY, (xy[0] + (showView.getWidth() - previewWH)/2),
				xy[1] - previewWH);
		
		mShowExpressionPreview.ShowExpressionPreview();
	}

	private void reset() {
		mPrePressItemIndex = -1;
		mIsLongPress = false;
		if (mPreview != null) {
			mPreview.dismiss();
			mPreview = null;
		}
		
		mShowExpressionPreview.HideExpressionPreview();
	}

	/**
	 * Converts the grid-relative touch point to window coordinates and returns the first child
	 * whose image strictly contains it, or -1. A point on an image's edge counts as a miss.
	 */
	private int isTouchOnImage(float x, float y) {
		int item_count = getChildCount();
		for (int i = 0; i < item_count; ++i) {
			View view = getChildAt(i);
			View iv = view.findViewById(R.id.iv_face);
			int[] xy = new int[2];
			iv.getLocationInWindow(xy);// 获取在窗口内的坐标
			int width = iv.getWidth();
			int height = iv.getHeight();
			int[] window = new int[2];
			getLocationInWindow(window);

			// With the grid at window x 20 and a touch at x 85, _x is 105, which hits an image
			// spanning 100 to 160.
			int _x = (int) (window[0] + x);
			int _y = (int) (window[1] + y);

			boolean isInView = (_y > xy[1] && _x > xy[0] && _x < (xy[0] + width) && _y < (xy[1] + height));
			if (isInView) {
				return i;
			}
		}
		return -1;
	}

	private boolean isTouchInView(float x, float y) {

		int[] window = new int[2];
		getLocationInWindow(window);

		int width = getWidth();
		int height = getHeight();

		int _x = (int) (window[0] + x);
		int _y = (int) (window[1] + y);

		// Applies the same strict edge test to this grid's own window rectangle.
		return ((_y > window[1] && _x > window[0] && _x < (window[0] + width) && _y < (window[1] + height)));
	}
	
	public OnShowExpressionPreview getShowExpressionPreview() {
		return mShowExpressionPreview;
	}

	public void setShowExpressionPreview(
			OnShowExpressionPreview mShowExpressionPreview) {
		this.mShowExpressionPreview = mShowExpressionPreview;
	}

	
	public interface OnShowExpressionPreview{
		void ShowExpressionPreview();
		void HideExpressionPreview();
	}
}
