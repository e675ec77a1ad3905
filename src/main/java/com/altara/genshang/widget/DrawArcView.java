/*
 * Paints a full ring in the line colour, then a round-capped arc in the accent colour on top of
 * it, starting at 12 o'clock. setmSweepAngle turns the two counts into the arc's degrees and
 * redraws. The ring is drawn inside the largest square that fits within the padding.
 */
package com.altara.genshang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.altara.genshang.R;

/**
 * A small ring whose coloured arc shows the confirmed share of a notice's recipients.
 */
public class DrawArcView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /** Degrees of the coloured arc, clockwise from 12 o'clock. */
    private float mSweepAngle;

    public DrawArcView(Context context) {
        this(context, null);
    }

    public DrawArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 2.5 dp, which is 5 px at density 2.
        float stroke = 2.5f * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(getResources().getColor(R.color.line));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(getResources().getColor(R.color.color_1fbad1));
    }

    /**
     * @param sureCount  how many confirmed
     * @param totalCount how many received it; none (0) counts as all confirmed, as the text beside it says
     */
    public void setmSweepAngle(int sureCount, int totalCount) {
        if (totalCount <= 0) {
            mSweepAngle = 360f;
        } else {
            // The confirmed count is clamped to 0..total first: 3 of 8 gives 135°, 10 of 8 gives
            // 360°, and -1 gives 0°.
            mSweepAngle = 360f * Math.max(0, Math.min(sureCount, totalCount)) / totalCount;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square is centred in the padded area and inset by half the stroke so the stroke
        // stays inside it; a 100×60 view with no padding and a 5 px stroke gets size 60, left 20,
        // and oval (22.5, 2.5, 77.5, 57.5).
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        // The background ring is drawn first so the coloured arc lies on top.
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // With nothing confirmed, no coloured arc is drawn.
        if (mSweepAngle > 0) {
            // On the canvas, 0° points to 3 o'clock and angles run clockwise, so −90 starts the
            // arc at 12 o'clock.
            canvas.drawArc(oval, -90, mSweepAngle, false, arcPaint);
        }
    }
}
