/*
 * Tests the banner ad job end to end. A trigger action is scheduled with JobScheduler, and the
 * test checks that exactly one job is pending with the expected id and service. It then runs
 * onStartJob on a freshly created service, with parameters built for that id. Results land in the
 * SDK's AdQueue and are announced by a local broadcast that this class collects into a list. Ad
 * zones come from the banners preferences, and the static fill flags on the ad classes decide
 * whether a request succeeds. resetStatics runs before and after each test and is public so the
 * interstitial test can reuse it.
 */
package com.calldorado.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ad.interstitial.InterstitialController;
import com.google.android.gms.ads.AdView;
import com.ralnezo.calleridspeaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.data.AdQueue;

/**
 * The ad waterfall job: scheduled through JobScheduler, run as the system runs it (onStartJob with
 * the scheduled job's id), against the Google Mobile Ads stand-in; the after-call screen shows the
 * banner it queued.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoadingJobServiceTest {

    /** One banner zone with one DFP profile, as the server's banner config stores it. */
    public static final String ZONES = "[{\"name\":\"aftercall_bottom\",\"profiles\":"
            + "[{\"provider\":\"dfp\",\"adunit\":\"/6499/example/banner\",\"size\":\"BANNER\"}]}]";

    private Application app;
    /**
     * Every AD_BROADCAST_ACTION intent sent through LocalBroadcastManager during a test, in
     * arrival order.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    /** The SDK's singletons outlive a test in Robolectric's class loader. */
    public static void resetStatics() throws Exception {
        // Clearing the private static field makes the next getInstance build a new SDK object.
        Field instance = CalldoradoApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        InterstitialController.instance = null;
        // Fill flags go back to false, so a test that needs a filled ad must set the flag itself.
        AdView.fill = false;
        com.google.android.gms.ads.InterstitialAd.fill = false;
    }

    /** JobParameters as JobScheduler hands them to onStartJob (its constructor is hidden). */
    public static JobParameters params(int jobId) throws Exception {
        // Picks the constructor with the most parameters; on a tie the first one found is kept,
        // since the comparison is strict.
        Constructor<?> widest = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (widest == null || c.getParameterCount() > widest.getParameterCount()) {
                widest = c;
            }
        }
        Class<?>[] types = widest.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean idSet = false;
        for (int i = 0; i < types.length; i++) {
            // Only the first int parameter receives the job id and every later int gets 0; for
            // example parameter types (int, int, boolean) become (jobId, 0, false).
            if (types[i] == int.class) {
                args[i] = idSet ? 0 : jobId;
                idSet = true;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == long.class) {
                args[i] = 0L;
            }
        }
        // Parameters of reference types stay null; setAccessible is needed because the constructor
        // is not public.
        widest.setAccessible(true);
        return (JobParameters) widest.newInstance(args);
    }

    @Before
    public void setUp() throws Exception {
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE).edit().putString("adZones", ZONES).commit();
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("AD_BROADCAST_ACTION"));
    }

    @After
    public void tearDown() throws Exception {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        resetStatics();
    }

    /** Schedules the job for the trigger and runs the job JobScheduler holds, as the system does. */
    private AdLoadingJobService runScheduledJob(String action, int expectedJobId, boolean expectedStarted) throws Exception {
        // Exactly one pending job is expected, so each test must start with an empty scheduler.
        AdLoadingJobService.scheduleAdLoadingJob(app, action);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> pending = scheduler.getAllPendingJobs();
        assertEquals(1, pending.size());
        JobInfo job = pending.get(0);
        // Each trigger maps to its own job id: in the tests below INIT_SDK_INTENT gives 2000,
        // START_CALL_INTENT 5000, SEARCH_INTENT 6000 and END_CALL_INTENT 8000.
        assertEquals(expectedJobId, job.getId());
        assertEquals(AdLoadingJobService.class.getName(), job.getService().getClassName());

        AdLoadingJobService service = Robolectric.buildService(AdLoadingJobService.class).create().get();
        // onStartJob's return value tells whether work continues after it returns; the looper idle
        // then lets that work and its broadcast finish.
        assertEquals(expectedStarted, service.onStartJob(params(job.getId())));
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void waterfallFillsTheQueueWithThePlaceholderBanner() throws Exception {
        // Makes banner requests succeed.
        AdView.fill = true;

        AdLoadingJobService service = runScheduledJob("INIT_SDK_INTENT", 2000, true);

        AdQueue queue = CalldoradoApplication.getInstance(app).getAdQueue();
        assertEquals(1, queue.size());
        AdResultSet result = queue.get(0);
        assertTrue(result.fillResultSuccess);
        assertEquals(AdResultSet.LoadReason.INIT_SDK, result.loadedFrom);
        assertEquals("/6499/example/banner", result.getAdKey());
        ViewGroup banner = result.adLoader.getAdView();
        assertTrue(banner instanceof AdView);
        // The filled banner's first child is a TextView reading Ad.
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());

        assertEquals(1, broadcasts.size());
        // The broadcast carries a result equal to the one that was queued.
        assertEquals(result, broadcasts.get(0).getSerializableExtra("AD_BROADCAST_EXTRA"));
        assertTrue(shadowOf(service).getIsJobFinished());
        // A filled waterfall finishes the job without asking JobScheduler to run it again, and the
        // SDK's loading flag is cleared.
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
        assertFalse(CalldoradoApplication.getInstance(app).isAdLoading());

        // The after-call screen takes the ad from the queue and shows its banner.
        Intent afterCall = new Intent(app, CallerIdActivity.class).putExtra("phoneNumber", "+4512345678");
        // Opening the after-call screen consumes the queued ad: the same banner view instance
        // moves into ad_container and the queue becomes empty.
        CallerIdActivity screen = Robolectric.buildActivity(CallerIdActivity.class, afterCall).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup adContainer = screen.findViewById(R.id.ad_container);
        assertEquals(1, adContainer.getChildCount());
        assertSame(banner, adContainer.getChildAt(0));
        assertTrue(queue.isEmpty());
    }

    // Timer mode: a waterfall outside a call sets the reload alarm; when it fires, the timer's job runs.
    @Test
    public void theReloadTimersAlarmSchedulesTheTimerJob() throws Exception {
        AdView.fill = true;
        // Sets the loading mode under which a finished waterfall arms the reload alarm.
        CalldoradoApplication.getInstance(app).getClientConfig().setAdLoadingMode(4);

        runScheduledJob("INIT_SDK_INTENT", 2000, true);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent gives the intent it would deliver, and the test starts the
        // service with it, as the alarm would when it fires.
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(AdLoadingJobService.class, fired).create().startCommand(0, 1);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // 4000 is the id the timer's job is expected under.
        assertNotNull(scheduler.getPendingJob(4000));
    }

    @Test
    public void premiumUserLoadsNothing() throws Exception {
        AdView.fill = true;
        // With premium set in calldorado.conf, onStartJob returns false and the job ends at once,
        // with nothing queued or broadcast.
        app.getSharedPreferences("calldorado.conf", Context.MODE_PRIVATE).edit().putBoolean("premium", true).commit();

        runScheduledJob("START_CALL_INTENT", 5000, false);

        assertTrue(CalldoradoApplication.getInstance(app).getAdQueue().isEmpty());
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void noFillAsksForReschedule() throws Exception {
        AdView.fill = false;

        // Without fill, the waterfall still queues one result and broadcasts it; the result is
        // marked failed with the No fill reason, and the job asks to be rescheduled.
        AdLoadingJobService service = runScheduledJob("END_CALL_INTENT", 8000, true);

        AdQueue queue = CalldoradoApplication.getInstance(app).getAdQueue();
        assertEquals(1, queue.size());
        assertFalse(queue.get(0).fillResultSuccess);
        assertEquals("FAILED=No fill.", queue.get(0).profileModel.fillResult);
        assertTrue(queue.containsNoFillResults());
        assertEquals(1, broadcasts.size());
        assertTrue(shadowOf(service).getIsJobFinished());
        assertTrue(shadowOf(service).getIsRescheduleNeeded());
        // The failed result still keeps its loader.
        assertNotNull(queue.get(0).adLoader);
    }

    @Test
    public void waterfallSkipsProfilesItCannotRequest() throws Exception {
        AdView.fill = true;
        // The interstitial zone is not part of the banner waterfall; of the banner profiles the
        // one without ad unit id and the one of an unknown network are passed over.
        app.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE).edit().putString("adZones",
                "[{\"name\":\"aftercall_exit_interstitial\",\"profiles\":[{\"provider\":\"dfp\",\"adunit\":\"/1/inter\"}]},"
                        + "{\"name\":\"aftercall_bottom\",\"profiles\":[{\"provider\":\"dfp\",\"adunit\":\"\"},"
                        + "{\"provider\":\"othernet\",\"adunit\":\"/1/other\"},{\"provider\":\"dfp\",\"adunit\":\"/1/banner\"}]}]").commit();

        // Only /1/banner, the third profile in its zone, is used, and the result reports priority
        // 2.
        runScheduledJob("SEARCH_INTENT", 6000, true);

        AdQueue queue = CalldoradoApplication.getInstance(app).getAdQueue();
        assertEquals(1, queue.size());
        assertTrue(queue.get(0).fillResultSuccess);
        assertEquals("/1/banner", queue.get(0).getAdKey());
        assertEquals(2, queue.get(0).priority);

        // With no profile that can be requested the job ends with nothing queued and asks again.
        resetStatics();
        AdView.fill = true;
        app.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE).edit().putString("adZones",
                "[{\"name\":\"aftercall_bottom\",\"profiles\":[{\"provider\":\"dfp\"}]}]").commit();
        // Cleared so the count below covers only the second run.
        broadcasts.clear();
        AdLoadingJobService service = runScheduledJob("SEARCH_INTENT", 6000, true);
        assertTrue(CalldoradoApplication.getInstance(app).getAdQueue().isEmpty());
        assertEquals(1, broadcasts.size());
        // Even an empty waterfall broadcasts once and requests a reschedule.
        assertTrue(shadowOf(service).getIsRescheduleNeeded());
    }
}
