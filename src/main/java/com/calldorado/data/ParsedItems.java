package com.calldorado.data;

/** The screen priority and package info carried together in a PACEMAKER broadcast. */
public class ParsedItems {
    public ScreenPriority screenPriority;
    public PackageInfo2 packageInfo;
}
