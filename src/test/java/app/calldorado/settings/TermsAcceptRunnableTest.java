package app.calldorado.settings;

import static com.calldorado.android.actionreceiver.ActionReceiverTest.resetApplication;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.util.CalldoradoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calldorado.AppPreferences;

/** The app's opt-in step passes the user's acceptance of the terms to the caller-ID SDK. */
@RunWith(RobolectricTestRunner.class)
public class TermsAcceptRunnableTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetApplication();
    }

    @After
    public void tearDown() throws Exception {
        resetApplication();
    }

    @Test
    public void acceptingTheTermsAcceptsTheSdkOnce() {
        assertFalse(CalldoradoHelper.isCalldoradoAccepted(app));

        new TermsAcceptRunnable(app).run();

        assertTrue(CalldoradoHelper.isCalldoradoAccepted(app));
        String conditions = CalldoradoApplication.getInstance(app).getClientConfig().getAcceptedConditions();
        assertTrue(conditions.contains("eula,") && conditions.contains("privacy,"));
        assertTrue(AppPreferences.getInstanceWithContext(app).getBoolean("is_calldorado_terms_accepted"));
    }
}
