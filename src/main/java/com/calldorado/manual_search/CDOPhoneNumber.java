package com.calldorado.manual_search;

/**
 * A phone number the host app or a screen asks the caller-ID server to look up.
 */
public class CDOPhoneNumber {

    private final String number;

    public CDOPhoneNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return number;
    }
}
