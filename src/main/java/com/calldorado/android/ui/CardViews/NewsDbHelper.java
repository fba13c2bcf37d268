/*
 * SQLite helper for the database "cdonewsdb", which holds the cached feed articles in a single
 * table without a key and is reached through a shared instance. saveNews writes a list of items in
 * one transaction and closes the database afterwards; the next getWritableDatabase or
 * getReadableDatabase call opens it again.
 */
package com.calldorado.android.ui.CardViews;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calldorado.android.CalldoradoLog;

import java.util.List;

public final class NewsDbHelper extends SQLiteOpenHelper {
    public static NewsDbHelper instance;

    public NewsDbHelper(Context context) {
        super(context, "cdonewsdb", null, 1);
    }

    /**
     * Lazily creates the shared helper. The context of the first call is used, and contexts passed
     * later are ignored.
     */
    public static synchronized NewsDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NewsDbHelper(context);
        }
        return instance;
    }

    public final boolean saveNews(List<NewsItem> items) {
        Boolean result = true;
        SQLiteDatabase writableDatabase = this.getWritableDatabase();
        ContentValues values;

        // All inserts commit together only if the loop finishes; a SQLException rolls every row
        // back and makes the method return false. insert itself reports a failed row by returning
        // -1 rather than throwing, so such a row is skipped without a rollback.
        writableDatabase.beginTransaction();

        try {
            for (NewsItem item : items) {
                values = new ContentValues();
                values.put("news_title", item.title);
                values.put("news_description", item.description);
                values.put("news_date", item.date);
                values.put("news_link", item.link);
                values.put("news_publisher", item.publisher);
                writableDatabase.insert("tbl_news", null, values);
            }
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            result = false;
            CalldoradoLog.debug("NewsCardDBHelper", "sql ex " + e);
        } finally {
            writableDatabase.endTransaction();
        }
        writableDatabase.close();

        return result;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        String createTableStatement = "CREATE TABLE " + "tbl_news"
                + " (news_title TEXT, news_description INTEGER, news_publisher TEXT, news_date TEXT, news_link TEXT)";

        sqLiteDatabase.execSQL(createTableStatement);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

}
