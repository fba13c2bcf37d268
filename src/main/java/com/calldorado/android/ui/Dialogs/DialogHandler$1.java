package com.calldorado.android.ui.Dialogs;

/** Holds the score the rating bar last reported (starts at one star). */
public final class DialogHandler$1 {
    public float score = 1.0F;
}
