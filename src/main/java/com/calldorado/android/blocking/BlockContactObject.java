package com.calldorado.android.blocking;

/**
 * A device contact as shown in the block-from-contacts list: its name, country prefix, number and
 * whether it is blocked.
 */
public class BlockContactObject {
    public String name;
    public String prefix;
    public String number;
    public boolean blocked;

    public BlockContactObject(String prefix, String number, String name, boolean blocked) {
        this.prefix = prefix;
        this.number = number;
        this.name = name;
        this.blocked = blocked;
    }
}
