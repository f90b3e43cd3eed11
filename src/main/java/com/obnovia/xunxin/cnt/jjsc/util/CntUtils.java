/*
 * Reads the display height in pixels from the context's resources.
 */
package com.obnovia.xunxin.cnt.jjsc.util;

import android.content.Context;

public class CntUtils {

    /** The screen's height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
