/*
 * Checks that Robolectric creates the application and that MyApplication.getAppContext() returns
 * non-null once it exists.
 */
package com.ralnezo.calleridspeaker;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appStarts() {
        assertNotNull(RuntimeEnvironment.getApplication());
        assertNotNull(MyApplication.getAppContext());
    }
}
