package com.calldorado.data;

import android.graphics.Color;

import com.calldorado.android.ClientConfig;

/**
 * The SDK's screen colours: the values the server stored in the configuration, else the defaults.
 */
public class ColorCustomization {

    public final ClientConfig config;

    public ColorCustomization(ClientConfig config) {
        this.config = config;
    }

    private int color(String key, int defaultColor) {
        return config.preferences.getInt(key, defaultColor);
    }

    public int getBackgroundColor() {
        return color("colorBackground", Color.WHITE);
    }

    public int getTitleColor() {
        return color("colorTitle", Color.parseColor("#212121"));
    }

    public int getTextColor() {
        return color("colorText", Color.parseColor("#616161"));
    }

    public int getButtonTextColor() {
        return color("colorButtonText", Color.parseColor("#2196F3"));
    }

    /** The in-call overlay's background: red for a spam caller, else the WIC colour. */
    public int getWicBackgroundColor(boolean spam) {
        return spam ? color("colorWicSpam", Color.parseColor("#E53935")) : color("colorWic", Color.parseColor("#EE1E88E5"));
    }

    /** The overlay's icon colour, on its unfolded or folded form. */
    public int getIconColor(boolean unfolded) {
        return unfolded ? color("colorWicIcon", Color.WHITE) : color("colorWicIconFolded", Color.WHITE);
    }

    /** Background of a WIC view, expanded or not. */
    public int getBackgroundColor(boolean expanded) {
        return expanded ? getWicBackgroundColor(false) : getBackgroundColor();
    }

    /** Text colour of a WIC view, expanded or not. */
    public int getTextColor(boolean expanded) {
        return expanded ? Color.WHITE : getTextColor();
    }

    public int getHeaderBackgroundColor() {
        return color("colorHeaderBackground", Color.parseColor("#EEEEEE"));
    }
    public int getCardColor() {
        return color("colorCard", Color.WHITE);
    }
    public int getItemBackgroundColor() {
        return color("colorItemBackground", Color.WHITE);
    }
    public int getSeparatorColor() {
        return color("colorSeparator", Color.parseColor("#BDBDBD"));
    }

    // The after-call screen's colours.

    /** Gradient ends of the header (start, end); an end of 0 means "use the start". */
    public int[] gradientColors = {Color.parseColor("#1E88E5"), 0};
    /** Avatar border colours: normal start, normal end, spam. */
    public int[] borderColors = {Color.WHITE, 0, Color.parseColor("#E53935")};

    public int getHeaderColor() {
        return color("colorHeader", Color.parseColor("#1E88E5"));
    }

    public int getSolidColor() {
        return getHeaderColor();
    }

    /** Start of the header gradient; red for a spam caller. */
    public int getGradientStartColor(boolean spam) {
        return spam ? color("colorSpamStart", Color.parseColor("#E53935")) : color("colorGradientStart", gradientColors[0]);
    }

    public int getGradientEndColor(boolean spam) {
        return spam ? color("colorSpamEnd", Color.parseColor("#C62828")) : color("colorGradientEnd", Color.parseColor("#1565C0"));
    }

    public int getStatusBarColor(boolean spam) {
        return spam ? color("colorSpamStatusBar", Color.parseColor("#C62828")) : color("colorStatusBar", Color.parseColor("#1565C0"));
    }

    public int getIconColor() {
        return color("colorIcon", Color.WHITE);
    }

    public int getAccentColor() {
        return color("colorAccent", Color.parseColor("#2196F3"));
    }

    public int getNameTextColor() {
        return color("colorNameText", Color.WHITE);
    }

    public int getHintColor() {
        return color("colorHint", Color.GRAY);
    }

    /** Fill behind the caller's avatar; red for a spam caller. */
    public int getFillColor(boolean spam) {
        return spam ? color("colorSpamFill", Color.parseColor("#E53935")) : color("colorFill", Color.parseColor("#90CAF9"));
    }

    public int getCardBackgroundColor(boolean spam) {
        return spam ? color("colorSpamCard", Color.parseColor("#FFEBEE")) : color("colorCard", Color.WHITE);
    }

    public int getAdBackgroundColor() {
        return color("colorAdBackground", Color.parseColor("#E4E4E4"));
    }
}
