/*
 * Opens the home screen, clicks each overflow menu item through its Robolectric shadow and checks
 * the intent each one starts. It then builds the screen that intent names and checks the intents
 * fired by that screen's buttons. The helpers chain together. menu returns the intent a menu item
 * starts, open checks that the intent targets the expected class and builds it, and click returns
 * the intent a view click starts. The checks cover the send, e-mail and store intents, their
 * actions, subjects and data.
 */
package com.ralnezo.calleridspeaker.ui.activities;

import static com.ralnezo.calleridspeaker.ui.activities.AnnounceSettingsActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.home.menu.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home's menu: share, help, feedback and about, and the intents those screens fire. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    private static Intent menu(HomeActivity home, int item) {
        shadowOf(home).clickMenuItem(item);
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call yields the next start. If nothing was started, it returns null.
        return shadowOf(home).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // Fails fast if the intent names a different screen, before the wrong activity is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the started intent itself, so it gets whatever extras the menu
        // action put on it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuItemsFireTheirIntents() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();

        Intent share = menu(home, R.id.menuShareApp);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT. The package name is then
        // looked for in that intent's text.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(home.getPackageName()));

        // Help: a question shows its answer; "contact us" writes an e-mail.
        HelpActivity help = open(menu(home, R.id.menuHelp), HelpActivity.class);
        View answer = help.findViewById(R.id.tvAns1);
        // Compares the visibility before and after the click rather than assuming a starting
        // value, so the check holds whether the answer starts shown or hidden.
        int before = answer.getVisibility();
        help.findViewById(R.id.ll_que1).performClick();
        assertTrue(before != answer.getVisibility());
        Intent mail = click(help, R.id.btn_help_contact_us);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Help - Caller ID & Speaker", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The help mail body is expected to carry a ringer-mode line alongside the subject checked
        // above.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Ringer Mode (Ann | Flash)"));

        // Feedback: e-mail and rating.
        FeedbackActivity feedback = open(menu(home, R.id.menuFeedback), FeedbackActivity.class);
        mail = click(feedback, R.id.tvSuggestion);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Suggestion - Caller ID & Speaker", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent rate = click(feedback, R.id.tvRating);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());

        // About: the version and the store page.
        AboutActivity about = open(menu(home, R.id.menuAbout), AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.tvAppVersion)).getText().toString().contains("1.1.5"));
        Intent store = click(about, R.id.tvCheckForUpdate);
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
        // Clicking the update link opens the store page without finishing the About screen.
        assertFalse(about.isFinishing());
    }
}
