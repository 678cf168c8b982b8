package com.evletix.fwatch.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * PagerSnapHelper that tells its listener the adapter position of the page a swipe settles on,
 * once per change of page.
 */
public class RPagerSnapHelper extends PagerSnapHelper {

    public interface OnPageListener {
        void onPageSelector(int position);
    }

    private OnPageListener mListener;
    private int mLastPosition = RecyclerView.NO_POSITION;

    public void setOnPageListener(OnPageListener listener) {
        mListener = listener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && rv.getLayoutManager() != null) {
                        View page = findSnapView(rv.getLayoutManager());
                        int position = page == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(page);
                        if (position != RecyclerView.NO_POSITION && position != mLastPosition) {
                            mLastPosition = position;
                            if (mListener != null) {
                                mListener.onPageSelector(position);
                            }
                        }
                    }
                }
            });
        }
    }
}
