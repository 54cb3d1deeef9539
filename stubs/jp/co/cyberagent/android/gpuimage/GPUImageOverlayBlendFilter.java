/* Stand-in for GPUImage 1.x's GPUImageOverlayBlendFilter: overlays its second picture (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageOverlayBlendFilter() {
    }
}
