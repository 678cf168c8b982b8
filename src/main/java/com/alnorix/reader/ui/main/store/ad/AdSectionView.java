/*
 * Plain container layout; bind hands it to the ad payload's show method, and the layout adds
 * nothing itself.
 */
package com.alnorix.reader.ui.main.store.ad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.alnorix.reader.base.ad.AdData;

public class AdSectionView extends RelativeLayout {

    public AdSectionView(Context context) {
        super(context);
    }

    public void bind(AdData data) {
        data.show(this);
    }
}
