package com.evletix.fwatch.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a scrolled list so that an item lines up with the list's start edge (not its centre): the
 * first visible item when at least half of it shows, else the next one. At the end of the list
 * nothing is snapped, so the last item stays reachable.
 */
public class StartSnapHelper extends LinearSnapHelper {

    private static OrientationHelper helper(RecyclerView.LayoutManager lm) {
        return lm.canScrollHorizontally() ? OrientationHelper.createHorizontalHelper(lm)
                : OrientationHelper.createVerticalHelper(lm);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager lm, @NonNull View target) {
        OrientationHelper helper = helper(lm);
        int distance = helper.getDecoratedStart(target) - helper.getStartAfterPadding();
        return lm.canScrollHorizontally() ? new int[]{distance, 0} : new int[]{0, distance};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        if (!(lm instanceof LinearLayoutManager)) {
            return super.findSnapView(lm);
        }
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        int first = llm.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION || llm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1) {
            return null;
        }
        View view = lm.findViewByPosition(first);
        OrientationHelper helper = helper(lm);
        int shown = helper.getDecoratedEnd(view) - helper.getStartAfterPadding();
        return shown >= helper.getDecoratedMeasurement(view) / 2 ? view : lm.findViewByPosition(first + 1);
    }
}
