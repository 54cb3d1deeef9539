package com.midatia.android.beautylib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

/**
 * A zoomable image that, in DRAW mode, reports a tap with its picture coordinates (the zoom undone)
 * and the scale, as long as a brush is set; in IMAGE mode touches pan and zoom. It draws the spots
 * it is given over the picture, each centred on its point, and bakes them into the picture when
 * done. Before/after shows the original in place of the edit.
 */
public class ImageViewSpotSingleTap extends ImageViewTouch {

    public enum TouchMode {
        IMAGE, DRAW
    }

    public interface OnTapListener {
        void onTap(float[] coords, float scale);
    }

    private TouchMode drawMode = TouchMode.DRAW;
    private int brushSize = 0;
    private OnTapListener tapListener;
    private Bitmap imageBitmap;
    private ArrayList<Point> points = new ArrayList<>();
    private ArrayList<Bitmap> spots = new ArrayList<>();
    private ArrayList<Integer> sizes = new ArrayList<>();
    private boolean showOriginal = false;
    private Bitmap original;
    private final int touchSlop;
    private float downX, downY;

    public ImageViewSpotSingleTap(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void setOnTapListener(OnTapListener listener) {
        tapListener = listener;
    }

    public TouchMode getDrawMode() {
        return drawMode;
    }

    public void setDrawMode(TouchMode mode) {
        drawMode = mode;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawMode == TouchMode.IMAGE) {
            // the drag pans the picture, not the page around it
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // a tap, not a drag, with a brush set
                if (tapListener != null && brushSize > 0
                        && Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop) {
                    float[] coords = {event.getX(), event.getY()};
                    Matrix inverse = new Matrix();
                    getImageViewMatrix().invert(inverse);
                    inverse.mapPoints(coords);
                    tapListener.onTap(coords, getScale());
                }
                break;
        }
        return true;
    }

    /**
     * Shows spots[i] (sizes[i] wide) centred on points[i]. With isDone the spots are drawn into a
     * copy of the picture, which becomes the picture.
     */
    public void removeBlemish(boolean isDone, ArrayList<Path> paths, ArrayList<Point> points,
                              ArrayList<Bitmap> spots, ArrayList<Integer> sizes) {
        if (isDone) {
            if (imageBitmap != null) {
                Bitmap baked = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);
                drawSpots(new Canvas(baked), points, spots, sizes);
                this.points = new ArrayList<>();
                this.spots = new ArrayList<>();
                this.sizes = new ArrayList<>();
                setImageBitmap(baked);
            }
        } else {
            this.points = points;
            this.spots = spots;
            this.sizes = sizes;
        }
        invalidate();
    }

    public void isBeforeAndAfter(boolean show, Bitmap original) {
        showOriginal = show;
        this.original = original;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showOriginal && original != null) {
            canvas.save();
            canvas.concat(getImageViewMatrix());
            canvas.drawBitmap(original, 0, 0, null);
            canvas.restore();
            return;
        }
        super.onDraw(canvas);
        canvas.save();
        canvas.concat(getImageViewMatrix());
        drawSpots(canvas, points, spots, sizes);
        canvas.restore();
    }

    private static void drawSpots(Canvas canvas, ArrayList<Point> points, ArrayList<Bitmap> spots, ArrayList<Integer> sizes) {
        int count = Math.min(points.size(), Math.min(spots.size(), sizes.size()));
        for (int i = 0; i < count; i++) {
            Point point = points.get(i);
            float half = sizes.get(i) / 2f;
            canvas.drawBitmap(spots.get(i), point.x - half, point.y - half, null);
        }
    }
}
