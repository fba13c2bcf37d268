package com.calldorado.manual_search;

/** Told how a manual (user-typed) number search goes. */
public interface CDOSearchProcessListener {
    void onSearchSent();

    void onSearchSuccess();

    void onSearchFailed(String message);
}
