/*
 * Stand-in for com.savegame.SavesRestoringPortable (a repack marker, not served anywhere).
 * App.onCreate calls DoSmth(Context) first; it does nothing.
 */
package com.savegame;

import android.content.Context;

public final class SavesRestoringPortable {

    private SavesRestoringPortable() {
    }

    public static void DoSmth(Context context) {
    }
}
