// Stand-in for the CircleProgressView library (not served by Maven Central): a spinning arc that
// shows its text while spinning, with the calls the screens make.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private boolean showTextWhileSpinning;
    private float barLength = 40f;
    private float start;
    private String text = "";

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(8f);
        barPaint.setColor(Color.parseColor("#FF9800"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(28f);
    }

    public void setShowTextWhileSpinning(boolean show) {
        showTextWhileSpinning = show;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * The mode changes nothing in this stub, unlike the library, where it chooses whether the view
     * shows the set text, the percentage or the value.
     */
    public void setTextMode(TextMode mode) {
    }

    /**
     * Ignored here, while the library shows or hides the unit beside the value.
     */
    public void setUnitVisible(boolean visible) {
    }

    public void setSpinningBarLength(float length) {
        barLength = length;
    }

    public void setTextTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = barPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (spinning) {
            canvas.drawArc(bounds, start, barLength * 4, false, barPaint);
            start = (start + 10) % 360;
            postInvalidateDelayed(40);
        }
        if (!spinning || showTextWhileSpinning) {
            canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
