package com.calldorado.android.blocking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calldorado.android.CalldoradoLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes tbl_block. Prefix and number are stored with every non-word character removed:
 * "+44 (0)20" becomes "44020". Lookups and deletes clean their input the same way, so formatting
 * differences still match.
 */
public class BlockDbHandler extends DatabaseHandlerBase {

    public BlockDbHandler(Context context) {
        super(context);
    }


    /**
     * Delete a block object from the blocked numbers database
     *
     * @param bo A block object to delete
     * @return the number of deleted rows, or -1 if nothing could be deleted
     */
    public final int deleteBlockObject(BlockObject bo) {
        // Rows are matched only by cleaned prefix and number, so block type and name are ignored,
        // and every row with that pair is deleted. A null object, a null field or a missing
        // database gives -1.
        if (containsBlockObject(bo)) {
            String cleanPrefix = null, cleanNumber = null;

            if (bo != null) {
                cleanPrefix = (bo.prefix != null) ? bo.prefix.replaceAll("\\s+", "").replaceAll("\\W+", "") : null;
                cleanNumber = (bo.phoneNumber != null) ? bo.phoneNumber.replaceAll("\\s+", "").replaceAll("\\W+", "") : null;
                if(cleanPrefix == null || cleanNumber == null) return -1;
            }
            String[] args = new String[]{cleanPrefix, cleanNumber};
            String where = "block_prefix = ? AND block_phoneno = ?";
            if(database != null)
            return database.delete("tbl_block", where, args);
        }
        return -1;
    }

    /**
     * Gets all blocked numbers from the database
     *
     * @return A list of all blocked numbers in database
     */
    public final List<BlockObject> loadBlockedNumbers() {
        // Values come back in their stored cleaned form. An absent database yields an empty list,
        // not null.
        List<BlockObject> blockedList = new ArrayList<>();
        // Select All Query

        Cursor cursor = (database != null) ? database.query("tbl_block", new String[]{"block_prefix", "block_phoneno", "block_type", "contact_name"}, null, null, null, null, null) : null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BlockObject blockObject = new BlockObject();
                CalldoradoLog.log("BlockDbHandler", "getBlockedNumbers()   prefix = "
                        + cursor.getString(0) + ","
                        + "     phoneno = " + cursor.getString(1) + ","
                        + "       blockType = " + cursor.getInt(2)
                        + ",      Contact Name= " + cursor.getString(3));
                blockObject.prefix = cursor.getString(0);
                blockObject.phoneNumber = cursor.getString(1);
                blockObject.blockType = cursor.getInt(2);
                blockObject.contactName = cursor.getString(3);
                // Adding blocked entry to list
                blockedList.add(blockObject);
            }
            cursor.close();
        }
        return blockedList;
    }

    /**
     * Checks if a block objects already is in the database
     *
     * @param bo A block object to check if exist in database
     * @return true if it already exists else false
     */
    public final boolean containsBlockObject(BlockObject bo) {

        String cleanPrefix = null, cleanNumber = null;

        if (bo != null) {
            cleanPrefix = (bo.prefix != null) ? bo.prefix.replaceAll("\\s+", "").replaceAll("\\W+", "") : null;
            cleanNumber = (bo.phoneNumber != null) ? bo.phoneNumber.replaceAll("\\s+", "").replaceAll("\\W+", "") : null;
        }

        CalldoradoLog.log("BlockDbHandler", "isDataAlreadyInBlockDb: cleanPrefix = " + cleanPrefix);
        CalldoradoLog.log("BlockDbHandler", "isDataAlreadyInBlockDb: cleanNumber = " + cleanNumber);
        if (cleanPrefix != null && cleanNumber != null) {
            try {
                CalldoradoLog.log("BlockDbHandler", "isDataAlreadyInBlockDb()      cleanNumber = " + cleanNumber + ",      cleanPrefix = " + cleanPrefix);


                if (database != null) {
                    String query = "block_prefix = ? AND block_phoneno = ?";
                    Cursor cursor = database.query("tbl_block",
                            new String[]{"block_prefix", "block_phoneno"},
                            query,
                            new String[]{cleanPrefix, cleanNumber},
                            null, null, null);
                    // The cursor is closed on both branches before returning.
                    if (cursor.getCount() > 0) {
                        cursor.close();
                        return true;
                    } else {
                        cursor.close();
                        return false;
                    }
                } else {
                    CalldoradoLog.log("BlockDbHandler", "isDataAlreadyInBlockDb: database null");
                }
            }catch (Exception ignored){ }
        }

        return false;
    }

    /**
     * Inserts a block object into the block database
     *
     * @param bo A block object to insert into database
     * @return the row id of the inserted row, or -1 if nothing was inserted
     */
    public final long insertBlockObject(BlockObject bo) {
        // Nothing is written when the same cleaned pair is already stored; -1 is returned then. An
        // insert that fails in SQLite also returns -1.
        if (!containsBlockObject(bo)) {
            ContentValues values = new ContentValues();
            String cleanPrefix = null, cleanNumber = null;

            if (bo != null) {
                cleanPrefix = (bo.prefix != null) ? bo.prefix.replaceAll("\\s+", "").replaceAll("\\W+", "") : null;
                cleanNumber = (bo.phoneNumber != null) ? bo.phoneNumber.replaceAll("\\s+", "").replaceAll("\\W+", "") : null;
                if(cleanPrefix == null || cleanNumber == null) return -1;
            }

            values.put("block_prefix", cleanPrefix);
            values.put("block_phoneno", cleanNumber);
            values.put("block_type", bo.blockType);
            values.put("contact_name", bo.contactName);


            // Values are stored cleaned, so later contains and delete calls match them.
            return (database != null) ? database.insert("tbl_block", null, values) : -1;
        }
        return -1;
    }

    /**
     * Checks if a block number can be block based on either if the number is already in the block database or
     * if a prefix block exist that blocks the number
     *
     * @param cleanPrefix a prefix associated with a number
     * @param cleanNumber a number
     * @return true if it can be block else false
     */
    public final boolean shouldBlockNumber(String cleanPrefix, String cleanNumber) {
        try {
            // An exact stored pair blocks regardless of its type; 4 is used only to build the
            // lookup object.
            if (containsBlockObject(new BlockObject(cleanPrefix, cleanNumber, 4, null))) {
                CalldoradoLog.log("BlockDbHandler", "shouldBlockNumber =  true as number already in DB");
                return true;
            } else {
                Cursor cursor = (database != null) ? database.query("tbl_block", new String[]{"block_prefix", "block_phoneno", "block_type", "contact_name"}, null, null, null, null, null) : null;
                BlockObject bo;
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        bo = new BlockObject();
                        // A type 3 row treats its stored number as leading digits. A row with
                        // prefix "44" and number "20" blocks "44"/"2071234567".
                        if (cleanPrefix != null && cleanPrefix.equals(cursor.getString(0))) {
                            //It belongs to same prefix, now check if it's a prefixblock

                            if (3 == cursor.getInt(2)) {
                                //it's a prefix block. Now check if number starts with prefix on the block object
                                if (cleanNumber != null && cleanNumber
                                        .startsWith(cursor.getString(1))) {
                                    CalldoradoLog.log("BlockDbHandler",
                                            "shouldBlockNumber = true as number is part of a prefix " +
                                                    "block     " + "prefix = " + cursor.getString(1));
                                    cursor.close();
                                    return true;
                                }
                            }
                        }
                    }
                    cursor.close();
                }
            }
            CalldoradoLog.log("BlockDbHandler", "shouldBlockNumber = false");


        }catch (Exception ignored){
            //NOP
        }
        return false;
    }

    /** The after-call screen's names for containsBlockObject/insertBlockObject/deleteBlockObject. */
    public final boolean contains(BlockObject bo) {
        return containsBlockObject(bo);
    }

    public final long insert(BlockObject bo) {
        return insertBlockObject(bo);
    }

    public final int delete(BlockObject bo) {
        return deleteBlockObject(bo);
    }
}
