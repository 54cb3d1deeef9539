/* Stand-in for GPUImage 1.x's GPUImageWhiteBalanceFilter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private final float mTemperature, mTint;

    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        mTemperature = temperature;
        mTint = tint;
    }
}
