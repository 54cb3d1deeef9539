package com.midatia.android.selficam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.midatia.android.beautyeditor.ShapesActivity;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Builds the GPUImage filter for an effect index and hands it to the listener before returning.
 * Indexes 0 to 15 are SelfiCamera's looks, in the order of its filter_names, each of its own
 * filter class; 24 overlays the drawable ShapesActivity.overlayid names; any other index gives the
 * normal filter.
 */
public class GPUImageFilterTools {

    /**
     * The overlay picture of effect 24, decoded anew on each call. ShapesActivity recycles it.
     */
    public static Bitmap overlayBmp;

    public static void Applyeffects(int effect, Context context, OnGpuImageFilterChosenListener listener) {
        GPUImageFilter filter;
        switch (effect) {
            case 0:
                filter = new GPUImageHueFilter(330f);
                break;
            case 1:
                filter = new GPUImageBrightnessFilter(0.1f);
                break;
            case 2:
                filter = new GPUImageContrastFilter(1.4f);
                break;
            case 3:
                filter = new GPUImageSepiaFilter(0.6f);
                break;
            case 4:
                filter = new GPUImageSaturationFilter(1.5f);
                break;
            case 5:
                filter = new GPUImageRGBFilter(0.9f, 1f, 1.15f);
                break;
            case 6:
                filter = new GPUImageGrayscaleFilter();
                break;
            case 7:
                filter = new GPUImageVignetteFilter();
                break;
            case 8:
                filter = new GPUImageWhiteBalanceFilter(7000f, 0f);
                break;
            case 9:
                filter = new GPUImageExposureFilter(0.3f);
                break;
            case 10:
                filter = new GPUImageGammaFilter(0.8f);
                break;
            case 11:
                filter = new GPUImageHazeFilter();
                break;
            case 12:
                filter = new GPUImageMonochromeFilter();
                break;
            case 13:
                filter = new GPUImageHighlightShadowFilter(0.3f, 0.9f);
                break;
            case 14:
                filter = new GPUImageSharpenFilter(0.5f);
                break;
            case 15:
                filter = new GPUImagePosterizeFilter(10);
                break;
            case 24:
                overlayBmp = BitmapFactory.decodeResource(context.getResources(), ShapesActivity.overlayid);
                GPUImageOverlayBlendFilter overlay = new GPUImageOverlayBlendFilter();
                overlay.setBitmap(overlayBmp);
                filter = overlay;
                break;
            default:
                filter = new GPUImageFilter();
                break;
        }
        listener.onGpuImageFilterChosenListener(filter);
    }

    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    /**
     * Holds the filter whose strength a control would adjust.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }
    }
}
