/*
 * Immutable value that pairs an on duration with an off duration and is compared and hashed by
 * both fields.
 */
package app.dialog;

public final class BlinkPattern {

    // ~ Properties ////////////////////////////////////////////////////////////////////////////////

    public final int offTime;
    public final int onTime;

    public BlinkPattern(int onTime, int offTime) {
        this.onTime = onTime;
        this.offTime = offTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test also rejects null, so equals(null) returns false.
        if (!(obj instanceof BlinkPattern)) {
            return false;
        }
        BlinkPattern blinkPattern = (BlinkPattern) obj;
        return this.onTime == blinkPattern.onTime && this.offTime == blinkPattern.offTime;
    }

    @Override
    public final int hashCode() {
        // Computes onTime*31+offTime, so (1, 2) hashes to 33. Patterns that are equal always hash
        // the same, as equals requires.
        return (this.onTime * 31) + this.offTime;
    }

    @Override
    public final String toString() {
        return "Pattern(onTime=" + this.onTime + ", offTime=" + this.offTime + ")";
    }
}
