/*
 * Runs a Runnable once, just before the view's next draw, and then removes itself. install
 * registers one instance both as a pre-draw listener on the view's current ViewTreeObserver and as
 * an attach-state listener. If the view is detached before it draws, the listeners are removed and
 * the Runnable never runs. The stored observer can stop being alive, so it is refreshed on attach,
 * and unregister falls back to the view's current observer.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PreDrawRunnable implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    private final View view;
    /**
     * Not final because onViewAttachedToWindow replaces it with the observer of the newly attached
     * hierarchy.
     */
    private ViewTreeObserver viewTreeObserver;
    private final Runnable runnable;

    private PreDrawRunnable(View view, Runnable runnable) {
        this.view = view;
        this.viewTreeObserver = view.getViewTreeObserver();
        this.runnable = runnable;
    }

    public static PreDrawRunnable install(View view, Runnable runnable) {
        if (view == null) {
            throw new NullPointerException("view == null");
        } else if (runnable == null) {
            throw new NullPointerException("runnable == null");
        } else {
            PreDrawRunnable listener = new PreDrawRunnable(view, runnable);
            view.getViewTreeObserver().addOnPreDrawListener(listener);
            view.addOnAttachStateChangeListener(listener);
            return listener;
        }
    }

    public void unregister() {
        // Removing a listener from a ViewTreeObserver that is no longer alive throws, so a dead
        // stored observer is bypassed in favour of the view's current one.
        if (this.viewTreeObserver.isAlive()) {
            this.viewTreeObserver.removeOnPreDrawListener(this);
        } else {
            this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        }

        this.view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public boolean onPreDraw() {
        // Unregistering before running means the runnable fires only once, even if it causes
        // another draw. Returning true lets the current frame draw.
        this.unregister();
        this.runnable.run();
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        this.viewTreeObserver = v.getViewTreeObserver();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Detached before any draw, so the runnable is dropped without running.
        this.unregister();
    }
}
