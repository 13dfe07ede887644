/*
 * Groups the app's settings logic in one eager singleton. init keeps the application context and
 * writes the settings screen's defaults. scheduleNotification turns an "HH:mm" time and a
 * frequency into a repeating wake-up alarm that broadcasts to a named receiver, then stores the
 * time. getBackgroundId, getBackgroundBitmap and scaleBitmap pick, decode and shrink a background.
 * isSessionActive reads the process list to tell whether the app is in front.
 */
package the.holy.catholic.bible.tirzastraigh;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;
import android.util.TypedValue;
import android.view.Window;

import androidx.preference.PreferenceManager;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

import the.holy.catholic.bible.R;

/**
 * Holds the app's settings: preferences, theme, the daily verse's alarm and its backgrounds
 */
public class SettingsHelper {

    public static final SettingsHelper INSTANCE = new SettingsHelper();

    /** The largest side, in pixels, of a notification's background. */
    private static final int NOTIFICATION_SIZE = 512;

    private final Random random = new Random();
    /**
     * Set by init; isSetUp only reports whether init has run.
     */
    private Context context;

    private SettingsHelper() {
    }

    /**
     * Keeps the application context and writes the settings screen's defaults.
     */
    public void init(Context context) {

        this.context = context.getApplicationContext();
        // With readAgain true the defaults are applied on every call, yet keys that already hold a
        // value keep it, so only missing settings are filled.
        PreferenceManager.setDefaultValues(this.context, R.xml.settings, true);
    }

    public boolean isSetUp(Context context) {

        return this.context != null;
    }

    public SharedPreferences getPrefs(Context context, String caller) {

        // This is a private file, separate from the default preferences where the settings screen
        // and scheduleNotification keep their values.
        return context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    public void applyWindowTheme(Activity activity, Window window) {

        TypedValue colour = new TypedValue();

        // Resolving with references followed gives the final colour value; a theme without the
        // attribute leaves the status bar as it is.
        if (activity.getTheme().resolveAttribute(R.attr.colorPrimaryDark, colour, true)) {

            window.setStatusBarColor(colour.data);
        }
    }

    public String[] getDefaultTime() {

        return new String[]{"08", "00"};
    }

    /**
     * Repeats the broadcast of action to the receiver at the next time ("HH:mm"), daily or weekly,
     * and saves the time under key.
     */
    public void scheduleNotification(int requestCode, String time, Context context, String frequency, String receiver, int action, String key) {

        // The time must be "HH:mm", so "07:45" gives hour 7 and minute 45; text without a colon,
        // or without digits, throws from the index or the parse.
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // A time already gone today fires tomorrow
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_YEAR, 1);

        // "week" repeats every 604,800,000 ms (7 days); any other value, null included, repeats
        // daily.
        long interval = "week".equals(frequency) ? AlarmManager.INTERVAL_DAY * 7 : AlarmManager.INTERVAL_DAY;
        // The receiver is named relative to the app's package, so "permanehuppi.FulfilPosses"
        // targets the.holy.catholic.bible.permanehuppi.FulfilPosses; the action is the number as
        // text, such as "1".
        Intent intent = new Intent().setClassName(context, "the.holy.catholic.bible." + receiver).setAction(String.valueOf(action));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts wall-clock time and wakes the device; the first trigger is the day and
        // time computed above.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);

        // apply updates the in-memory value at once and writes the file asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, time).apply();
    }

    /**
     * A background drawable taken at random from R.array.backgrounds.
     */
    public int getBackgroundId(Context context) {

        TypedArray backgrounds = context.getResources().obtainTypedArray(R.array.backgrounds);
        // The index is uniform over the array. An entry that is not a resource gives 0, and an
        // empty array makes nextInt throw.
        int id = backgrounds.getResourceId(random.nextInt(backgrounds.length()), 0);
        // The id is read before recycling, which returns the TypedArray for reuse.
        backgrounds.recycle();
        return id;
    }

    public Bitmap getBackgroundBitmap(Context context, int id) {

        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    /**
     * Scales the bitmap down, keeping its proportions, until neither side passes a notification's size.
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {

        // The longest side sets the scale: 1024 by 768 gives 512 / 1024 = 0.5 and a 512 by 384
        // result.
        float scale = (float) NOTIFICATION_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());

        // A bitmap whose longest side is 512 or less comes back as the same object and is never
        // enlarged.
        if (scale >= 1) return bitmap;

        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * Whether the app's process is in the foreground.
     */
    public boolean isSessionActive(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

        if (processes == null) return false;

        for (ActivityManager.RunningAppProcessInfo process : processes) {

            if (process.pid == Process.myPid()) {

                // Only this process's own entry counts, and only at IMPORTANCE_FOREGROUND; visible
                // or service importance gives false, as does a null list or a missing entry.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }

        return false;
    }
}
