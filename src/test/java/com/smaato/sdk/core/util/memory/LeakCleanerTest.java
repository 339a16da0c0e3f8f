/*
 * Checks that LeakCleaner runs an object's action after that object has been garbage collected,
 * and not while the object is still strongly reachable.
 */
package com.smaato.sdk.core.util.memory;

import static org.junit.Assert.*;

import java.lang.ref.Reference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeakCleanerTest {
    @Test
    public void runsTheActionOnlyOnceTheObjectIsCollected() throws InterruptedException {
        LeakCleaner cleaner = new LeakCleaner();
        Object kept = new Object();
        CountDownLatch keptCleaned = new CountDownLatch(1);
        CountDownLatch droppedCleaned = new CountDownLatch(1);
        cleaner.listenToObject(kept, keptCleaned::countDown);
        // No reference to this new Object is kept, so it becomes collectable at once.
        cleaner.listenToObject(new Object(), droppedCleaned::countDown);
        // System.gc is only a request, so collection is retried up to 100 times with a 100ms wait
        // each, stopping as soon as the dropped object's action has run.
        for (int i = 0; i < 100 && droppedCleaned.getCount() > 0; i++) {
            System.gc();
            droppedCleaned.await(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, droppedCleaned.getCount());
        assertEquals(1, keptCleaned.getCount());
        // reachabilityFence keeps kept strongly reachable up to this point, so it cannot be
        // collected early and its latch must still read 1.
        Reference.reachabilityFence(kept);
    }
}
