package com.out.multitouch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for ClipArt of the multitouch sticker library (package com.out.multitouch), which no
 * served package provides. A view of the given size that shows a bitmap in its middle. A finger on
 * the bitmap selects it and drags it, two fingers scale and rotate it, and the handle at the
 * bitmap's lower right corner scales and rotates it with one finger. While selected it draws a
 * border and the handle; disableAll hides them. Touching the bitmap first runs the view's click
 * listener, so a caller can deselect the others; touches beside the bitmap pass through.
 */
public class ClipArt extends View {

    private static final int NONE = 0, DRAG = 1, HANDLE = 2, PINCH = 3;

    private final Bitmap bitmap;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private boolean selected;
    private int mode = NONE;
    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;

    public ClipArt(Context context, Bitmap bitmap, int width, int height, boolean selected) {
        super(context);
        this.bitmap = bitmap;
        this.selected = selected;
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(handleRadius / 6);
        borderPaint.setColor(Color.rgb(30, 136, 229));
        handlePaint.setColor(Color.rgb(30, 136, 229));
    }

    /** Hides the border and the handle. */
    public void disableAll() {
        selected = false;
        invalidate();
    }

    /** The bitmap's place: centred, at its own size, scaled down only to fit the view. */
    private RectF imageRect() {
        float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = imageRect();
        canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
        if (selected) {
            canvas.drawRect(rect, borderPaint);
            canvas.drawCircle(rect.right, rect.bottom, handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Points in the parent's frame (less this view's left and top), so they don't move as the
        // view itself moves, turns or grows.
        MotionEvent e = MotionEvent.obtain(event);
        e.transform(getMatrix());
        float centerX = getWidth() / 2f + getTranslationX(), centerY = getHeight() / 2f + getTranslationY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF rect = imageRect();
                boolean onBitmap = rect.contains(event.getX(), event.getY());
                // on the bitmap the handle reaches half its shorter side at most, so its middle drags
                float reach = onBitmap ? Math.min(2 * handleRadius, Math.min(rect.width(), rect.height()) / 2) : 2 * handleRadius;
                boolean onHandle = selected && Math.hypot(event.getX() - rect.right, event.getY() - rect.bottom) <= reach;
                if (!onHandle && !onBitmap) {
                    e.recycle();
                    return false;
                }
                performClick();
                selected = true;
                invalidate();
                mode = onHandle ? HANDLE : DRAG;
                lastX = e.getX();
                lastY = e.getY();
                startGesture(centerX, centerY, lastX, lastY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode != NONE && e.getPointerCount() == 2) {
                    mode = PINCH;
                    startGesture(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    setTranslationX(getTranslationX() + e.getX() - lastX);
                    setTranslationY(getTranslationY() + e.getY() - lastY);
                    lastX = e.getX();
                    lastY = e.getY();
                } else if (mode == HANDLE) {
                    turnAndScale(centerX, centerY, e.getX(), e.getY());
                } else if (mode == PINCH && e.getPointerCount() >= 2) {
                    turnAndScale(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        e.recycle();
        return true;
    }

    private void startGesture(float x0, float y0, float x1, float y1) {
        startDistance = (float) Math.hypot(x1 - x0, y1 - y0);
        startAngle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
        startScale = getScaleX();
        startRotation = getRotation();
    }

    private void turnAndScale(float x0, float y0, float x1, float y1) {
        if (startDistance == 0) {
            return;
        }
        float scale = startScale * (float) Math.hypot(x1 - x0, y1 - y0) / startDistance;
        setScaleX(scale);
        setScaleY(scale);
        setRotation(startRotation + (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0)) - startAngle);
    }
}
