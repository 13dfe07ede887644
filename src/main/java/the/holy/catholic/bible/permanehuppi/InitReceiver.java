package the.holy.catholic.bible.permanehuppi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import the.holy.catholic.bible.BibleApp;
import the.holy.catholic.bible.tirzastraigh.SettingsHelper;

/**
 * This class implements a broadcast receiver that initialises the settings helper
 */
public class InitReceiver extends BroadcastReceiver {

    /**
     * For any broadcast carrying an action, the settings helper is initialised again with the
     * application context.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (action != null) {

            // Get instance of settingsHelper
            SettingsHelper settingsHelper = SettingsHelper.INSTANCE;
            settingsHelper.init(BibleApp.getContext());
        }
    }
}
