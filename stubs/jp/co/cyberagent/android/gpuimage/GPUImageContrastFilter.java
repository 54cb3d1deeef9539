/* Stand-in for GPUImage 1.x's GPUImageContrastFilter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private final float mContrast;

    public GPUImageContrastFilter(float contrast) {
        mContrast = contrast;
    }
}
