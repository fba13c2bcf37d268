/*
 * Builds HomeActivity under Robolectric with the overlay permission granted, then clicks the
 * caller-ID switch twice and checks that the SDK's caller-ID-disabled setting goes from false to
 * true and back to false. The main looper is idled after each click so that work posted by the
 * click runs before the setting is read.
 */
package home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.CompoundButton;

import com.calldorado.Calldorado;
import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.ui.activities.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** Home's caller-ID switch turns the caller-ID SDK's screens off and on. */
@RunWith(RobolectricTestRunner.class)
public class CallerIdToggleTest {

    @After
    public void tearDown() {
        // The overlay grant is static shadow state, so it is reset here to keep it from leaking
        // into later tests.
        ShadowSettings.setCanDrawOverlays(false);
    }

    @Test
    public void theSwitchTurnsTheSdkOffAndOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup(), which runs the activity's create-to-resume lifecycle, so that
        // lifecycle already sees the permission.
        ShadowSettings.setCanDrawOverlays(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CompoundButton sw = home.findViewById(R.id.swCallerID);
        assertTrue(sw.isChecked());
        assertFalse(Calldorado.getSettings(app).isCallerIdDisabled());

        sw.performClick();
        // Runs tasks the click posted to the main looper; without this the assertion could read
        // the setting too early.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Calldorado.getSettings(app).isCallerIdDisabled());

        sw.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Calldorado.getSettings(app).isCallerIdDisabled());
    }
}
