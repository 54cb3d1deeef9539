/*
 * Loads the picture from the "imagePath" extra, converts it once to an OpenCV Mat, and blurs that
 * Mat into a fresh bitmap each time the strength bar is let go, plus once at start; Close leaves
 * with RESULT_CANCELED.
 */
package com.midatia.android.beautyeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.midatia.android.R;
import com.midatia.android.beautylib.CVHelper;
import com.midatia.android.utils.ResizeImage;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;


/**
 * Smooths the picture with a Gaussian blur whose spread the strength bar sets. Done returns the
 * saved picture's Uri with result code 400.
 */
public class BlurActivity extends Activity implements View.OnClickListener {
    /**
     * Returned instead of RESULT_OK, so the caller must match on 400.
     */
    private int BLUR_RESULT_CODE = 400;
    private ImageView blurImage;
    private SeekBar blurSeekBar;
    private Bitmap sourceBitmap = null;
    private Bitmap resultBitmap = null;
    private Mat mRgba;
    int strength = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur);
        CVHelper.init(BlurActivity.this);

        String imagePath = getIntent().getStringExtra("imagePath");
        if (imagePath != null) {
            sourceBitmap = new ResizeImage().loadToolImage(this, imagePath);
        }
        // Covers both a missing extra and a picture ResizeImage could not load; returning right
        // after finish keeps the rest of onCreate from touching a null bitmap.
        if (sourceBitmap == null) {
            Toast.makeText(getApplicationContext(), "Image not supported ", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mRgba = new Mat();
        // mRgba is the unblurred original, kept for the activity's life; blur always starts from
        // it.
        Utils.bitmapToMat(sourceBitmap, mRgba);

        blurImage = findViewById(R.id.blurImage);
        findViewById(R.id.blurDone).setOnClickListener(this);
        findViewById(R.id.blurClose).setOnClickListener(this);

        blurSeekBar = findViewById(R.id.blurSeekBar);
        blurSeekBar.setMax(100);
        blurSeekBar.setProgress(strength);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only records the value while dragging; the costly blur waits for
                // onStopTrackingTouch.
                strength = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                blur();
            }
        });
        blur();
    }

    /**
     * Blurs the original with sigma 0.5 at strength 0 up to 5.5 at 100, so a new strength never
     * blurs the blur.
     */
    private void blur() {
        Mat blurred = new Mat();
        // Strength 30, the start value, gives sigma 0.5 + 30 / 20.0 = 2.0.
        double sigma = 0.5 + strength / 20.0;
        // A Size of 0 by 0 lets OpenCV derive the kernel size from sigma.
        Imgproc.GaussianBlur(mRgba, blurred, new Size(0, 0), sigma, sigma);
        resultBitmap = Bitmap.createBitmap(blurred.cols(), blurred.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(blurred, resultBitmap);
        // The Mat's native memory is freed now that its pixels are copied into resultBitmap.
        blurred.release();
        blurImage.setImageBitmap(resultBitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.blurDone:
                // resultBitmap holds the last blur shown, which onCreate has already produced.
                setResult(BLUR_RESULT_CODE, new Intent().setData(new ResizeImage().saveToolResult(this, resultBitmap)));
                finish();
                break;
            case R.id.blurClose:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
