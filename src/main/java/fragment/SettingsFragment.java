/*
 * Builds the settings screen from R.xml.settings and keeps the daily verse's alarm in step with
 * it. A click on the time opens a 24-hour picker seeded with the stored time. Picking a time shows
 * it and reschedules through the shared SettingsHelper, which also stores it. A new frequency
 * reschedules with the stored time.
 */
package fragment;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Locale;

import the.holy.catholic.bible.R;
import the.holy.catholic.bible.common.CustomPreference;
import the.holy.catholic.bible.tirzastraigh.SettingsHelper;

/**
 * The settings: the daily verse's time, picked in a dialog, and its frequency
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    private final SettingsHelper settingsHelper = SettingsHelper.INSTANCE;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        setPreferencesFromResource(R.xml.settings, rootKey);
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        CustomPreference timePreference = findPreference("verTime");
        Preference frequencyPreference = findPreference("verFreq");
        timePreference.setSummary(getTime(prefs));

        // Pick the time, then reschedule at it
        timePreference.setOnPreferenceClickListener(preference -> {

            // The picker needs whole numbers, so the "HH:mm" text is split at the colon; "08:00"
            // gives 8 and 0.
            String[] time = getTime(prefs).split(":");
            new TimePickerDialog(getContext(), (view, hour, minute) -> {

                // Locale.US keeps ASCII digits; hour 9 and minute 5 become "09:05", the form that
                // getTime's split and scheduleNotification parse.
                String newTime = String.format(Locale.US, "%02d:%02d", hour, minute);
                preference.setSummary(newTime);
                reschedule(newTime, prefs.getString("verFreq", "day"));
            }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true).show();
            return true;
        });

        // Reschedule at the new frequency, which the preference then saves
        frequencyPreference.setOnPreferenceChangeListener((preference, newValue) -> {

            // The new value is not yet saved when this listener runs, so it is passed on rather
            // than read back from prefs.
            reschedule(getTime(prefs), (String) newValue);
            return true;
        });
    }

    private String getTime(SharedPreferences prefs) {

        return prefs.getString("verTime", settingsHelper.getDefaultTime()[0] + ":" + settingsHelper.getDefaultTime()[1]);
    }

    private void reschedule(String time, String frequency) {

        // Request code 1 with the same receiver and action each time gives an equal PendingIntent,
        // so the alarm manager replaces the earlier alarm instead of adding a second one.
        settingsHelper.scheduleNotification(1, time, requireContext(), frequency, "permanehuppi.FulfilPosses", 1, "verTime");
    }
}
