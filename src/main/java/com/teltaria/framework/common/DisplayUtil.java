/*
 * Converts dp to rounded pixels by system density: 10 dp at 2.75 gives 28.
 */
package com.teltaria.framework.common;

import android.content.res.Resources;

public class DisplayUtil {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
