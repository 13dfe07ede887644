/*
 * Fills the verse screen from the launching intent's extras: the background drawable id, the verse
 * text in quotes, and a "book chapter:verse" reference.
 */
package the.holy.catholic.bible.verse;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import the.holy.catholic.bible.R;

/**
 * Shows a verse over its background, as the daily verse notification hands it on
 */
public class VerseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verse);

        // Missing int extras read as 0 and missing strings join as "null"; b_name "John" with
        // c_number 3 and v_number 16 gives "John 3:16".
        Intent intent = getIntent();
        ((ImageView) findViewById(R.id.verse_background)).setImageResource(intent.getIntExtra("imgBg", 0));
        ((TextView) findViewById(R.id.verse_text)).setText("\"" + intent.getStringExtra("v_text") + "\"");
        ((TextView) findViewById(R.id.verse_reference)).setText(intent.getStringExtra("b_name") + " "
                + intent.getIntExtra("c_number", 0) + ":" + intent.getIntExtra("v_number", 0));
    }
}
