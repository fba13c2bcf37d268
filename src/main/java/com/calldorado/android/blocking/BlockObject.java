package com.calldorado.android.blocking;

/**
 * One row of tbl_block: a country prefix and a number (both cleaned of non-word characters when
 * stored), the block type (1 contact, 2/5 call log, 3 prefix block, 4 manual) and the contact name.
 */
public class BlockObject {
    public String prefix;
    public String phoneNumber;
    public int blockType;
    public String contactName;

    public BlockObject() {
    }

    public BlockObject(String prefix, String phoneNumber, int blockType, String contactName) {
        this.prefix = prefix;
        this.phoneNumber = phoneNumber;
        this.blockType = blockType;
        this.contactName = contactName;
    }
}
