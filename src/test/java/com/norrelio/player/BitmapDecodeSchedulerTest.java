/*
 * Tests BitmapDecodeScheduler while its worker is held inside busy's decode, so any bitmap added
 * later stays queued until finish is released. Before each test the scheduler is unsuspended and
 * busy is started; afterwards finish is released and suspension is lifted again, so the next test
 * starts from an idle worker.
 */
package com.norrelio.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The decode scheduler's one worker, kept busy by a decode that waits for the test. */
@RunWith(RobolectricTestRunner.class)
public class BitmapDecodeSchedulerTest {

    /**
     * decoding signals that the worker has entered busy's decode; finish holds it there until it
     * is counted down.
     */
    private final CountDownLatch decoding = new CountDownLatch(1), finish = new CountDownLatch(1);
    private final DrawableBitmap busy = new DrawableBitmap(null, "busy.jpg") {
        @Override public void decode() {
            decoding.countDown();
            try { finish.await(); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    };

    @Before
    public void workerBusy() throws Exception {
        BitmapDecodeScheduler.suspend(BitmapDecodeScheduler.NO_SUSPEND);
        BitmapDecodeScheduler.add(busy, BitmapDecodeScheduler.PRIORITY_HIGH);
        // Waits until the worker is really inside decode, so a later add cannot be taken up first.
        decoding.await();
    }

    @After
    public void workerFree() {
        finish.countDown();
        BitmapDecodeScheduler.suspend(BitmapDecodeScheduler.NO_SUSPEND);
    }

    private static Thread waitingFor(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.setDaemon(true);
        thread.start();
        while (thread.getState() != Thread.State.WAITING && thread.isAlive()) Thread.sleep(2);
        return thread;
    }

    @Test
    public void removingAQueuedBitmapWakesItsWaiters() throws Exception {
        DrawableBitmap queued = new DrawableBitmap(null, "queued.jpg");
        BitmapDecodeScheduler.add(queued, BitmapDecodeScheduler.PRIORITY_HIGH);
        Thread waiter = waitingFor(() -> BitmapDecodeScheduler.wait(queued));

        assertTrue(BitmapDecodeScheduler.remove(queued));
        waiter.join(2000);
        assertFalse("waiter still blocked", waiter.isAlive());
    }

    @Test
    public void aBitmapAddedAgainWhileItsOldDecodeEndsKeepsItsNewJob() throws Exception {
        Thread remover = waitingFor(() -> BitmapDecodeScheduler.remove(busy));
        // With the scheduler suspended at normal priority, the low-priority re-add is not started
        // when busy's old decode ends.
        BitmapDecodeScheduler.suspend(BitmapDecodeScheduler.PRIORITY_NORMAL);
        BitmapDecodeScheduler.add(busy, BitmapDecodeScheduler.PRIORITY_LOW);   // queued, not started

        finish.countDown();
        remover.join();
        // remove returning true shows that the job added again survived both the end of the old
        // decode and the earlier remover.
        assertTrue("new job still known", BitmapDecodeScheduler.remove(busy));
    }
}
