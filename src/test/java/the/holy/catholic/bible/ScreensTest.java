/*
 * Opens each screen the way the app reaches it: the launcher's main activity, the settings
 * fragment's picker and list, the verse screen from a tapped notification, and the notification's
 * settings action. A final test draws ShadedTextView on a recording canvas. Screens are built with
 * Robolectric.buildActivity, and notifications come from AppTest.showDailyVerse, whose stored
 * "dailyVerse" fields the tests compare against.
 */
package the.holy.catholic.bible;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import fragment.SettingsFragment;
import the.holy.catholic.bible.common.NotificationSettingsActivity;
import the.holy.catholic.bible.common.SettingsActivity;
import the.holy.catholic.bible.common.ShadedTextView;
import the.holy.catholic.bible.verse.VerseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens, opened from where the app opens them
 */
public class ScreensTest extends AppTest {

    @Test
    public void launcherOpensTheSettingsAndHomeLeavesThem() throws Exception {

        // ExtraData is seeded so the launch must reset it to an empty string.
        biblePrefs().edit().putString("ExtraData", "verse").commit();
        Activity activity = launch();
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        // The collected texts go into the message so a failure shows what was on screen; "08:00"
        // is SettingsHelper's default time.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Settings", "Daily verse time", "08:00", "Daily verse frequency", "Every day")));
        assertEquals("", biblePrefs().getString("ExtraData", null));

        // The home item must finish the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingTimeAndFrequencyMovesTheAlarm() {

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // setup runs the lifecycle through resume, so the fragment is attached in R.id.container
        // by the time it is looked up.
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.findPreference("verTime").performClick();
        // performClick runs the click listener, which shows the picker as the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 5);
        // The positive button hands 21 and 5 to the listener, which formats "21:05", reschedules
        // and so saves the time.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("21:05", PreferenceManager.getDefaultSharedPreferences(app).getString("verTime", null));
        Calendar trigger = Calendar.getInstance();
        // The next scheduled alarm is the one just placed at 21:05, today or tomorrow.
        trigger.setTimeInMillis(nextAlarm().getTriggerAtMs());
        assertEquals(21, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, trigger.get(Calendar.MINUTE));

        // callChangeListener calls the listener with "week" directly, which is enough to
        // reschedule the alarm weekly.
        fragment.findPreference("verFreq").callChangeListener("week");
        assertEquals(7 * AlarmManager.INTERVAL_DAY, nextAlarm().getIntervalMs());
    }

    @Test
    public void notificationTapShowsTheVerse() {

        // The intent the notification would send on a tap is replayed to build VerseActivity.
        Intent tap = shadowOf(showDailyVerse().contentIntent).getSavedIntent();
        VerseActivity activity = Robolectric.buildActivity(VerseActivity.class, tap).setup().get();

        String[] saved = biblePrefs().getString("dailyVerse", "").split("\\|");
        assertEquals("\"" + saved[7] + "\"", ((TextView) activity.findViewById(R.id.verse_text)).getText().toString());
        assertEquals(saved[6] + " " + saved[2] + ":" + saved[3], ((TextView) activity.findViewById(R.id.verse_reference)).getText().toString());
        ImageView background = activity.findViewById(R.id.verse_background);
        // Field 4 of the stored line is the background resource id the drawable must come from.
        assertEquals(Integer.parseInt(saved[4]), shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void notificationSettingsApplyTheNightModeAndOpenTheSettings() {

        biblePrefs().edit().putInt("modType", AppCompatDelegate.MODE_NIGHT_YES).commit();
        Notification.Action action = showDailyVerse().actions[0];
        assertEquals("Settings", action.title.toString());
        Intent open = shadowOf(action.actionIntent).getSavedIntent();
        // Only create runs, which is enough for the activity to apply the mode and start
        // SettingsActivity.
        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class, open).create().get();

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The default night mode is process-wide, so it is reset to keep later tests unaffected.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void shadedTextDrawsADarkBoxBehindEachLaidOutLine() {

        ShadedTextView view = new ShadedTextView(app, null);
        view.setText("In the beginning\nwas the Word,\nand the Word was God.");
        List<Rect> boxes = new ArrayList<>();
        // The canvas records only rectangles drawn with alpha 200 and black RGB, the shading
        // boxes, and skips drawing them.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {

            @Override
            public void drawRect(Rect rect, Paint paint) {

                if (paint.getAlpha() == 200 && (paint.getColor() & 0xFFFFFF) == 0) boxes.add(new Rect(rect));
            }
        };
        view.draw(canvas);
        // Before measure and layout the view has no text layout, so no box may be drawn.
        assertTrue(boxes.isEmpty());

        // The view is exactly 400 pixels wide with free height, so the three text lines are laid
        // out before it draws again.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 400, view.getMeasuredHeight());
        view.draw(canvas);
        assertEquals(3, boxes.size());
        // The third box must span the third line from its top to its bottom.
        assertEquals(view.getLayout().getLineTop(2), boxes.get(2).top);
        assertEquals(view.getLayout().getLineBottom(2), boxes.get(2).bottom);
    }
}
