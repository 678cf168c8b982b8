package com.evletix.fwatch.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that turns page by page (an RPagerSnapHelper) and reports the page as a position in
 * the adapter's real data: an adapter that loops its rows (a very large item count over a short
 * list) implements {@link LoopAdapter}, and positions are taken modulo its raw count, so page
 * 30001 of 3 watches is watch 1.
 */
public class RLoopRecyclerView extends RecyclerView {

    public interface LoopAdapter {
        /** The number of real items the looped rows repeat. */
        int getItemRawCount();
    }

    private final RPagerSnapHelper mSnapHelper = new RPagerSnapHelper();

    public RLoopRecyclerView(Context context) {
        this(context, null);
    }

    public RLoopRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSnapHelper.attachToRecyclerView(this);
    }

    public void setOnPageListener(final RPagerSnapHelper.OnPageListener listener) {
        mSnapHelper.setOnPageListener(listener == null ? null : position -> {
            Adapter<?> adapter = getAdapter();
            int raw = adapter instanceof LoopAdapter ? ((LoopAdapter) adapter).getItemRawCount()
                    : adapter == null ? 0 : adapter.getItemCount();
            if (raw > 0) {
                listener.onPageSelector(position % raw);
            }
        });
    }
}
