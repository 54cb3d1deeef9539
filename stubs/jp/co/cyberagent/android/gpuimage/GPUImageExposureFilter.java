/* Stand-in for GPUImage 1.x's GPUImageExposureFilter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private final float mExposure;

    public GPUImageExposureFilter(float exposure) {
        mExposure = exposure;
    }
}
