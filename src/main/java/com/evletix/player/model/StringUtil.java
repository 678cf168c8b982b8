package com.evletix.player.model;

import com.evletix.fwatch.utils.ZmStringUtil;

/**
 * The player's name for the app's string helper (isEmpty).
 */
public class StringUtil extends ZmStringUtil {
}
