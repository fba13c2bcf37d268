/*
 * Blends two packed ARGB colors channel by channel, returning an input unchanged when both colors
 * match or when the fraction sits exactly at either end.
 */
package com.calldorado.util;

import android.graphics.Color;

public final class ColorUtils {
    /**
     * Interpolate between two colors
     *
     * @param color1   from-color
     * @param color2   to-color
     * @param fraction fraction to interpolate between to-colors and from-color
     * @return blended color
     */
    public static int interpolateColor(int color1, int color2, float fraction) {
        // Identical colors return at once, so any fraction, even one outside 0 to 1, yields that
        // shared color.
        if (color1 == color2)
            return color2;
        if (fraction == 0f)
            return color1;
        if (fraction == 1f)
            return color2;
        int[] parts1 = new int[]{
                Color.alpha(color1),
                Color.red(color1),
                Color.green(color1),
                Color.blue(color1)
        };
        int[] parts2 = new int[]{
                Color.alpha(color2),
                Color.red(color2),
                Color.green(color2),
                Color.blue(color2)
        };
        // Each channel is start plus difference times fraction, rounded; for example, alpha from 0
        // to 255 at fraction 0.5 gives 127.5, which rounds to 128.
        int[] colorParts = new int[]{
                Math.round((parts2[0] - parts1[0]) * fraction + parts1[0]),
                Math.round((parts2[1] - parts1[1]) * fraction + parts1[1]),
                Math.round((parts2[2] - parts1[2]) * fraction + parts1[2]),
                Math.round((parts2[3] - parts1[3]) * fraction + parts1[3])
        };
        return Color.argb(colorParts[0], colorParts[1], colorParts[2], colorParts[3]);
    }
}
