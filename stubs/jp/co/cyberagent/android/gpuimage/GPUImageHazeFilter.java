/* Stand-in for GPUImage 1.x's GPUImageHazeFilter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHazeFilter extends GPUImageFilter {
    public GPUImageHazeFilter() {
    }
}
