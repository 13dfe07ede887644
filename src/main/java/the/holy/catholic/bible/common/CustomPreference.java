/*
 * Subclasses the androidx Preference and forwards each of its three constructors unchanged to the
 * matching superclass one, so it behaves as a plain Preference.
 */
package the.holy.catholic.bible.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class CustomPreference extends Preference {

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    public CustomPreference(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public CustomPreference (Context context ){

        super(context);
    }


}
