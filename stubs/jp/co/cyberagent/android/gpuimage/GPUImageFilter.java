/* Stand-in for GPUImage 1.x's GPUImageFilter, the normal (pass-through) filter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
    public GPUImageFilter() {
    }
}
