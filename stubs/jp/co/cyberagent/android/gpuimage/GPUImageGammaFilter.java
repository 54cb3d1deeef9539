/* Stand-in for GPUImage 1.x's GPUImageGammaFilter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {
    private final float mGamma;

    public GPUImageGammaFilter(float gamma) {
        mGamma = gamma;
    }
}
