/*
 * Stand-in for LitePal's org.litepal.tablemanager.Connector (LitePal is not served by Maven Central).
 * Owns the one SQLiteOpenHelper of the app's database "litepal.db"; tables are created per model
 * class by org.litepal.crud.DataSupport when first needed.
 */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class Connector {

    /**
     * This stub uses a fixed name and version 1, unlike LitePal, which takes the database name and
     * version from its litepal.xml configuration.
     */
    private static final String DATABASE_NAME = "litepal.db";

    private static Context context;
    private static SQLiteOpenHelper helper;

    private Connector() {
    }

    /**
     * Called by LitePal.initialize: keeps the application context. An earlier helper (from an
     * earlier Application, e.g. the previous Robolectric test) is dropped, not closed: its
     * connection may already be gone.
     */
    public static synchronized void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        helper = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) has not been called");
            }
            helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are created on first use by DataSupport.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
