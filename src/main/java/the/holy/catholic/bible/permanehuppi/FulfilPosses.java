/*
 * Shows the daily verse notification on action "1" and re-initialises SettingsHelper on action
 * "2". Null, empty and other actions do nothing. For "1" it reads the verse list from
 * BibleDatabase, saves it to prefs as one pipe-separated string, and builds collapsed and expanded
 * RemoteViews with a scaled background image. It then posts under a fixed ID: a tap opens
 * VerseActivity and an action button opens NotificationSettingsActivity. How the expanded view is
 * attached depends on the API level: the builder on Nougat and later, the built notification on
 * Lollipop to Marshmallow.
 */
package the.holy.catholic.bible.permanehuppi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.ArrayList;

import data.BibleDatabase;

import the.holy.catholic.bible.R;
import the.holy.catholic.bible.BibleApp;
import the.holy.catholic.bible.verse.VerseActivity;
import the.holy.catholic.bible.common.NotificationSettingsActivity;
import the.holy.catholic.bible.tirzastraigh.SettingsHelper;

/**
 * Shows bible verse as notification
 */
public class FulfilPosses extends BroadcastReceiver {

    /**
     * Assigned only on Lollipop and later; it is read later in the same onReceive to attach the
     * expanded layout.
     */
    private RemoteViews notificationViews;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (action != null) {

            if (!action.equals("")) {

                // Get instance of settingsHelper
                SettingsHelper settingsHelper = SettingsHelper.INSTANCE;

                // Just to be sure
                if (!settingsHelper.isSetUp(context)) settingsHelper.init(BibleApp.getContext());

                // Any action other than "1" or "2" falls through and does nothing.
                if (action.equals("1")) {

                    // Open database
                    BibleDatabase database = BibleDatabase.getInstance(context);
                    // The database is opened before any of the reads below.
                    database.open();
                    ArrayList<String> verse = database.getDailyVerse();
                    String CHANNEL_ID = context.getResources().getString(R.string.notification_channel_id);
                    NotificationManager notificationManager;

                    // An empty list posts nothing, but setLastShown below still runs.
                    if (verse.size() > 0) {

                        // A fixed ID makes each new daily verse replace the earlier notification
                        // instead of adding another.
                        int BIBLE_VERSE = 3010;
                        String verseText = verse.get(4);
                        String bookName = verse.get(3);
                        // Positions 0, 1 and 2 are parsed with parseInt, so a non-numeric entry
                        // throws before anything is posted.
                        int verseNumber = Integer.parseInt(verse.get(0));
                        int c_number = Integer.parseInt(verse.get(2));
                        int b_number = Integer.parseInt(verse.get(1));
                        int chapterCount = database.getChapterCount(b_number);
                        // For book name Ruth, chapter 1 and verse 16, this gives Ruth 1:16 "…"
                        // with the verse text inside the quotes.
                        String verseTitle = bookName + " " + c_number + ":" + verseNumber + " \"" + verseText + "\"";
                        int imgBg = settingsHelper.getBackgroundId(context);
                        SharedPreferences prefs = settingsHelper.getPrefs(context, getClass().getSimpleName());

                        // Save the shown verse
                        prefs.edit().putString("dailyVerse", b_number + "|" + database.getBookName(b_number) + "|" + c_number + "|" + verseNumber + "|" + imgBg + "|" + chapterCount + "|" + bookName + "|" + verseText).apply();

                        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Notification.Builder mBuilder;
                        int smallIcon;
                        int collapsedLayout;

                        Intent verseIntent = new Intent(context, VerseActivity.class);
                        verseIntent.putExtra("ChapQuant", chapterCount);
                        verseIntent.putExtra("v_text", verseText);
                        verseIntent.putExtra("b_name", bookName);
                        verseIntent.putExtra("v_number", verseNumber);
                        verseIntent.putExtra("c_number", c_number);
                        verseIntent.putExtra("b_id", b_number);
                        verseIntent.putExtra("imgBg", imgBg);
                        verseIntent.putExtra("from", "daily");
                        // Intent equality compares the action but not extras, so a time-based
                        // action keeps this PendingIntent from matching an older one that carries
                        // a stale verse.
                        verseIntent.setAction(Long.toString(System.currentTimeMillis()));

                        Intent notificationSettingsIntent = new Intent(context, NotificationSettingsActivity.class);
                        notificationSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        notificationSettingsIntent.putExtra("Daily", 1);

                        // Open verse on tap
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                context, (int) System.currentTimeMillis(),
                                verseIntent, PendingIntent.FLAG_ONE_SHOT
                        );

                        // Open the notification settings from the notification's settings action
                        PendingIntent settingsIntent = PendingIntent.getActivity(
                                context, (int) System.currentTimeMillis(),
                                notificationSettingsIntent, PendingIntent.FLAG_ONE_SHOT
                        );

                        // getSystemService may return null, so every use below is null-checked.
                        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        // Lollipop and above
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            notificationViews = new RemoteViews(
                                    context.getPackageName(),
                                    R.layout.notification_verse_expanded
                            );
                            String fullVerseText = "\"" + verseText + "\"";
                            String shortVerseText = bookName + " " + c_number + ":" + verseNumber;
                            notificationViews.setTextViewText(R.id.verse_text, fullVerseText);
                            notificationViews.setTextViewText(R.id.verse_reference, shortVerseText);
                            Bitmap originalBitmap = settingsHelper.getBackgroundBitmap(context, imgBg);
                            Bitmap scaledBitmap = settingsHelper.scaleBitmap(originalBitmap);
                            notificationViews.setImageViewBitmap(R.id.verse_background, scaledBitmap);
                            smallIcon = R.drawable.ic_notification;
                            collapsedLayout = R.layout.notification_verse_collapsed;

                        } else {

                            smallIcon = R.drawable.ic_launcher;
                            collapsedLayout = R.layout.notification_verse_legacy;
                        }

                        RemoteViews collapsedViews = new RemoteViews(context.getPackageName(), collapsedLayout);
                        // The collapsed text adds " (+)" after the quoted verse, which the
                        // expanded text leaves out.
                        String fullVerseText = "\"" + verseText + "\" (+)";
                        String shortVerseText = bookName + " " + c_number + ":" + verseNumber;
                        collapsedViews.setTextViewText(R.id.verse_text, fullVerseText);
                        collapsedViews.setTextViewText(R.id.verse_reference, shortVerseText);
                        // The background bitmap is fetched and scaled a second time for the
                        // collapsed views, separate from the expanded copy.
                        Bitmap originalBitmap = settingsHelper.getBackgroundBitmap(context, imgBg);
                        Bitmap scaledBitmap = settingsHelper.scaleBitmap(originalBitmap);
                        collapsedViews.setImageViewBitmap(R.id.verse_background, scaledBitmap);

                        // Priority and sound apply before Oreo; from Oreo on, the channel
                        // importance set below governs instead.
                        mBuilder = new Notification.Builder(context)
                                .setSmallIcon(smallIcon)
                                .setContentTitle(context.getResources().getString(R.string.daily_verse_title))
                                .setContentText(verseTitle)
                                .setAutoCancel(true)
                                .setContent(collapsedViews)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setSound(soundUri);

                        // Nougat and above
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                            mBuilder.setCustomBigContentView(notificationViews);
                        }

                        // Add pending intent for when the notification is clicked
                        mBuilder.setContentIntent(pendingIntent);
                        // The settings button reuses the small icon and the settings title string.
                        mBuilder.addAction(smallIcon, context.getResources().getString(R.string.settings_title), settingsIntent);

                        // Channel for Oreo and above
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            CharSequence name = context.getPackageName();
                            int importance = NotificationManager.IMPORTANCE_HIGH;
                            // The channel is named after the package name and uses the ID from the
                            // notification_channel_id string resource.
                            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

                            if (notificationManager != null) {
                                notificationManager.createNotificationChannel(mChannel);
                            }
                            mBuilder.setChannelId(CHANNEL_ID);
                        }

                        Notification notification = mBuilder.build();

                        // Between the Lollipop and Nougat checks, the expanded view goes on the
                        // built notification directly, since setCustomBigContentView needs API 24.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            // Fills in the expanded view for API 21 to 23, where
                            // setCustomBigContentView is unavailable.
                            notification.bigContentView = notificationViews;
                        }

                        if (notificationManager != null) {
                            notificationManager.notify(BIBLE_VERSE, notification);
                        }
                    }

                    // Runs whether or not a verse was found, with the simple class name of the
                    // receiving context.
                    database.setLastShown(context.getClass().getSimpleName());
                }

                else {

                    if (action.equals("2")) {

                        // Re-initialises SettingsHelper even when isSetUp already reported it as
                        // set up.
                        settingsHelper.init(BibleApp.getContext());
                    }
                }
            }
        }
    }
}
