package the.holy.catholic.bible.permanehuppi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import the.holy.catholic.bible.tirzastraigh.SettingsHelper;

/**
 * Receives phone state changes
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    // Use singleton
    private final SettingsHelper settingsHelper = SettingsHelper.INSTANCE;

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts are ignored unless a session is active; even then the call-state extra is
        // only read, so behaviour never depends on it.
        if (settingsHelper.isSessionActive(context)) {

            // The call state is read but not acted on
            intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        }
    }
}
