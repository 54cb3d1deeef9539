/* Stand-in for GPUImage 1.x's GPUImageMonochromeFilter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMonochromeFilter extends GPUImageFilter {
    public GPUImageMonochromeFilter() {
    }
}
