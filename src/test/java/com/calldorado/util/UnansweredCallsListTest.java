package com.calldorado.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The unanswered calls the after-call screen offers to call back: sorted by attempts then
 * newest, stale (over a day) and excluded numbers skipped and dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class UnansweredCallsListTest {

    private static String entry(String number, long time, int attempts) {
        return number + "_,@Name " + number + "_,@" + time + "_,@" + attempts + "_,@true_,@false_;@";
    }

    @Test
    public void nextCallIsTheMostTriedRecentOne() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("unanswered_calls_linked_list",
                entry("111", now - 1000, 1) + entry("222", now - 2000, 3)
                        + entry("333", now - 500, 1) + entry("444", now - 2L * 24 * 3600 * 1000, 5)).commit();

        UnansweredCallsList list = UnansweredCallsList.getInstance(app);
        list.sortList();
        assertEquals(4, list.getItemCount());
        assertEquals("444", list.getFieldForPosition(0, 0));
        assertEquals("222", list.getFieldForPosition(1, 0));
        assertEquals("333", list.getFieldForPosition(2, 0));

        // 444 is two days old and 222 is the number just called: both are dropped.
        String[] next = list.getNextCall("222");
        assertArrayEquals(new String[]{"333", "Name 333", String.valueOf(now - 500), "1", "true", "false"}, next);
        assertEquals(2, UnansweredCallsList.getInstance(app).getItemCount());

        list.removeFirst();
        list.removeFirst();
        assertNull(UnansweredCallsList.getInstance(app).getNextCall(null));
    }
}
