package the.holy.catholic.bible.common;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it writes each event to Android's log.
 */
public class Tracker {

    public static final Tracker INSTANCE = new Tracker();

    public void logEvent(Context context, String category, String action, String label) {

        Log.i("Tracker", category + " / " + action + " / " + label);
    }
}
