/*
 * Runs a registered action after an object becomes phantom reachable. listenToObject pairs a
 * phantom reference to the object with its action in a map. A never-ending thread started by the
 * constructor polls the reference queue every 100 ms, takes each enqueued reference's action out
 * of the map and runs it. Both sides synchronize on this instance for map access.
 */
package com.smaato.sdk.core.util.memory;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Map;

/**
 * GC-based implementation of LeakProtection.
 */
final class LeakCleaner implements LeakProtection {

    private final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    /**
     * Keying on each reference keeps it strongly reachable until its action is taken, which a
     * PhantomReference needs in order to be enqueued.
     */
    private final Map<CleanupReference, Runnable> cleanupActions = new HashMap<>();

    LeakCleaner() {
        new Thread(
                () -> {
                    while (true) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // Ignored
                        }
                        CleanupReference ref;
                        while ((ref = (CleanupReference) referenceQueue.poll()) != null) {
                            // Only the polling thread calls tryClaim, so an action runs at most
                            // once per reference.
                            if (!ref.tryClaim()) {
                                continue;
                            }
                            Runnable action = takeRunnable(ref);
                            if (action != null) {
                                action.run();
                            }
                            ref.clear();
                        }
                    }
                }
        ).start();
    }

    private synchronized Runnable takeRunnable(CleanupReference reference) {
        return cleanupActions.remove(reference);
    }

    @Override
    public synchronized void listenToObject(Object o, Runnable runnable) {
        CleanupReference reference = new CleanupReference(o, referenceQueue);
        cleanupActions.put(reference, runnable);
    }


    private static final class CleanupReference<T> extends PhantomReference<T> {

        private boolean claimed;

        private CleanupReference(T referent, ReferenceQueue<? super T> references) {
            super(referent, references);
        }

        private boolean tryClaim() {
            if (claimed) {
                return false;
            } else {
                claimed = true;
                return true;
            }
        }
    }
}
