/*
 * Wraps a Google Mobile Ads AdSize in a deprecated compatibility type, with shared constant
 * instances for common pixel sizes. Equality, hashing and text all defer to the wrapped AdSize, so
 * two wrappers holding equal sizes are interchangeable.
 */
package app.ads.sizes;

import com.google.android.gms.ads.AdSize;

@Deprecated
public final class AdSizeCompat {

    public static final AdSizeCompat banner = new AdSizeCompat(320, 50);

    public static final AdSizeCompat mediumRectangle = new AdSizeCompat(300, 250);

    public static final AdSizeCompat fullBanner = new AdSizeCompat(468, 60);

    public static final AdSizeCompat leaderboard = new AdSizeCompat(728, 90);

    public static final AdSizeCompat wideSkyscraper = new AdSizeCompat(160, 600);

    /**
     * Passes -1 and -2 straight to AdSize, which the Google Mobile Ads library reads as full width
     * and automatic height.
     */
    public static final AdSizeCompat autoHeightFullWidth = new AdSizeCompat(-1, -2);

    public final AdSize adSize;

    public AdSizeCompat(int width, int height) {
        this.adSize = new AdSize(width, height);
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof AdSizeCompat)) {
            return false;
        }
        AdSizeCompat adSizeCompat = (AdSizeCompat) obj;
        return this.adSize.equals(adSizeCompat.adSize);
    }

    public final int hashCode() {
        return this.adSize.hashCode();
    }

    public final String toString() {
        return this.adSize.toString();
    }

    public AdSizeCompat(AdSize size) {
        this.adSize = size;
    }
}
