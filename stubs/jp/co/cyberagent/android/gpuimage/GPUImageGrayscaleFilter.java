/* Stand-in for GPUImage 1.x's GPUImageGrayscaleFilter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
    public GPUImageGrayscaleFilter() {
    }
}
