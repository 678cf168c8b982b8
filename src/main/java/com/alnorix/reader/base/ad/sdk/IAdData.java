/*
 * One loaded ad that builds its own View. EventReporter wraps each one in an AdData.
 */
package com.alnorix.reader.base.ad.sdk;

import android.view.View;

public interface IAdData {

    View buildView();
}
