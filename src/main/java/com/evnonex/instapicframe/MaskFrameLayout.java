/*
 * Composites its child views with a mask drawable. The drawable is rendered into a bitmap the size
 * of the layout, and after the children draw, that bitmap is painted over them with a Porter-Duff
 * mode, SRC_OUT unless setMode replaces it. The bitmap is rebuilt when the mask, the color or the
 * size changes, and it exists only once the layout has a measured size. Every constructor creates
 * the paint, which also switches the view to a software layer.
 */
package com.evnonex.instapicframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MaskFrameLayout extends FrameLayout {

    private Drawable mDrawableMask = null;

    /**
     * The mask drawn at the layout's measured size. It is null when no mask is set or the layout
     * is not measured yet, and dispatchDraw then draws no mask.
     */
    private Bitmap mFinalMask = null;

    private Paint mPaint = null;

    private PorterDuffXfermode mPorterDuffXferMode = null;

    /**
     * Tint for the mask; 0 means the drawable is drawn in its own colors.
     */
    private int mColor = 0;

    String mMaskName = "xyz";

    public MaskFrameLayout(Context context) {
        super(context);
        mPaint = createPaint();
    }

    public MaskFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = createPaint();
    }

    public MaskFrameLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        mPaint = createPaint();
    }

    public String getMaskName() {
        return mMaskName;
    }

    public void setMaskName(String mMaskName) {
        this.mMaskName = mMaskName;
    }

    public Drawable getmDrawableMask() {
        return mDrawableMask;
    }
    
    public Bitmap getMaskBitmap(){
    	return mFinalMask;
    }

    /**
     * The bitmap is built at once from the current measured size. Before the first measure it is
     * null, and onSizeChanged builds it later.
     */
    public void setmDrawableMask(Drawable maskDrawable) {
        mDrawableMask = maskDrawable;
        System.gc();
        mFinalMask = makeBitmapMask(mDrawableMask);

    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        invalidate();
    }

    public void setMode(PorterDuffXfermode mode) {
        mPorterDuffXferMode = null;
        mPorterDuffXferMode = mode;
    }

    public void setmColor(int color) {
        mColor = color;
    }

    public int getmColor() {
        return mColor;
    }

    private Paint createPaint() {
        mPorterDuffXferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        Paint maskpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Drawing into a software layer lets the mask's xfermode blend with the pixels the
        // children have just drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        maskpaint.setXfermode(mPorterDuffXferMode);
        return maskpaint;
    }

    private Bitmap makeBitmapMask(Drawable maskDrawable) {
    	    	
        Bitmap maskBitmap = null;
        if (maskDrawable != null && getMeasuredWidth() > 0
                && getMeasuredHeight() > 0) {

            maskBitmap = Bitmap.createBitmap(getMeasuredWidth(),
                    getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            final Canvas mask = new Canvas(maskBitmap);
            maskDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            // A nonzero color recolors the drawable's visible pixels with SRC_IN. The filter is
            // cleared after drawing, so the drawable keeps no filter after this call.
            if (mColor != 0) {
                maskDrawable.setColorFilter(mColor, PorterDuff.Mode.SRC_IN);
            } else {
                maskDrawable.clearColorFilter();
            }
                        
            maskDrawable.draw(mask);
            maskDrawable.clearColorFilter();
            
        }
        return maskBitmap;
    }

    /**
     * A null mask, which comes from a missing drawable or a zero size, leaves the current bitmap
     * in place.
     */
    private void swapBitmapMask(Bitmap mask) {
        if (mask != null) {
            System.gc();
            mFinalMask = mask;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setSize(w, h);
    }

    private void setSize(int w, int h) {
        if (w > 0 && h > 0 && mDrawableMask != null) {
            swapBitmapMask(makeBitmapMask(mDrawableMask));
        }
    }

    /**
     * The children draw first. The mask is then drawn over the whole view from 0,0, and the
     * xfermode is removed from the paint afterwards.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        System.gc();
        if (mFinalMask != null && mPaint != null) {
            mPaint.setXfermode(mPorterDuffXferMode);
            canvas.drawBitmap(mFinalMask, 0, 0, mPaint);
            mPaint.setXfermode(null);
        }
    }

    /**
     * Call this after setmColor so the new tint takes effect; it rebuilds the bitmap and redraws.
     */
    public void applyColor() {
        System.gc();
        mFinalMask = makeBitmapMask(mDrawableMask);
        invalidate();
    }
  
    
    /**
     * Replaces the mask with a pattern drawable and resets the tint to 0, so the pattern is drawn
     * in its own colors.
     */
    public void setPatternForBorder(Drawable patternDrawable) {
        mDrawableMask = patternDrawable;
        System.gc();
        mColor = 0;
        mFinalMask = makeBitmapMask(mDrawableMask);
        invalidate();
    }
    
}
