/* Stand-in for GPUImage 1.x's GPUImageSaturationFilter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private final float mSaturation;

    public GPUImageSaturationFilter(float saturation) {
        mSaturation = saturation;
    }
}
