/*
 * Exercises the daily verse's receivers under Robolectric. Boot and locale changes go out through
 * sendBroadcast, and the main looper is idled so the registered receivers run. FulfilPosses and
 * PhoneStateReceiver are called directly. Results are read from the shadow alarm manager,
 * notification 3010 and the "dailyVerse" line in BiblePreferences, each test starting from
 * AppTest's fresh app and database.
 */
package the.holy.catholic.bible;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import data.BibleDatabase;
import the.holy.catholic.bible.permanehuppi.FulfilPosses;
import the.holy.catholic.bible.permanehuppi.PhoneStateReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily verse's receivers, called as the system calls them
 */
public class ReceiversTest extends AppTest {

    @Test
    public void bootSchedulesTheDailyVerseAtTheSavedTimeAndFrequency() {

        // commit writes before the broadcast goes out, so the boot receiver sees 07:45 weekly.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("verTime", "07:45").putString("verFreq", "week").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // alarm is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, trigger.get(Calendar.MINUTE));
        // Whatever the current hour, the first trigger lies within the next 24 hours: later today,
        // or tomorrow once 07:45 has passed.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // The alarm targets the receiver class with action "1", the same pair SettingsFragment
        // schedules.
        assertEquals(FulfilPosses.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getAction());
    }

    @Test
    public void dailyVersePostsAVerseFromTheDatabase() {

        Notification notification = showDailyVerse();

        // book number | database book name | chapter | verse | background | chapter count | book name | text
        String[] saved = biblePrefs().getString("dailyVerse", "").split("\\|");
        assertEquals(8, saved.length);
        // The reference joins the stored book name, chapter and verse, as in "Genesis 1:1".
        String reference = saved[6] + " " + saved[2] + ":" + saved[3];
        assertEquals("Verse of the day", notification.extras.getString(Notification.EXTRA_TITLE));
        // The collapsed text is the reference, a space, then the quoted verse text.
        assertEquals(reference + " \"" + saved[7] + "\"", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // bigContentView is a RemoteViews, so it is inflated into a throwaway parent to reach the
        // TextView.
        TextView expandedText = notification.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.verse_text);
        assertEquals("\"" + saved[7] + "\"", expandedText.getText().toString());
        assertEquals(R.layout.notification_verse_collapsed, notification.contentView.getLayoutId());
    }

    @Test
    public void dailyVerseExpandsOnLollipop() {

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 21 for the call and restored in finally, so later tests see the
        // real level even if the assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP);
        try {
            assertEquals(R.layout.notification_verse_expanded, showDailyVerse().bigContentView.getLayoutId());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void dailyVersePostsNothingWithoutVerses() {

        // With no verses the random pick finds nothing, and notification 3010 must not appear.
        BibleDatabase.getInstance(app).getWritableDatabase().execSQL("DELETE FROM verses");
        assertNull(showDailyVerse());
    }

    @Test
    public void localeChangeWritesTheSettingsDefaultsAgain() {

        // Clearing the default preferences first shows that the locale receiver writes "day" back.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("day", PreferenceManager.getDefaultSharedPreferences(app).getString("verFreq", null));
    }

    @Test
    public void phoneStateIsReadOnlyWhileTheAppIsInTheForeground() {

        List<String> read = new ArrayList<>();
        // The anonymous Intent records each extra key asked for, so the test can tell whether the
        // state was read.
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED) {

            @Override
            public String getStringExtra(String name) {

                read.add(name);
                return super.getStringExtra(name);
            }
        };
        new PhoneStateReceiver().onReceive(app, intent);
        // With Robolectric's own process list, the receiver must read EXTRA_STATE once and no
        // other extra.
        assertEquals(Collections.singletonList(TelephonyManager.EXTRA_STATE), read);

        // In the background the state is not read
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // This is an entry for this process id with cached importance, which is not
        // IMPORTANCE_FOREGROUND.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // Clearing leaves only the second call's reads.
        read.clear();
        new PhoneStateReceiver().onReceive(app, intent);
        assertTrue(read.isEmpty());
    }
}
