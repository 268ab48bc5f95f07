/*
 * Converts dp to pixels: 3 dp at density 1.5 gives 4.5, and adding 0.5 before truncating makes 5.
 */
package com.obrilio.commlib.utils;

import android.content.Context;

public class DisplayUtils {

    /**
     * Density-independent pixels to pixels, rounded.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
