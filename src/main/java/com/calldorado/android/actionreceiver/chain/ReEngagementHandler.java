/*
 * Handles the dynamic re-engagement broadcast with no isActive check. It builds a re-engagement
 * entry from the intent's extras, deletes any stored row keyed by the same name, and then inserts
 * a new row if the entry has a url, a message or an image. The delete and the insert each run in
 * their own transaction on EventDatabase, so a failed insert leaves the delete committed. An
 * intent without extras, and any other action, goes to the next handler.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.db.dao.EventDatabase;
import com.calldorado.android.db.dao.ReEngagementClient;

import java.util.Date;

public class ReEngagementHandler extends AbstractChainReceiver {
    public ReEngagementHandler(Context context) {
        super(context);
    }

    @Override
    public final void dispatch(Intent intentIn) {
        if (intentIn.getAction().equals("com.calldorado.android.intent.DYNAMIC_RE_ENGAGEMENT")) {
            CalldoradoLog.debug("uue", " processing intent ...");
            currentIntent = intentIn;

            CalldoradoLog.debug("uue", "Intent package: " + intentIn.getPackage());

            Bundle extras = intentIn.getExtras();
            // With no extras the intent is not handled here, so a later handler in the chain still
            // gets the chance to process it.
            if (extras == null) {
                if (nextHandler != null) {
                    nextHandler.dispatch(intentIn);
                }
                return;
            }

            Bundle mBundle = intentIn.getExtras();
            String name = mBundle.getString("name");
            String uri = mBundle.getString("url");
            String descr = mBundle.getString("message");
            // The defaults of 0 for the image id and both dates stand for "absent" in the checks
            // below.
            int imageId = mBundle.getInt("image_id", 0);
            long startDate = mBundle.getLong("start_date");
            long endDate = mBundle.getLong("end_date");
            byte[] imageArray = mBundle.getByteArray("image");


            com.calldorado.android.ui.views.reengagement.ReEngagementEntry.Builder re =
                    new com.calldorado.android.ui.views.reengagement.ReEngagementEntry.Builder(name);
            // Null url and message become empty strings, so the isEmpty checks before the insert
            // cannot fail on null.
            if (uri != null) {
                re.url = uri;
            } else {
                re.url = "";
            }

            if (descr != null) {
                re.message = descr;
            } else {
                re.message = "";
            }

            // An empty byte array is treated the same as no image, and the builder's own value is
            // kept.
            if (imageArray != null) {
                if (imageArray.length > 0) {
                    re.image = imageArray;

                }
            }

            if (imageId != 0) {
                re.imageId = imageId;
            }

            // Both dates are required: if either is 0, neither slot is set and the dates array
            // keeps the builder's values.
            if (startDate != 0 && endDate != 0) {
                re.dates[0] = new Date(startDate);
                re.dates[1] = new Date(endDate);
            }

            String receivedFrom = mBundle.getString("from");

            {
                Context mContext = context.getApplicationContext();

                // Built after the normalization above, so the stored row carries empty strings
                // rather than nulls.
                ReEngagementClient mClient = new ReEngagementClient(name, re.url, re.message, re.image, re.imageId,
                        re.dates[0], re.dates[1]);
                {
                    EventDatabase myDatabase = EventDatabase.getInstance(mContext.getApplicationContext());
                    final String clientName = mClient.name;

                    try {
                        myDatabase.database.beginTransaction();
                        // The name is matched against the _id column, so an older row for this
                        // name is removed before the new one is inserted.
                        myDatabase.reEngagementDao.db.delete("re_engagement_client", "_id=?",
                                new String[]{clientName});
                        myDatabase.database.setTransactionSuccessful();
                    } catch (SQLException e) {
                        e.printStackTrace();
                        CalldoradoLog.debug("Bo", "Error while removing re-engagement client with name " + clientName);
                    } finally {
                        myDatabase.database.endTransaction();
                    }
                }
                // Example: name "x" with an empty url, an empty message and no image deletes the
                // old "x" row and inserts nothing.
                if ((re.name != null)) {
                    if ((!re.url.isEmpty()) || (!re.message.isEmpty()) || re.image != null) {

                        final EventDatabase myDatabase = EventDatabase.getInstance(mContext.getApplicationContext());
                        CalldoradoLog.debug("Bo", "INSERTING_RE_ENGAGEMENT_CLIENT:" + mClient.toString());
                        try {
                            myDatabase.database.beginTransaction();
                            myDatabase.reEngagementDao.insert(mClient);
                            myDatabase.database.setTransactionSuccessful();
                        } catch (SQLException e) {
                            e.printStackTrace();
                            CalldoradoLog.exception("Bo",
                                    "Error inserting re-engagement from client (transaction rolled back)", e);
                        } finally {
                            // endTransaction runs whether or not the insert threw; on an
                            // SQLException the missing success mark makes it a rollback.
                            SQLiteDatabase database = myDatabase.database;
                            if (database != null) {
                                database.endTransaction();
                            }
                        }
                    }
                }
            }

            CalldoradoLog.info("uue", "Comes from " + receivedFrom);
            // A handled re-engagement intent is not passed to the next handler.
            return;
        } else {
            if (nextHandler != null) {
                nextHandler.dispatch(intentIn);
            }
        }
    }
}
