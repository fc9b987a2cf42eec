package com.ralrimex.util;

import android.content.res.Resources;

/**
 * Size of this screen.
 */
public class ScreenUtils {

    /**
     * Width in pixels from the system display metrics, not any window's.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
