/* Stand-in for GPUImage 1.x's GPUImageTwoInputFilter: a filter with a second picture (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap mBitmap;

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
