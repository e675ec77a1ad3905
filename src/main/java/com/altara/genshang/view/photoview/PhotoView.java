/*
 * The image starts as FIT_CENTER. On the first pinch, the view copies the matrix FIT_CENTER
 * produced and switches to MATRIX mode, so zooming begins from what is on screen. Each later pinch
 * multiplies that matrix by the gesture's scale factor about the fingers' focus point.
 */
package com.altara.genshang.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits the view and zooms with two fingers.
 */
public class PhotoView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // Copying the current image matrix before switching keeps the picture where
                    // FIT_CENTER placed it; an identity matrix in MATRIX mode would draw it
                    // unscaled at the top-left.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // postScale composes with earlier pinches, so a factor of 1.1 applied twice gives
                // 1.21 overall.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true, even for ACTION_DOWN, keeps the following move events coming to this
        // view, and the detector needs them to see a pinch.
        return true;
    }
}
