package com.calldorado.android;

/** The caller of the current call as the call flow normalised its number. */
public class CallerData {
    public String normalizedNumber;
}
