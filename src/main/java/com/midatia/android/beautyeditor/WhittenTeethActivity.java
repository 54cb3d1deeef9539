/*
 * Loads the picture from "imagePath", builds the teeth outline once from the face points, and at
 * start and at each release of the strength bar redraws a filtered copy of the source limited to
 * that outline. Close returns RESULT_CANCELED.
 */
package com.midatia.android.beautyeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.midatia.android.R;
import com.midatia.android.beautylib.BeautyHelper;
import com.midatia.android.utils.ResizeImage;


/**
 * Whitens the teeth: inside the inner lip outline (points 60 to 67 of
 * FaceTuneEditor.faceLandmarks) the colour is drained and lifted, as far as the strength bar says.
 * Done returns the saved picture's Uri with result code 500.
 */
public class WhittenTeethActivity extends Activity implements View.OnClickListener {
    /**
     * Used instead of RESULT_OK, so the caller has to check for 500.
     */
    private int WHITTEN_RESULT_CODE = 500;
    private ImageView whittenImage;
    private SeekBar whittenSeekBar;
    private Bitmap sourceBitmap = null;
    private Bitmap resultBitmap = null;
    /**
     * Built once in onCreate; the points are not read again while the activity runs.
     */
    private Path teethPath;
    int strength = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whitten_teeth);

        String imagePath = getIntent().getStringExtra("imagePath");
        if (imagePath != null) {
            sourceBitmap = new ResizeImage().loadToolImage(this, imagePath);
        }
        if (sourceBitmap == null) {
            Toast.makeText(getApplicationContext(), "Image not supported ", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Points 60 to 67 are used, so fewer than 68 would make subList throw.
        if (FaceTuneEditor.faceLandmarks == null || FaceTuneEditor.faceLandmarks.size() < 68) {
            Toast.makeText(getApplicationContext(), "Could not find face...", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // subList's end is exclusive, so this takes the eight inner-lip points 60 to 67.
        teethPath = BeautyHelper.drawPath(FaceTuneEditor.faceLandmarks.subList(60, 68));

        whittenImage = findViewById(R.id.whittenImage);
        whittenSeekBar = findViewById(R.id.whittenSeekBar);
        findViewById(R.id.whittenDone).setOnClickListener(this);
        findViewById(R.id.whittenClose).setOnClickListener(this);

        whittenSeekBar.setMax(100);
        whittenSeekBar.setProgress(strength);
        whittenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only stores the value while dragging; the redraw waits for release.
                strength = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                whitten();
            }
        });
        whitten();
    }

    /**
     * Draws the picture over itself, clipped to the teeth, through a filter that takes away
     * strength% of the colour and lifts each channel by up to 60.
     */
    private void whitten() {
        // Starts from an unfiltered copy each time, so repeated strengths do not stack.
        resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);
        // Everything drawn afterwards lands only inside the teeth; the rest of the copy keeps the
        // source pixels.
        canvas.clipPath(teethPath);
        // Strength 50, the start value, gives a lift of 30 and a saturation of 0.5.
        float lift = strength * 0.6f;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1 - strength / 100f);
        // postConcat applies this matrix after the saturation one, so colour is drained first and
        // then each channel is raised by lift, clamped at 255.
        matrix.postConcat(new ColorMatrix(new float[]{
                1, 0, 0, 0, lift,
                0, 1, 0, 0, lift,
                0, 0, 1, 0, lift,
                0, 0, 0, 1, 0}));
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // The source is drawn at 0, 0 over its own copy, so the filtered teeth line up exactly
        // with the originals.
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        whittenImage.setImageBitmap(resultBitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.whittenDone:
                setResult(WHITTEN_RESULT_CODE, new Intent().setData(new ResizeImage().saveToolResult(this, resultBitmap)));
                finish();
                break;
            case R.id.whittenClose:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
