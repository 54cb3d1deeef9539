/*
 * Draws one bitmap through a single Matrix that starts as a fit-and-centre transform and then
 * collects the user's gestures. Every event goes to a ScaleGestureDetector, whose pinches post a
 * scale about the fingers' focus. Single-finger moves that are not part of a pinch post a
 * translation.
 */
package com.midatia.android.beautylib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture fitted into the view and centred; one finger moves it, two fingers zoom it.
 */
public class SandboxView extends View {
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    /**
     * The fit runs once, so later size changes keep the user's pan and zoom.
     */
    private boolean fitted = false;
    private float lastX, lastY;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale applies after the fit and earlier pans, so zooming happens about the
                // fingers' midpoint in view coordinates.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!fitted && w > 0 && h > 0) {
            // The smaller ratio fits the whole picture: a 1000x500 bitmap in a 400x400 view gets
            // min(0.4, 0.8) = 0.4, giving 400x200 and a translation of (0, 100).
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
            fitted = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap is skipped because drawing one throws.
        if (!bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects the current gesture.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                // The last point is updated on every move, even during a pinch, so a pan that
                // follows a pinch measures from the latest position and not from where the pinch
                // began.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Returning true for ACTION_DOWN is what keeps the later moves coming to this view.
        return true;
    }
}
