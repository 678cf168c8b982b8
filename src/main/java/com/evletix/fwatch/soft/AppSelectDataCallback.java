package com.evletix.fwatch.soft;

import java.util.ArrayList;

/** Multi-select mode of an app list: on/off and the checked rows. */
public interface AppSelectDataCallback {

    void select(boolean flag, ArrayList<Boolean> list);
}
