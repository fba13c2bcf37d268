/*
 * Renames shared-preferences XML files named after a given label to the matching names that start
 * with "calldorado". For each of five fixed suffixes it builds the old and new paths in the
 * shared_prefs folder next to the app's files directory. It renames only when the old file exists.
 * Each rename has its own try block, so an exception on one file does not stop the others. The
 * method is static and synchronized on the class, so concurrent calls run one after another.
 */
package com.calldorado.util;

import android.content.Context;

import com.calldorado.android.CalldoradoLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SharedPrefsMigrator {

    /**
     * Arrays.asList gives a fixed-size list backed by its array: set works, but add and remove
     * throw UnsupportedOperationException.
     */
    public static final List whitelabelNames = Arrays.asList("labelalpha", "labelbeta", "labelgamma", "labeldelta", "labelepsilon", "labelzeta", "labeleta", "labeltheta", "labeliota", "labelkappa", "labellambda", "labelmu", "labelnu");

    /**
     * Renames shared prefs files named after an old whitelabel to the standard calldorado names
     */
    public synchronized static void renameSharedPrefs(Context context, String whitelabel) {
        CalldoradoLog.debug("MmL", "renaming old sharedPrefs for whitelabel: " + whitelabel);
        // Returns before touching any file when the files directory, its path or the label is
        // null, so nothing is renamed in those cases.
        if(context.getFilesDir() == null || context.getFilesDir().getPath() == null || whitelabel == null) {
            return;
        }

        try {
            // The shared_prefs folder beside the files dir, e.g. "/data/data/pkg/files" gives
            // "/data/data/pkg/shared_prefs/".
            String sharedPrefsFolder = new StringBuilder(context.getFilesDir().getParent()).append("/shared_prefs/").toString();
            File oldFile = new File(sharedPrefsFolder + whitelabel + ".xml");
            File calldoradoFile = new File(sharedPrefsFolder + "calldorado.xml");
            if (oldFile.exists()) {
                // renameTo reports failure through its boolean result, which is only logged. On
                // false the old file stays where it is and the next block still runs.
                boolean renamed = oldFile.renameTo(calldoradoFile);
                CalldoradoLog.debug("MmL", "sharedPrefs renamed for calldorado.xml was renamed: " + renamed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String sharedPrefsFolder = new StringBuilder(context.getFilesDir().getParent()).append("/shared_prefs/").toString();
            // Worked example with whitelabel "labelalpha":
            // ".../shared_prefs/labelalpha.banners.xml" is renamed to
            // ".../shared_prefs/calldorado.banners.xml".
            File oldFile = new File(sharedPrefsFolder + whitelabel + ".banners.xml");
            File calldoradoFile = new File(sharedPrefsFolder + "calldorado.banners.xml");
            if (oldFile.exists()) {
                boolean renamed = oldFile.renameTo(calldoradoFile);
                CalldoradoLog.debug("MmL", "sharedPrefs renamed for calldorado.banners.xml was renamed: " + renamed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String sharedPrefsFolder = new StringBuilder(context.getFilesDir().getParent()).append("/shared_prefs/").toString();
            File oldFile = new File(sharedPrefsFolder + whitelabel + ".screenPrio.xml");
            File calldoradoFile = new File(sharedPrefsFolder + "calldorado.screenPrio.xml");
            if (oldFile.exists()) {
                boolean renamed = oldFile.renameTo(calldoradoFile);
                CalldoradoLog.debug("MmL", "sharedPrefs renamed for calldorado.screenPrio.xml was renamed: " + renamed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String sharedPrefsFolder = new StringBuilder(context.getFilesDir().getParent()).append("/shared_prefs/").toString();
            File oldFile = new File(sharedPrefsFolder + whitelabel + ".targeting.xml");
            File calldoradoFile = new File(sharedPrefsFolder + "calldorado.targeting.xml");
            if (oldFile.exists()) {
                boolean renamed = oldFile.renameTo(calldoradoFile);
                CalldoradoLog.debug("MmL", "sharedPrefs renamed for calldorado.targeting.xml was renamed: " + renamed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String sharedPrefsFolder = new StringBuilder(context.getFilesDir().getParent()).append("/shared_prefs/").toString();
            // The doubled ".xml.xml" suffix is matched literally, so only a file whose name ends
            // in that doubled extension is moved.
            File oldFile = new File(sharedPrefsFolder + whitelabel + ".xml.xml");
            File calldoradoFile = new File(sharedPrefsFolder + "calldorado.xml.xml");
            if (oldFile.exists()) {
                boolean renamed = oldFile.renameTo(calldoradoFile);
                CalldoradoLog.debug("MmL", "sharedPrefs renamed for calldorado.xml.xml was renamed: " + renamed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
