package com.calldorado.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import app.utils.MiscUtils;
import server.CallerIdServer;

/**
 * Stats: StatsReceiver's senders queue the event for StatsCommunicationService, which stores it in
 * StatsDatabase and dispatches batches to the stats URL (the stand-in server). The dispatch reads
 * the package name through StatsHelper's encoded string table, which is not in the tree (hidden
 * string): it stops there, before any batch is posted, and the stored events stay unsent.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsCommunicationServiceTest {

    private Application app;
    private CallerIdServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        reset();
        // JobIntentService keeps its enqueuers (with an earlier test's JobScheduler) in a static map.
        Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
        server = new CallerIdServer(Collections.<String, String>emptyMap()).start();
        CalldoradoApplication.getInstance(app).getClientConfig().setStatsUrl(server.getStatsUrl());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        reset();
    }

    private static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{CalldoradoApplication.class, StatsDatabase.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    // Job 3: a stat sent by the app is stored; its dispatch stops on the hidden package-name table.
    @Test
    public void aStatIsStoredAndItsDispatchStopsOnTheHiddenTable() {
        StatsReceiver.sendStatIfEnabled(app, "aftercall_shown", null);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean queued = false;
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            queued |= StatsCommunicationService.class.getName().equals(job.getService().getClassName());
        }
        assertTrue(queued);

        // The work sendStatIfEnabled queued, run by the service.
        Intent insert = MiscUtils.createExtraIntent(app, StatsCommunicationService.class,
                "com.calldorado.stats.receiver.extra.event_string", "aftercall_shown");
        insert.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", 1234L);
        insert.setAction("com.calldorado.stats.action.insert_stat_event");
        StatsCommunicationService service = Robolectric.buildService(StatsCommunicationService.class).create().get();
        service.onHandleWork(insert);

        EventBatch stored = StatsDatabase.getInstance(app).getBatch(Long.MAX_VALUE, 0);
        assertEquals(1, stored.size());
        assertEquals("aftercall_shown", stored.get(0).event);
        assertEquals(1234L, stored.get(0).timestamp);

        Intent dispatch = new Intent(app, StatsCommunicationService.class)
                .setAction("com.calldorado.stats.action.dispatch_stat_event");
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> service.onHandleWork(dispatch));
        assertTrue(server.statsBatches.isEmpty());
        assertEquals(1, StatsDatabase.getInstance(app).getBatch(Long.MAX_VALUE, 0).size());
    }
}
