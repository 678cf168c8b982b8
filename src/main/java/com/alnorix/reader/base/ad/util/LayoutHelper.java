/*
 * Static helpers that put an ad view into the caller's container, take it out again, and inflate
 * ad layouts from the global context.
 */
package com.alnorix.reader.base.ad.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnorix.reader.utils.GlobalData;

/**
 * 布局辅助类
 **/
public final class LayoutHelper {
    //添加view到外部容器接口
    public static void addView(ViewGroup adView, View expView) {
        // Clearing the container first leaves the new ad as its only child.
        adView.removeAllViews();
        // Android refuses to add a view that already has a parent, so the view is detached from
        // any earlier container before it is added.
        ViewGroup parent = (ViewGroup) expView.getParent();
        if (parent != null) {
            parent.removeView(expView);
        }
        // The ad fills the container, and the container is made visible in case it was hidden.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.addView(expView, lp);
        adView.setVisibility(View.VISIBLE);
    }

    //外部容器view移除接口
    public static void removeView(ViewGroup adView, View view) {
        // When view is null, the container is cleared of all its children.
        if (view != null) {
            adView.removeView(view);
        } else {
            //未指定view时清理所有子view
            adView.removeAllViews();
        }
    }

    public static ViewGroup buildView(int id) {
        // The layout's root must be a ViewGroup or the cast fails. With a null root, the root's
        // XML layout params are not applied.
        return (ViewGroup) LayoutInflater.from(GlobalData.getContext()).inflate(id, null, false);
    }

}
