/*
 * Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage; 1.x is not served, and the served
 * 2.x renames its packages and needs OpenGL ES, which the host has not). It is a renderer: it
 * keeps the filter and the picture it is given, starts the camera preview, and hands the picture
 * back unchanged where GPUImage would render it through the filter.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUImage {
    private GLSurfaceView mGlSurfaceView;
    private GPUImageFilter mFilter = new GPUImageFilter();
    private Bitmap mCurrentBitmap;

    public GPUImage(Context context) {
    }

    /**
     * As GPUImage does, the view gets a renderer (here one that draws nothing) and renders when
     * asked, so its render mode can be set.
     */
    public void setGLSurfaceView(GLSurfaceView view) {
        mGlSurfaceView = view;
        view.setRenderer(new GLSurfaceView.Renderer() {
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            public void onDrawFrame(GL10 gl) {
            }
        });
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        camera.startPreview();
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public void setImage(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
    }

    public void requestRender() {
    }

    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(mCurrentBitmap);
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
