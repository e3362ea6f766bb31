package com.ralvavex.solobus;

import android.content.Context;
import android.util.DisplayMetrics;

public class Utils {

    /**
     * Converts a length in density-independent pixels into pixels of this device.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
