/* Stand-in for GPUImage 1.x's GPUImageBrightnessFilter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private final float mBrightness;

    public GPUImageBrightnessFilter(float brightness) {
        mBrightness = brightness;
    }
}
