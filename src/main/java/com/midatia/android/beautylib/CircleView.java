/*
 * A custom view that draws one circle using the public Paint, which callers configure directly.
 */
package com.midatia.android.beautylib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View
{
    public Paint paint = new Paint();

    public CircleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CircleView(Context c)
    {
        super(c);
    }
    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Both centre coordinates use the width, so width 200 gives centre (100,100) and radius
        // 60; the height is never consulted.
        canvas.drawCircle(getWidth()/2, getWidth()/2, getWidth()*0.3F, paint);
    }
}
