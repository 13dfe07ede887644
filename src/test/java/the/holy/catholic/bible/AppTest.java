package the.holy.catholic.bible;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;

import data.BibleDatabase;
import the.holy.catholic.bible.permanehuppi.FulfilPosses;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in a new app, as Robolectric starts it, with a new database
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void setUpApp() {

        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The database singleton outlives Robolectric's app, so the next test's app opens its own.
     */
    @After
    public void forgetDatabase() throws Exception {

        Field instance = BibleDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Opens the activity that the manifest marks MAIN/LAUNCHER, as the phone's launcher does.
     */
    protected Activity launch() throws ClassNotFoundException {

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The app's "BiblePreferences" file, where the daily verse line and modType are kept.
     */
    protected SharedPreferences biblePrefs() {

        return app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    protected ShadowAlarmManager.ScheduledAlarm nextAlarm() {

        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    /**
     * Delivers the daily verse's broadcast, action "1", and returns notification 3010 or null.
     */
    protected Notification showDailyVerse() {

        new FulfilPosses().onReceive(app, new Intent("1"));
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(notificationManager).getNotification(3010);
    }

    /**
     * The texts of the shown TextViews under view, in order.
     */
    public static void collectTexts(View view, List<String> texts) {

        if (!view.isShown()) return;

        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());

        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
