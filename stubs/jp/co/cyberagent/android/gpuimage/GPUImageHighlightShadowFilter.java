/* Stand-in for GPUImage 1.x's GPUImageHighlightShadowFilter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    private final float mShadows, mHighlights;

    public GPUImageHighlightShadowFilter(float shadows, float highlights) {
        mShadows = shadows;
        mHighlights = highlights;
    }
}
