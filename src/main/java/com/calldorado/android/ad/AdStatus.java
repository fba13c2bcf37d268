package com.calldorado.android.ad;

/**
 * Outcome of one profile's request in a waterfall, as written to AdProfileModel.fillResult
 * ("FAILED" carries its cause after "=").
 */
public enum AdStatus {
    NOT_REQUESTED,
    IN_TRANSIT,
    SUCCESS,
    FAILED
}
