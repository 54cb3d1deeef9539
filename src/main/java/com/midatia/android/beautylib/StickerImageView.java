/*
 * Builds a movable, resizable sticker as a FrameLayout stacking three children: a border view, the
 * image, and a scale handle pinned to the bottom-end corner. The layout box is always the image
 * size plus extraPadding, and the image and border sit inset by half of it on each side. Both
 * touch listeners share one last raw position, so each drag measures its change from the previous
 * event. Moving changes the view's x and y only, while scaling rewrites its layout params.
 */
package com.midatia.android.beautylib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.midatia.android.R;

/**
 * A sticker on a FrameLayout: its image's top-left corner lands at (x, y) of the parent, with
 * extraPadding around the image for a dashed border and a scale handle. Dragging the image moves
 * the sticker, dragging the handle scales it; a touch shows the border and handle again.
 */
public class StickerImageView extends FrameLayout {

    private final ImageView imageView;
    private final View border;
    private final ImageView scaleHandle;
    /**
     * scaleBy subtracts this from the layout width to recover the image width, so it must match
     * the padding added in the constructor.
     */
    private final int extraPadding;
    private Bitmap imageBitmap;
    private float lastRawX, lastRawY;

    public StickerImageView(Context context, int x, int y, Bitmap bmp, int extraPadding) {
        super(context);
        this.extraPadding = extraPadding;
        // With extraPadding 40 the inset is 20: the box is the bitmap size plus 40, and shifting
        // by -20 puts the image's top-left corner exactly at (x, y).
        int inset = extraPadding / 2;
        setLayoutParams(new FrameLayout.LayoutParams(bmp.getWidth() + extraPadding, bmp.getHeight() + extraPadding));
        setX(x - inset);
        setY(y - inset);

        border = new View(context);
        border.setBackgroundResource(R.drawable.sticker_border);
        // The border goes in first and the handle last, so the image draws over the border and the
        // handle draws on top and gets touches first where it overlaps the image.
        addView(border, insetParams(inset));

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, insetParams(inset));
        setImageBitmap(bmp);

        scaleHandle = new ImageView(context);
        scaleHandle.setImageResource(R.drawable.sticker_scale);
        // The handle is at least 24 px, so when the inset is smaller it covers part of the image's
        // corner.
        int handle = Math.max(inset, 24);
        addView(scaleHandle, new LayoutParams(handle, handle, Gravity.BOTTOM | Gravity.END));

        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    enable();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // Raw screen coordinates are used because the view moves under the finger, so
                    // its local coordinates would shift with every step.
                    setX(getX() + event.getRawX() - lastRawX);
                    setY(getY() + event.getRawY() - lastRawY);
                }
                // Recording on ACTION_DOWN too makes the first move measure from the touch point
                // rather than from an earlier drag.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            }
        });
        scaleHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // Only horizontal movement scales; the height follows from the aspect ratio in
                    // scaleBy.
                    scaleBy(event.getRawX() - lastRawX);
                }
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            }
        });
    }

    private LayoutParams insetParams(int inset) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(inset, inset, inset, inset);
        return params;
    }

    /** Widens the image by dx pixels, keeping its picture's aspect ratio and its top-left corner. */
    private void scaleBy(float dx) {
        ViewGroup.LayoutParams params = getLayoutParams();
        int imageWidth = params.width - extraPadding;
        // For a 200x100 bitmap with extraPadding 40 and width 240, dx 50 gives newWidth 250, so
        // the width becomes 290 and the height 100*250/200 + 40 = 165. Both sides stay at least 8,
        // and x and y are untouched, so the box grows right and down.
        int newWidth = Math.max(8, Math.round(imageWidth + dx));
        params.width = newWidth + extraPadding;
        params.height = Math.max(8, Math.round((float) imageBitmap.getHeight() * newWidth / imageBitmap.getWidth())) + extraPadding;
        setLayoutParams(params);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    private void enable() {
        border.setVisibility(VISIBLE);
        scaleHandle.setVisibility(VISIBLE);
    }

    /** Hides the border and the handle, so only the image is drawn. */
    public void disableAll() {
        // INVISIBLE keeps the children's layout space, so the image does not move when they are
        // hidden.
        border.setVisibility(INVISIBLE);
        scaleHandle.setVisibility(INVISIBLE);
    }

    public void removeSticker() {
        ViewGroup parent = (ViewGroup) getParent();
        // The call does nothing when the sticker is already detached.
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
