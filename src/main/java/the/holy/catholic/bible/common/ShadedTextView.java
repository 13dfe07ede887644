/*
 * Paints a translucent black box behind each laid-out line of text and then draws the text itself
 * over the boxes.
 */
package the.holy.catholic.bible.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShadedTextView extends AppCompatTextView {

    public ShadedTextView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {

        Layout layout = getLayout();

        if (layout != null) {

            int lineCount = layout.getLineCount();
            Rect rect = new Rect();
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // An alpha of 200 out of 255 makes the boxes about 78% opaque.
            paint.setAlpha(200);

            // Dark box behind each line of text
            for (int i = 0; i < lineCount; i++) {

                rect.top = getLayout().getLineTop(i);
                // Each box reaches 10 px past the line's left and right edges.
                rect.left = (int) (getLayout().getLineLeft(i) - 10);
                rect.right = (int) getLayout().getLineRight(i) + 10;
                // The extra line spacing is trimmed from every line except the last, leaving gaps
                // between boxes; a line bottom of 60 with spacingAdd 8 gives a box bottom of 52.
                rect.bottom = (int) (getLayout().getLineBottom(i) - (i + 1 == lineCount ? 0 : getLayout().getSpacingAdd()));
                canvas.drawRect(rect, paint);
            }
        }

        // Calling super last puts the text on top of the boxes; before layout exists, only the
        // text is drawn.
        super.draw(canvas);
    }
}
