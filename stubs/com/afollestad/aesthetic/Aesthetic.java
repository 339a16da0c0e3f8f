/*
 * Stand-in for Aesthetic's com.afollestad.aesthetic.Aesthetic (not served by Maven Central).
 * Only what SettingsActivity calls: Aesthetic.get().colorAccent(int), which keeps the colour.
 */
package com.afollestad.aesthetic;

public final class Aesthetic {

    private static final Aesthetic INSTANCE = new Aesthetic();

    private volatile int colorAccent;

    private Aesthetic() {
    }

    public static Aesthetic get() {
        return INSTANCE;
    }

    public Aesthetic colorAccent(int color) {
        colorAccent = color;
        return this;
    }
}
