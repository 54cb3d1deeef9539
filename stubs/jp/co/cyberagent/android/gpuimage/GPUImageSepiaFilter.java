/* Stand-in for GPUImage 1.x's GPUImageSepiaFilter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
    private final float mIntensity;

    public GPUImageSepiaFilter(float intensity) {
        mIntensity = intensity;
    }
}
