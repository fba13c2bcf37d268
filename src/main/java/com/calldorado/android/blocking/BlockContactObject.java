package com.calldorado.android.blocking;

/**
 * A device contact as shown in the block-from-contacts list: a the name, b the country prefix,
 * c the number, d whether it is blocked.
 */
public class BlockContactObject {
    public String a;
    public String b;
    public String c;
    public boolean d;

    public BlockContactObject(String prefix, String number, String name, boolean blocked) {
        this.b = prefix;
        this.c = number;
        this.a = name;
        this.d = blocked;
    }
}
