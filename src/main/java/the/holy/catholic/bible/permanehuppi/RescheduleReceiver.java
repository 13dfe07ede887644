/*
 * On any broadcast with a non-null action, re-initialises SettingsHelper and schedules the daily
 * verse notification again. The time comes from the default shared preferences under verTime,
 * falling back to the helper's default time joined with a colon. The frequency comes from verFreq,
 * defaulting to "day". The target is named as permanehuppi.FulfilPosses.
 */
package the.holy.catholic.bible.permanehuppi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import the.holy.catholic.bible.BibleApp;
import the.holy.catholic.bible.tirzastraigh.SettingsHelper;

/**
 * This class implements a broadcast receiver that schedules the daily verse
 * notification again
 */
public class RescheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // These are the default shared preferences, not the BiblePreferences file opened
        // elsewhere.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String action = intent.getAction();

        if (action != null) {

            // Get instance of settingsHelper
            SettingsHelper settingsHelper = SettingsHelper.INSTANCE;
            settingsHelper.init(BibleApp.getContext());

            // If verTime is unset and getDefaultTime yields 8 and 30, the time passed is "8:30".
            // The string verTime is also passed as the last argument.
            settingsHelper.scheduleNotification(
                        1,
                        prefs.getString(
                                "verTime",
                                settingsHelper.getDefaultTime()[0] + ":" +
                                        settingsHelper.getDefaultTime()[1]
                        ),
                        context,
                        prefs.getString("verFreq", "day"),
                        "permanehuppi.FulfilPosses",
                        1,
                        "verTime"
                );
        }
    }
}
