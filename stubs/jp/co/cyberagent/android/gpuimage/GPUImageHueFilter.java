/* Stand-in for GPUImage 1.x's GPUImageHueFilter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    private final float mHue;

    public GPUImageHueFilter(float hue) {
        mHue = hue;
    }
}
