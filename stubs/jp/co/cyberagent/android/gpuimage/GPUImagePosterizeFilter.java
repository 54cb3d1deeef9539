/* Stand-in for GPUImage 1.x's GPUImagePosterizeFilter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePosterizeFilter extends GPUImageFilter {
    private final int mColorLevels;

    public GPUImagePosterizeFilter(int colorLevels) {
        mColorLevels = colorLevels;
    }
}
