/*
 * Stand-in for LitePal (org.litepal.LitePal), which is not served by Maven Central.
 * Only the call the app makes: LitePal.initialize(Context) from App.onCreate.
 */
package org.litepal;

import android.content.Context;

import org.litepal.tablemanager.Connector;

public final class LitePal {

    private LitePal() {
    }

    /** Keeps the application context for the database; must run before any DataSupport call. */
    public static void initialize(Context context) {
        Connector.init(context);
    }
}
