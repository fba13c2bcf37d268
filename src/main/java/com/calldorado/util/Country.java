/*
 * Plain holder of a country's ISO code, name and dialling code; the two-argument form leaves the
 * code null.
 */
package com.calldorado.util;

public class Country {
    public String iso;
    public String name;
    public String code;

    public Country(String iso, String name, String code) {
        this.iso = iso;
        this.name = name;
        this.code = code;
    }

    public Country(String iso, String name) {
        this(iso, name, null);
    }
}
