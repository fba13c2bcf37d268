/*
 * Holds the content URIs for the app's provider: a base URI, a users URI built on it, and a
 * contact_number path under users for addressing rows by number.
 */
package app.calldorado.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ProviderContract {
    public static final Uri BASE_URI =
            Uri.parse("content://com.ralnezo.calleridspeaker");

    public static final class UserColumns implements BaseColumns {

        public static final Uri USERS_URI =
                Uri.withAppendedPath(ProviderContract.BASE_URI, "users");

        public static final Uri CONTACT_NUMBER_URI =
                Uri.withAppendedPath(UserColumns.USERS_URI, "contact_number");
    }
}
