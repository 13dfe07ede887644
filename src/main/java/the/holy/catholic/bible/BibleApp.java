package the.holy.catholic.bible;

import android.app.Application;
import android.content.Context;

import the.holy.catholic.bible.tirzastraigh.SettingsHelper;

/**
 * The application: keeps its context for the classes that have none and sets up the settings helper
 */
public class BibleApp extends Application {

    private static Context context;

    public static Context getContext() {

        return context;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        context = getApplicationContext();
        SettingsHelper.INSTANCE.init(context);
    }
}
