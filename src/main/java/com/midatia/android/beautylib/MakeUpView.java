package com.midatia.android.beautylib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import com.midatia.android.utils.ResizeImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture being made up and holds what the eye tools work on. Three pictures: the saved
 * session (the last committed edit), the session (the edit under way) and the filter picture (the
 * one on screen, which applyFilter brings up to date and the save methods write). The *Init
 * methods lay out each tool's rects, paths and masks from the eye landmarks; without landmarks
 * they leave them empty.
 */
public class MakeUpView extends View {

    public enum BEAUTY_MODE {
        NONE, APPLY
    }

    public Bitmap filterBitmap;
    public Canvas filterCanvas;
    public Bitmap sessionBitmap;
    public Canvas sessionCanvas;
    public Bitmap savedSessionBitmap;
    public Canvas tmpCanvas = new Canvas();
    public int progress;

    public Face face;
    public Rect faceRect = new Rect();
    public List<Landmark> eyeLeftLandmarks = new ArrayList<>();
    public List<Landmark> eyeRightLandmarks = new ArrayList<>();

    public Paint paintBtm;
    public Paint BpaintPath;
    public Paint BrectPaint;

    // eye colour: a lens eyeRadius wide, placed at the pupil and clipped to the eye outline
    public int[] eyeLensMaskPix;
    public Bitmap eyeLensMask;
    public Bitmap eyeLens;
    public Canvas eyeLensCanvas;
    public Bitmap eyeColorLeftBp, eyeColorRightBp;
    public Rect leftMaskRect = new Rect(), rightMaskRect = new Rect();
    public PointF pupilLeft, pupilRight;
    public int eyeRadius;
    /** The eye outlines in the coordinates of their mask rects (which are the bright rects). */
    public Path eyeLeftPath, eyeRightPath;

    public Rect enlargeLeftRect = new Rect(), enlargeRightRect = new Rect();
    public Rect brightLeftRect = new Rect(), brightRightRect = new Rect();

    // dark circles: the patch under each eye, from the picture as last committed, and an oval in it
    public Bitmap leftEyeBag, rightEyeBag;
    public Path leftEyeBagPath, rightEyeBagPath;
    public Rect leftRectBag = new Rect(), rightRectBag = new Rect();

    public boolean isInitEyeColor = false, isInitEnlarge = false, isInitBrighten = false, isInitDarkCircle = false;

    public MakeUpView(Context context, Bitmap source) {
        super(context);
        filterBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        filterCanvas = new Canvas(filterBitmap);
        sessionBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        sessionCanvas = new Canvas(sessionBitmap);
        savedSessionBitmap = source.copy(Bitmap.Config.ARGB_8888, true);

        paintBtm = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        BpaintPath = new Paint(Paint.ANTI_ALIAS_FLAG);
        BpaintPath.setColor(Color.BLACK);
        BpaintPath.setStyle(Paint.Style.FILL);
        BpaintPath.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
        BrectPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        BrectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void EyeColorInit() {
        isInitEyeColor = true;
        if (eyeLeftLandmarks.isEmpty() || eyeRightLandmarks.isEmpty()) {
            return;
        }
        leftMaskRect = eyeRect(eyeLeftLandmarks);
        rightMaskRect = eyeRect(eyeRightLandmarks);
        eyeColorLeftBp = Bitmap.createBitmap(leftMaskRect.width(), leftMaskRect.height(), Bitmap.Config.ARGB_8888);
        eyeColorRightBp = Bitmap.createBitmap(rightMaskRect.width(), rightMaskRect.height(), Bitmap.Config.ARGB_8888);
        pupilLeft = BeautyHelper.centre(eyeLeftLandmarks);
        pupilRight = BeautyHelper.centre(eyeRightLandmarks);
        // the iris is about as wide as the eye is open
        eyeRadius = Math.max(4, Math.round(eyeOpening(eyeLeftLandmarks) * 1.2f));
        eyeLens = Bitmap.createBitmap(eyeRadius, eyeRadius, Bitmap.Config.ARGB_8888);
        eyeLensMask = Bitmap.createBitmap(eyeRadius, eyeRadius, Bitmap.Config.ARGB_8888);
        // The lens texture in the alpha channel: none over the pupil and outside the iris, radial
        // streaks in between, fading at the rim.
        eyeLensMaskPix = new int[eyeRadius * eyeRadius];
        float half = eyeRadius / 2f;
        for (int y = 0; y < eyeRadius; y++) {
            for (int x = 0; x < eyeRadius; x++) {
                float dx = x + 0.5f - half, dy = y + 0.5f - half;
                float d = (float) Math.sqrt(dx * dx + dy * dy) / half;
                float alpha = 0;
                if (d > 0.35f && d < 1f) {
                    alpha = (0.85f + 0.15f * (float) Math.cos(12 * Math.atan2(dy, dx))) * (1 - 0.3f * d);
                    if (d > 0.85f) {
                        alpha *= (1 - d) / 0.15f;
                    }
                }
                eyeLensMaskPix[y * eyeRadius + x] = Math.round(alpha * 255) << 24 | 0xFFFFFF;
            }
        }
    }

    public void EnlargeEyesInit() {
        isInitEnlarge = true;
        if (eyeLeftLandmarks.isEmpty() || eyeRightLandmarks.isEmpty()) {
            return;
        }
        enlargeLeftRect = enlargeRect(eyeLeftLandmarks);
        enlargeRightRect = enlargeRect(eyeRightLandmarks);
    }

    public void BrightenEyesInit() {
        isInitBrighten = true;
        if (eyeLeftLandmarks.isEmpty() || eyeRightLandmarks.isEmpty()) {
            return;
        }
        brightLeftRect = eyeRect(eyeLeftLandmarks);
        brightRightRect = eyeRect(eyeRightLandmarks);
        eyeLeftPath = BeautyHelper.drawPath(eyeLeftLandmarks);
        eyeLeftPath.offset(-brightLeftRect.left, -brightLeftRect.top);
        eyeRightPath = BeautyHelper.drawPath(eyeRightLandmarks);
        eyeRightPath.offset(-brightRightRect.left, -brightRightRect.top);
    }

    public void DarkCirclesInit() {
        isInitDarkCircle = true;
        if (eyeLeftLandmarks.isEmpty() || eyeRightLandmarks.isEmpty()) {
            return;
        }
        leftRectBag = bagRect(eyeLeftLandmarks);
        rightRectBag = bagRect(eyeRightLandmarks);
        if (!leftRectBag.isEmpty() && !rightRectBag.isEmpty()) {
            takeEyeBags(savedSessionBitmap);
            leftEyeBagPath = new Path();
            leftEyeBagPath.addOval(new RectF(0, 0, leftRectBag.width(), leftRectBag.height()), Path.Direction.CW);
            rightEyeBagPath = new Path();
            rightEyeBagPath.addOval(new RectF(0, 0, rightRectBag.width(), rightRectBag.height()), Path.Direction.CW);
        }
    }

    /** The patches under the eyes, once laid out, taken from the picture given. */
    private void takeEyeBags(Bitmap picture) {
        if (!leftRectBag.isEmpty() && !rightRectBag.isEmpty()) {
            leftEyeBag = Bitmap.createBitmap(picture, leftRectBag.left, leftRectBag.top, leftRectBag.width(), leftRectBag.height());
            rightEyeBag = Bitmap.createBitmap(picture, rightRectBag.left, rightRectBag.top, rightRectBag.width(), rightRectBag.height());
        }
    }

    /**
     * Shows the session: the edit under way goes onto the screen's picture. The eye lens is
     * cleared, so the next colour is drawn onto it afresh rather than over this one.
     */
    public void applyFilter() {
        filterCanvas.drawBitmap(sessionBitmap, 0, 0, null);
        if (eyeLens != null) {
            eyeLens.eraseColor(Color.TRANSPARENT);
        }
    }

    /**
     * The save methods write the screen's picture, which the caller commits, so the dark-circle
     * patches are taken again from it.
     */
    public Uri saveImagetoGallery_lipss(Context context, String folderName, String name) {
        takeEyeBags(filterBitmap);
        return new ResizeImage().saveImagetoGallery2(context, folderName, filterBitmap, name);
    }

    public String saveBitmap() {
        takeEyeBags(filterBitmap);
        return new ResizeImage().saveBitmap(getContext(), AppUtils.TEMP_FOLDER_NAME, filterBitmap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(filterBitmap.getWidth(), filterBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(filterBitmap, 0, 0, null);
    }

    /** The eye's bounds, 2 px wider each way, within the picture. */
    private Rect eyeRect(List<Landmark> eye) {
        RectF bounds = bounds(eye);
        return clamped((int) Math.floor(bounds.left) - 2, (int) Math.floor(bounds.top) - 2,
                (int) Math.ceil(bounds.right) + 3, (int) Math.ceil(bounds.bottom) + 3);
    }

    /** A square round the eye's centre, three quarters of the eye's width each way. */
    private Rect enlargeRect(List<Landmark> eye) {
        RectF bounds = bounds(eye);
        PointF centre = BeautyHelper.centre(eye);
        int reach = Math.max(2, Math.round(bounds.width() * 0.75f));
        int x = Math.round(centre.x), y = Math.round(centre.y);
        return clamped(x - reach, y - reach, x + reach + 1, y + reach + 1);
    }

    /** The band under the lower lid, as wide as the eye and one and a half openings deep. */
    private Rect bagRect(List<Landmark> eye) {
        RectF bounds = bounds(eye);
        int top = (int) Math.ceil(bounds.bottom) + 1;
        int depth = Math.max(3, Math.round(eyeOpening(eye) * 1.5f));
        return clamped((int) Math.floor(bounds.left), top, (int) Math.ceil(bounds.right) + 1, top + depth);
    }

    private Rect clamped(int left, int top, int right, int bottom) {
        return new Rect(Math.max(0, left), Math.max(0, top),
                Math.min(savedSessionBitmap.getWidth(), right), Math.min(savedSessionBitmap.getHeight(), bottom));
    }

    private static RectF bounds(List<Landmark> eye) {
        RectF bounds = new RectF(eye.get(0).getPosition().x, eye.get(0).getPosition().y,
                eye.get(0).getPosition().x, eye.get(0).getPosition().y);
        for (Landmark landmark : eye) {
            bounds.union(landmark.getPosition().x, landmark.getPosition().y);
        }
        return bounds;
    }

    /** Lower lid (points 4, 5) less upper lid (points 1, 2). */
    private static float eyeOpening(List<Landmark> eye) {
        return (eye.get(4).getPosition().y + eye.get(5).getPosition().y
                - eye.get(1).getPosition().y - eye.get(2).getPosition().y) / 2;
    }
}
