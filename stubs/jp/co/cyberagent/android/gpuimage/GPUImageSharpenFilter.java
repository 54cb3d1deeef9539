/* Stand-in for GPUImage 1.x's GPUImageSharpenFilter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private final float mSharpness;

    public GPUImageSharpenFilter(float sharpness) {
        mSharpness = sharpness;
    }
}
