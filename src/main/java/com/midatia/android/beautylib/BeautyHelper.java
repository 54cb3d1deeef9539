package com.midatia.android.beautylib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.List;

/**
 * Colour palettes and the eye work of MakeUpView: lens colouring, enlarging, brightening and
 * dark-circle removal on Bitmaps and Canvases.
 */
public class BeautyHelper {

    public static int[] colorPaletteHairColor = {0xFF1C1412, 0xFF3B2219, 0xFF6A4E42, 0xFF8D4A2F, 0xFFB55239,
            0xFFD6B370, 0xFFE6CEA8, 0xFF9A9A9A, 0xFF7B1E3A, 0xFF4B2C6F, 0xFF1F4E8C, 0xFFD94F8A};

    public static int[] colorPaletteEyeColor = {0xFF1E90FF, 0xFF2E8B57, 0xFF8E7618, 0xFF708090, 0xFF8A2BE2,
            0xFF20B2AA, 0xFF5C3317, 0xFFB8860B, 0xFF4682B4, 0xFF6B8E23};

    public static int[] colorPaletteLipColor = {0xFFC21E56, 0xFFE0115F, 0xFF9B111E, 0xFFFF6F61, 0xFFD8737F,
            0xFF800020, 0xFFE75480, 0xFFB5485D};

    public static int[] colorPaletteBlushColor = {0xFFF4A7B9, 0xFFFF8C94, 0xFFE9967A, 0xFFF08080, 0xFFDB7093,
            0xFFFFA07A};

    public static int[] colorPaletteFoundationColor = {0xFFF3D9C4, 0xFFEBC8A8, 0xFFE0B48E, 0xFFD19C74, 0xFFB98058,
            0xFF8D5B3A};

    /**
     * Colours a lens texture in place. The texture lives in the pixels' alpha (the lens shape and
     * its iris pattern), and each colour channel becomes the colour's times that alpha, so calls
     * with other colours on the same pixels don't compound.
     */
    public static void eyeColorBlendMultiply(int[] pixels, int color) {
        int red = Color.red(color), green = Color.green(color), blue = Color.blue(color);
        for (int i = 0; i < pixels.length; i++) {
            int alpha = pixels[i] >>> 24;
            pixels[i] = alpha << 24 | (red * alpha / 255) << 16 | (green * alpha / 255) << 8 | blue * alpha / 255;
        }
    }

    /**
     * The closed outline through the landmarks, in picture coordinates.
     */
    public static Path drawPath(List<Landmark> landmarks) {
        Path path = new Path();
        for (int i = 0; i < landmarks.size(); i++) {
            PointF point = landmarks.get(i).getPosition();
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        path.close();
        return path;
    }

    /**
     * Magnifies the circle inside rect around the eye's centre: a point at distance d from the
     * centre shows what lay at d * (1 - progress% * (1 - (d / radius)^2)), so the middle grows by
     * progress% and the edge stays put. Reads bitmap, draws onto canvas.
     */
    public static void enlargeEyes(Canvas canvas, Bitmap bitmap, List<Landmark> eyeLandmarks, Rect rect, int progress, Paint paint) {
        if (eyeLandmarks.isEmpty() || rect.isEmpty()) {
            return;
        }
        PointF centre = centre(eyeLandmarks);
        int width = rect.width(), height = rect.height();
        int[] source = new int[width * height];
        bitmap.getPixels(source, 0, width, rect.left, rect.top, width, height);
        int[] result = new int[width * height];
        float radius = Math.min(width, height) / 2f;
        float strength = progress / 100f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = rect.left + x - centre.x, dy = rect.top + y - centre.y;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                int sx = x, sy = y;
                if (distance < radius) {
                    float ratio = distance / radius;
                    float k = 1 - strength * (1 - ratio * ratio);
                    sx = clamp(Math.round(centre.x + dx * k) - rect.left, width - 1);
                    sy = clamp(Math.round(centre.y + dy * k) - rect.top, height - 1);
                }
                result[y * width + x] = source[sy * width + sx];
            }
        }
        canvas.drawBitmap(Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888), rect.left, rect.top, paint);
    }

    /**
     * Lightens the eye inside eyePath (given in rect's own coordinates) by strength on each
     * channel: the path is filled on tmpCanvas as a mask, the saved picture's rect is drawn into it
     * through rectPaint (SRC_IN) with the lightening filter, and the result goes onto sessionCanvas
     * at rect.
     */
    public static void brightenEyes(Canvas sessionCanvas, Canvas tmpCanvas, Bitmap savedBitmap, Path eyePath, Rect rect,
                                    Paint pathPaint, Paint rectPaint, Paint paint, int strength) {
        if (rect.isEmpty()) {
            return;
        }
        Bitmap eye = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        tmpCanvas.setBitmap(eye);
        Path path = new Path(eyePath);
        if (path.isInverseFillType()) {
            path.toggleInverseFillType();
        }
        tmpCanvas.drawPath(path, pathPaint);
        rectPaint.setColorFilter(lighten(strength));
        tmpCanvas.drawBitmap(savedBitmap, rect, new Rect(0, 0, rect.width(), rect.height()), rectPaint);
        tmpCanvas.setBitmap(null);
        sessionCanvas.drawBitmap(eye, rect.left, rect.top, paint);
    }

    /**
     * Returns a copy of the patch under the eye with the part inside bagPath (in the patch's own
     * coordinates) lightened by twice progress on each channel, its edge soft.
     */
    public static Bitmap removeDarkCircles(Canvas tmpCanvas, Bitmap eyeBag, Path bagPath, Paint pathPaint, Paint rectPaint, int progress) {
        if (eyeBag == null || bagPath == null) {
            return null;
        }
        Bitmap lighter = Bitmap.createBitmap(eyeBag.getWidth(), eyeBag.getHeight(), Bitmap.Config.ARGB_8888);
        tmpCanvas.setBitmap(lighter);
        tmpCanvas.drawPath(bagPath, pathPaint);
        rectPaint.setColorFilter(lighten(progress * 2));
        tmpCanvas.drawBitmap(eyeBag, 0, 0, rectPaint);
        tmpCanvas.setBitmap(null);
        Bitmap result = eyeBag.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(lighter, 0, 0, null);
        return result;
    }

    static PointF centre(List<Landmark> landmarks) {
        float x = 0, y = 0;
        for (Landmark landmark : landmarks) {
            x += landmark.getPosition().x;
            y += landmark.getPosition().y;
        }
        return new PointF(x / landmarks.size(), y / landmarks.size());
    }

    private static LightingColorFilter lighten(int amount) {
        int add = Math.max(0, Math.min(255, amount));
        return new LightingColorFilter(0xFFFFFF, Color.rgb(add, add, add));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }
}
