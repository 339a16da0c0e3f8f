/*
 * Saves the default alarm tag from its text field to preferences while the user types; only
 * onTextChanged writes, and the other two callbacks just check their argument.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.internal.Intrinsics;
import unnamed.PreferenceHelper;

public final class TagTextWatcher implements TextWatcher {

    TagTextWatcher() {}

    @Override
    public void afterTextChanged(Editable s) {
        Intrinsics.checkNotNullParameter(s, "s");
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after) {
        Intrinsics.checkNotNullParameter(s, "s");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(s, "s");
        // Runs on every edit, so the stored tag always matches the current field text.
        PreferenceHelper.putString("default_ring_tag", s.toString());
    }
}
