package the.holy.catholic.bible.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import base.BaseActivity;

/**
 * Opens the settings screen and logs it as opened from a notification
 */
public class NotificationSettingsActivity extends BaseActivity {

    int modType;
    SharedPreferences prefs;

    @Override
    public void onBackPressed() {

        finish();
    }

    /**
     * Acts as a relay: it reads modType (default MODE_NIGHT_NO), logs the open, then starts SettingsActivity.
     * It does not finish itself here; back only finishes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Open prefs file
        prefs = getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        modType = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
        AppCompatDelegate.setDefaultNightMode(modType);
        Tracker.INSTANCE.logEvent(this, "Settings", "Open", "From notification");

        // Create new intent
        Intent intent = new Intent(NotificationSettingsActivity.this, SettingsActivity.class);
        // NO_HISTORY drops the settings screen from the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }
}
