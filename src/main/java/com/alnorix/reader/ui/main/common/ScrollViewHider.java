/*
 * Hides target views while any registered RecyclerView scrolls vertically and shows them again
 * once scrolling has stayed idle for WAIT_SHOW_DELAY ms. A three-state machine shared by all
 * triggers drives this. A vertical scroll in SHOW hides the targets and moves to HIDE; going idle
 * in HIDE posts RUN_SHOW and moves to WAIT_SHOW; scrolling again in WAIT_SHOW cancels that post.
 * Each target's parent gets a LayoutTransition, so the visibility changes fade in and out, and
 * addTargetView needs the view already attached to a parent.
 */
package com.alnorix.reader.ui.main.common;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnorix.reader.utils.helper.HandlerHelper;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 滑动隐藏view助手类
 */
public class ScrollViewHider {
    /**
     * Milliseconds of idle time before hidden targets reappear; any vertical scroll within this
     * window cancels the pending show.
     */
    private static final long WAIT_SHOW_DELAY = 500;

    // 显示/隐藏状态
    private enum State {
        SHOW,
        HIDE,
        WAIT_SHOW,
    }

    // 显示的回调
    interface ShowViewHook {
        void onShow();
    }

    private Collection<View> mTargetViews = new ArrayList<>();
    /**
     * Set only while waiting to show, then run once by RUN_SHOW and cleared, or dropped when a
     * scroll cancels the wait.
     */
    private ShowViewHook mShowHookOnce;
    private State mState = State.SHOW;
    /**
     * Checked only in addTrigger, so disable() stops new lists from being registered but leaves
     * listeners that were already added working.
     */
    private boolean mIsEnable = true;

    // 正在隐藏的状态下停止操作时，延时一定时间后显示view
    private Runnable RUN_SHOW = ()-> {
        // Acts only while still in WAIT_SHOW; any other state means the wait was cancelled by a
        // later scroll.
        if (mState != State.WAIT_SHOW) {
            return;
        }

        // 显示view
        doShowViews();

        // 显示操作
        if (mShowHookOnce != null) {
            // The hook runs after the targets are visible again, so it works against the layout
            // with them shown.
            mShowHookOnce.onShow();
            mShowHookOnce = null;
        }

        mState = State.SHOW;
    };

    /**
     * 禁用hider
     */
    public void disable() {
        mIsEnable = false;
    }

    /**
     * 添加触发器
     * 添加一个滑动事件触发器到列表view，列表view的滑动事件将触发view隐藏/显示过渡
     */
    public void addTrigger(RecyclerView recyclerView) {
        if (!mIsEnable) {
            return;
        }

        // 添加列表滑动事件回调
        recyclerView.addOnScrollListener(new ScrollListenerImpl());
    }

    /**
     * 添加目标view
     */
    public void addTargetView(View view) {
        // 给目标view的父布局添加布局过渡动画
        addLayoutAnimation(view);

        // 添加目标view
        mTargetViews.add(view);
    }

    private void addLayoutAnimation(View targetView) {
        ViewGroup parentVG = (ViewGroup) targetView.getParent();
        // The parent is cast to ViewGroup and used directly, so a view that is not yet attached
        // fails here; each call replaces the parent's existing transition.
        parentVG.setLayoutTransition(buildAnimTransition());
    }

    // 构建渐显渐隐的布局过渡动画
    private LayoutTransition buildAnimTransition() {
        // The APPEARING and DISAPPEARING animators apply when a child becomes VISIBLE or GONE,
        // which is exactly what doShowViews and doHideViews do, each as a 2000 ms alpha fade.
        LayoutTransition transition = new LayoutTransition();

        // 子View从容器中消失时的渐隐动画，从显示渐变到透明
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(null,
                "alpha", 1, 0);
        animator1.setDuration(2000);                                // 持续2000毫秒
        transition.setAnimator(LayoutTransition.DISAPPEARING, animator1);   // 设置消失渐隐动画

        // 子View出现在容器中时的渐显动画，从透明渐变到显示
        ObjectAnimator animator = ObjectAnimator.ofFloat(null,
                "alpha", 0, 1);
        animator.setDuration(2000);                                 // 持续2000毫秒
        transition.setAnimator(LayoutTransition.APPEARING,animator);

        return transition;
    }

    /**
     * 触发显示操作
     * @param showHook 显示操作回调
     */
    private void triggerShow(ShowViewHook showHook) {
        // Does nothing in SHOW or WAIT_SHOW, so a second idle event while already waiting keeps
        // the first hook and the first timer.
        if (mState == State.HIDE) {
            mShowHookOnce = showHook;
            HandlerHelper.postToMain(RUN_SHOW, WAIT_SHOW_DELAY);

            mState = State.WAIT_SHOW;
        }
    }

    /**
     * 触发隐藏操作
     */
    private void triggerHide() {
        // Does nothing in HIDE, so a stream of scroll events hides the views only once.
        if (mState == State.SHOW) {
            // 隐藏view
            doHideViews();
            mState = State.HIDE;
        } else if (mState == State.WAIT_SHOW) {
            // 等待显示时又滑动，取消延时显示
            mShowHookOnce = null;
            HandlerHelper.removeFromMain(RUN_SHOW);
            mState = State.HIDE;
        }
    }

    private void doShowViews() {
        Stream.of(mTargetViews).forEach(view-> view.setVisibility(View.VISIBLE));
    }

    private void doHideViews() {
        Stream.of(mTargetViews).forEach(view-> view.setVisibility(View.GONE));
    }

    class ScrollListenerImpl extends RecyclerView.OnScrollListener {
        // 记录滑动时信息
        private boolean mIsScrollToLastItem;
        private int mLastItemPosition;      // 最后一个item的位置

        private ScrollListenerImpl() {}

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the idle state is handled; dragging and settling are ignored here.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                processScrollInfo(recyclerView);

                // 列表停在最后一条item的事件需要在view完全显示的情况下触发
                triggerShow(()-> {
                    // 停在最后一条item的情况下，显示view的过程中调整显示
                    if (mIsScrollToLastItem) {
                        // Brings the recorded last item back into view after the targets reappear.
                        recyclerView.scrollToPosition(mLastItemPosition);
                    }
                });
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only vertical movement hides the targets; purely horizontal scrolls leave the state
            // alone.
            if (dy != 0) {
                triggerHide();
            }
        }

        private void processScrollInfo(RecyclerView recyclerView) {
            // Needs a LinearLayoutManager or a subclass; any other layout manager fails this cast.
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();

            // Example: 20 items with item 19 the last completely visible one gives 19 == 20 - 1,
            // so the list counts as stopped at its end.
            mIsScrollToLastItem = lastVisibleItemPosition == (manager.getItemCount() -1);
            mLastItemPosition = lastVisibleItemPosition;
        }
    }
}
