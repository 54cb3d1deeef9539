/* Stand-in for GPUImage 1.x's GPUImageVignetteFilter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageVignetteFilter extends GPUImageFilter {
    public GPUImageVignetteFilter() {
    }
}
