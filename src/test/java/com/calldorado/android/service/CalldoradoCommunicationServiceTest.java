package com.calldorado.android.service;

import static com.calldorado.android.actionreceiver.ActionReceiverTest.resetApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.actionreceiver.ActionReceiver;
import com.calldorado.android.actionreceiver.chain.AbstractChainReceiver;
import com.calldorado.android.actionreceiver.chain.CommEndReplyReceiver;
import com.calldorado.android.actionreceiver.chain.SearchActionHandler;
import com.calldorado.data.Search;
import com.calldorado.data.ServerAddress;
import com.calldorado.util.CommandParser;
import com.calldorado.util.SyncHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import server.CallerIdServer;

/**
 * The SDK talks to the caller-ID server (the stand-in of stubs/server on 127.0.0.1): requests go
 * out through CalldoradoCommunicationService, replies come back as COMM_END to
 * CommEndReplyReceiver. The reply's decryption rests on the SDK's hidden key (CryptoUtils), so the
 * chain stops there; the reply's content is then applied the way the debug console applies a
 * fetched config (CommandParser.parseCommands + processReply2).
 */
@RunWith(RobolectricTestRunner.class)
public class CalldoradoCommunicationServiceTest {

    private static final String NUMBER = "+4512345678";
    private static final String NAME = "Pizza Roma";

    private Application app;
    private CallerIdServer server;
    private ClientConfig config;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetApplication();
        resetJobIntentService();
        server = new CallerIdServer(Collections.singletonMap(NUMBER, NAME)).start();
        config = CalldoradoApplication.getInstance(app).getClientConfig();
        // The setting that points the SDK at the stand-in.
        ServerAddress address = new ServerAddress();
        address.hosts.add(server.getUrl());
        config.setServerAddress(address);
        config.setStatsUrl(server.getStatsUrl());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AbstractChainReceiver.searchInProgress = false;
        resetApplication();
    }

    /** Runs the service's work for a request intent (the job the scheduler would run). */
    private Intent runRequest(Intent request) {
        CalldoradoCommunicationService service = Robolectric.buildService(CalldoradoCommunicationService.class).create().get();
        service.onHandleWork(request);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent reply = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.calldorado.android.intent.COMM_END", reply.getAction());
        return reply;
    }

    /**
     * Applies a parsed reply as the debug console does. processReply2 ends with SendManager.init,
     * whose PacemakerBroadcaster reads its cipher key from an emptied encoded table (hidden
     * string): it stops there, after every element of the reply has been applied.
     */
    private void apply(List<Object> parsed, Intent reply) {
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> new CommEndReplyReceiver(app).processReply2(null, parsed, reply));
    }

    /** JobIntentService keeps its enqueuers (with the first test's JobScheduler) in a static map. */
    static void resetJobIntentService() throws Exception {
        Field f = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear();
    }

    private void deliver(Intent commEnd) {
        commEnd.setClass(app, ActionReceiver.class);
        app.sendBroadcast(commEnd);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job 1: the config request reaches the server; its reply comes back as COMM_END and sets the config.
    @Test
    public void handshakeRequestReachesTheServerAndItsReplySetsTheConfig() throws Exception {
        SyncHelper.requestConfig(app, "test");
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean queued = false;
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            queued |= CalldoradoCommunicationService.class.getName().equals(job.getService().getClassName());
        }
        assertTrue(queued);

        // The work requestConfig queued: the "config" bundle.
        Intent request = new Intent();
        request.putExtras(SyncHelper.createBundle(app, "config"));
        request.putExtra("from", "test");
        Intent reply = runRequest(request);

        assertEquals(1, server.requests.size());
        JSONObject sent = new JSONObject(server.requests.get(0));
        assertEquals("config", sent.getString("command"));
        assertEquals(config.getGuid(), sent.getString("clid"));
        assertEquals(config.getGuid(), reply.getStringExtra("senderClidInit"));
        assertNull(reply.getStringExtra("errorString"));
        assertEquals(server.lastReply, new String(Base64.getDecoder().decode(reply.getStringExtra("replyList")), "UTF-8"));

        // Through the chain: the reply's decryption stops on the hidden key, so nothing is applied.
        deliver(reply);
        assertFalse(config.isHandshakeDone());

        // The reply's content, applied as the debug console applies a fetched config.
        List<Object> parsed = CommandParser.parseCommands(app, new JSONObject(server.lastReply));
        apply(parsed, reply);
        assertTrue(config.isHandshakeDone());
        assertEquals(server.clid, config.getClid());
        assertEquals(server.getStatsUrl(), config.getStatsDns());
    }

    // Job 2: a search for a number in the server's table stores the Search with the server's name.
    @Test
    public void searchForANumberInTheTableStoresTheSearchWithItsName() throws Exception {
        config.savePreference("clid", "own-clid");
        // The call flow's entry: sendSearch marks the search in progress, then encrypts the number
        // with the SDK's key, a hidden string (CryptoUtils.decodeString("")): it stops there.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> SearchActionHandler.sendSearch(app, NUMBER, false));
        assertTrue(AbstractChainReceiver.searchInProgress);

        // The request SearchActionHandler makes once it has the number.
        Intent request = new Intent();
        request.putExtras(SyncHelper.createBundle(app, "search"));
        request.putExtra("phone", NUMBER);
        request.putExtra("isAb", false);
        request.putExtra("manualSearch", false);
        request.putExtra("searchFromWic", false);
        Intent reply = runRequest(request);

        JSONObject sent = new JSONObject(server.requests.get(0));
        assertEquals("search", sent.getString("command"));
        assertEquals(NUMBER, sent.getJSONObject("search").getString("phone"));
        assertEquals("own-clid", reply.getStringExtra("senderClidInit"));

        List<Object> parsed = CommandParser.parseCommands(app, new JSONObject(server.lastReply));
        apply(parsed, reply);

        Search search = config.getSearch();
        assertNotNull(search);
        assertEquals(NAME, search.getName());
        assertEquals(NUMBER, search.phoneNumber);
        assertFalse(AbstractChainReceiver.searchInProgress);
    }

    // Job 4: an error code in the server's reply shows its error, and nothing of the config is applied.
    @Test
    public void anErrorCodeReplyShowsItsErrorAndAppliesNothing() throws Exception {
        String[][] codes = {{"11", "Invalid binary id"},
                {"13", "Package name already in use by another ringhub account!"},
                {"14", "Invalid account id"}, {"15", "Invalid distributor id"},
                {"16", "Tampering detected!"}, {"99", "Stand-in server error"}};
        for (String[] code : codes) {
            server.returnCode = Integer.parseInt(code[0]);
            Intent request = new Intent();
            request.putExtras(SyncHelper.createBundle(app, "config"));
            Intent reply = runRequest(request);

            List<Object> parsed = CommandParser.parseCommands(app, new JSONObject(server.lastReply));
            apply(parsed, reply);

            assertEquals("Ringhub - " + code[1], ShadowToast.getTextOfLatestToast());
            assertFalse(config.isHandshakeDone());
            assertNull(config.getClid());
        }
    }

    // Job 4: a failed request (server gone) comes back as COMM_END with its error; the waiting search is released.
    @Test
    public void aFailedRequestComesBackWithItsErrorAndReleasesTheSearch() throws Exception {
        config.savePreference("clid", "own-clid");
        server.stop();
        AbstractChainReceiver.searchInProgress = true;
        Intent request = new Intent();
        request.putExtras(SyncHelper.createBundle(app, "search"));
        request.putExtra("phone", NUMBER);
        Intent reply = runRequest(request);

        assertNotNull(reply.getStringExtra("errorString"));
        assertNull(reply.getStringExtra("replyList"));
        deliver(reply);
        assertFalse(AbstractChainReceiver.searchInProgress);
        assertNull(config.getSearch());
    }
}
