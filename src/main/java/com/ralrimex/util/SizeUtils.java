package com.ralrimex.util;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels of this screen.
 */
public class SizeUtils {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
