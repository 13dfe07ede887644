/*
 * Shows the settings fragment in a themed window with a custom action bar title, and blanks the
 * ExtraData preference each time the screen resumes. onCreate sets the layout, applies the window
 * theme through the shared SettingsHelper, gets prefs from it under this class's simple name, and
 * then swaps a new SettingsFragment into the container.
 */
package the.holy.catholic.bible.common;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import base.BaseActivity;
import fragment.SettingsFragment;

import the.holy.catholic.bible.R;
import the.holy.catholic.bible.tirzastraigh.SettingsHelper;

/**
 * Hosts the settings screen
 */
public class SettingsActivity extends BaseActivity {

    private final SettingsHelper settingsHelper = SettingsHelper.INSTANCE;
    private SharedPreferences prefs;

    @Override
    public void onBackPressed() {

        // The transition is set before super.onBackPressed so it applies to this exit.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The theme goes on the window after setContentView, so the layout already exists when it
        // is applied.
        settingsHelper.applyWindowTheme(this, getWindow());

        // Get instance of prefs
        prefs = settingsHelper.getPrefs(this, getClass().getSimpleName());

        // Set up action bar
        ActionBar actionBar = getSupportActionBar();

        if (null != actionBar) {

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            // Inflated with a null parent, so the root's layout params come from setCustomView,
            // not from the XML.
            View mCustomView = LayoutInflater.from(this).inflate(R.layout.action_bar_title, null);
            TextView mTitleTextView = mCustomView.findViewById(R.id.action_bar_title);
            actionBar.setCustomView(mCustomView);
            actionBar.setDisplayShowCustomEnabled(true);
            mTitleTextView.setText(getResources().getString(R.string.settings_title));
        }

        // Runs on every onCreate, so after recreation a new fragment replaces the one the fragment
        // manager restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new SettingsFragment()).commit();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            // The up arrow finishes without the back transition, and super is still called
            // afterwards.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Blanks ExtraData on every resume, including the first, so a value left by an earlier
        // screen does not survive past this point.
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {

        super.onStop();
    }
}
