package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calldorado.android.ad.AdResultSet;
import com.calldorado.android.ad.adaptor.DfpAdaptor;
import com.calldorado.data.AdProfileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The queue of loaded ads the waterfall fills and the after-call screen takes from. */
@RunWith(RobolectricTestRunner.class)
public class AdQueueTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private AdResultSet result(boolean fill, int priority, long timeStamp) {
        AdProfileModel profile = new AdProfileModel("dfp");
        profile.adKey = "/1/" + priority;
        return new AdResultSet(new DfpAdaptor(context, profile, null), fill, timeStamp, priority, profile,
                AdResultSet.LoadReason.CALL);
    }

    @Test
    public void fullQueueKeepsTheBestAdsAndDropsExpiredOnes() {
        AdQueue queue = new AdQueue();
        long now = System.currentTimeMillis();
        AdResultSet filled = result(true, 1, now);
        AdResultSet noFill = result(false, 0, now);
        queue.addAd(context, filled);
        queue.addAd(context, noFill);
        assertEquals(2, queue.size());
        assertTrue(queue.containsNoFillResults());

        // Full (two ads): a new fill takes the no-fill's place; the best priority comes out first.
        AdResultSet better = result(true, 0, now);
        queue.addAd(context, better);
        assertEquals(2, queue.size());
        assertFalse(queue.contains(noFill));
        assertSame(better, queue.consumeAd());
        assertSame(filled, queue.consumeAd());
        assertNull(queue.consumeAd());

        // An ad older than its profile's ad timeout is dropped when the next one comes in.
        AdResultSet old = result(true, 0, now - 2 * 3600000L);
        queue.addAd(context, old);
        queue.addAd(context, filled);
        assertEquals(1, queue.size());
        assertSame(filled, queue.get(0));
    }
}
