/*
 * Paints one of three cosmetic effects onto a copy of the picture from "imagePath", using the 68
 * face points left in FaceTuneEditor.faceLandmarks. onCreate checks the picture and the points,
 * picks palette and title by option, then wires a colour strip and a strength bar that both call
 * applyColor, which rebuilds the result from the untouched source each time. Close returns
 * RESULT_CANCELED.
 */
package com.midatia.android.beautyeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.android.R;
import com.midatia.android.beautylib.BeautyHelper;
import com.midatia.android.beautylib.ColorAdapter;
import com.midatia.android.beautylib.Landmark;
import com.midatia.android.beautylib.RecyclerItemClickListener;
import com.midatia.android.utils.ResizeImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lip colour, blush or foundation, as the FaceTuneEditor.Options under "isBlushChecked" says: a
 * colour of the mode's palette laid over the lips (the outer lip outline less the inner one), the
 * cheeks or the skin of the face (the face outline less eyes and mouth), as strong as the bar
 * says. Done returns the saved picture's Uri with result code 200 for all three.
 */
public class LipColorActivity extends Activity implements View.OnClickListener {
    /**
     * The same code for all three modes, so the result code does not tell them apart.
     */
    private int LIPS_RESULT_CODE = 200;
    private ImageView lipImage;
    private SeekBar lipSeekBar;
    private RecyclerView lipRecyclerView;
    private Bitmap sourceBitmap = null;
    private Bitmap resultBitmap = null;
    private FaceTuneEditor.Options option;
    /**
     * Read once from the static in onCreate; indexes 0 to 67 are used below, which the size check
     * guarantees exist.
     */
    private List<Landmark> landmarks;
    private int[] palette;
    int colorindex = 0;
    int strength = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lip_color);

        String imagePath = getIntent().getStringExtra("imagePath");
        if (imagePath != null) {
            sourceBitmap = new ResizeImage().loadToolImage(this, imagePath);
        }
        // Both a missing extra and an unloadable picture end here; the return stops onCreate
        // before the null bitmap is used.
        if (sourceBitmap == null) {
            Toast.makeText(getApplicationContext(), "Image not supported ", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        landmarks = FaceTuneEditor.faceLandmarks;
        // Fewer than 68 points would make the fixed indexes below, up to 67, throw.
        if (landmarks == null || landmarks.size() < 68) {
            Toast.makeText(getApplicationContext(), "Could not find face...", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        option = (FaceTuneEditor.Options) getIntent().getSerializableExtra("isBlushChecked");
        TextView lipTitle = findViewById(R.id.lipTitle);
        // Any option other than BLUSH or FOUNDATION uses the lip palette and keeps the layout's
        // own title.
        switch (option) {
            case BLUSH:
                palette = BeautyHelper.colorPaletteBlushColor;
                lipTitle.setText(R.string.beauty_blush);
                break;
            case FOUNDATION:
                palette = BeautyHelper.colorPaletteFoundationColor;
                lipTitle.setText(R.string.beauty_foundation);
                break;
            default:
                palette = BeautyHelper.colorPaletteLipColor;
                break;
        }

        lipImage = findViewById(R.id.lipImage);
        findViewById(R.id.lipDone).setOnClickListener(this);
        findViewById(R.id.lipClose).setOnClickListener(this);

        lipRecyclerView = findViewById(R.id.lipRecyclerView);
        lipRecyclerView.setHasFixedSize(true);
        lipRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The strip shows the same palette that applyColor indexes, so a clicked position maps to
        // the same colour there.
        lipRecyclerView.setAdapter(new ColorAdapter(this, palette, false));
        lipRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                colorindex = position;
                applyColor();
            }
        }));

        lipSeekBar = findViewById(R.id.lipSeekBar);
        lipSeekBar.setMax(100);
        lipSeekBar.setProgress(strength);
        lipSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                strength = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                applyColor();
            }
        });
        applyColor();
    }

    /**
     * Lays the chosen colour, strength% opaque, over the mode's region of a fresh copy of the
     * picture. Blush fades out from each cheek's middle, which lies halfway between the jaw
     * (point 3 or 13) and the nose (point 31 or 35).
     */
    private void applyColor() {
        // A fresh mutable copy each time, so colours and strengths never stack on earlier ones.
        resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);
        int color = palette[colorindex];
        // Strength 40, the start value, gives 40 * 255 / 100 = 102 in integer division; 100 gives
        // 255.
        int alpha = Math.min(255, strength * 255 / 100);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAlpha(alpha);
        switch (option) {
            case BLUSH:
                // Each pair is a jaw point and the nose point on the same side.
                int[][] cheeks = {{3, 31}, {13, 35}};
                for (int[] cheek : cheeks) {
                    PointF jaw = landmarks.get(cheek[0]).getPosition();
                    PointF nose = landmarks.get(cheek[1]).getPosition();
                    float x = (jaw.x + nose.x) / 2, y = (jaw.y + nose.y) / 2;
                    // A third of the jaw-to-nose distance keeps the circle on the cheek; a
                    // distance of 90 px gives a radius of 30.
                    float radius = (float) Math.hypot(nose.x - jaw.x, nose.y - jaw.y) / 3;
                    // The gradient runs from the colour fully opaque at the centre to the same
                    // colour with alpha 0 at the rim; the paint's alpha then scales it by
                    // strength.
                    paint.setShader(new RadialGradient(x, y, radius, color | 0xFF000000,
                            color & 0xFFFFFF, Shader.TileMode.CLAMP));
                    canvas.drawCircle(x, y, radius, paint);
                }
                break;
            case FOUNDATION:
                // the jaw, then back along the brows
                List<Landmark> outline = new ArrayList<>(landmarks.subList(0, 17));
                // Points 17 to 26 are reversed so the outline runs back from the jaw's end along
                // the brows and closes without crossing itself.
                List<Landmark> brows = new ArrayList<>(landmarks.subList(17, 27));
                Collections.reverse(brows);
                outline.addAll(brows);
                Path skin = BeautyHelper.drawPath(outline);
                // The eyes (36 to 47) and the outer lips (48 to 59) are added as separate closed
                // shapes inside the outline.
                skin.addPath(BeautyHelper.drawPath(landmarks.subList(36, 42)));
                skin.addPath(BeautyHelper.drawPath(landmarks.subList(42, 48)));
                skin.addPath(BeautyHelper.drawPath(landmarks.subList(48, 60)));
                // With even-odd fill, each area inside both the outline and an eye or mouth shape
                // is left unpainted.
                skin.setFillType(Path.FillType.EVEN_ODD);
                canvas.drawPath(skin, paint);
                break;
            default:
                Path lips = BeautyHelper.drawPath(landmarks.subList(48, 60));
                lips.addPath(BeautyHelper.drawPath(landmarks.subList(60, 68)));
                // Even-odd fill paints only the ring between the outer and inner lip outlines,
                // leaving the open mouth untouched.
                lips.setFillType(Path.FillType.EVEN_ODD);
                canvas.drawPath(lips, paint);
                break;
        }
        lipImage.setImageBitmap(resultBitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lipDone:
                // applyColor runs at the end of onCreate, so resultBitmap is set before Done can
                // be tapped.
                setResult(LIPS_RESULT_CODE, new Intent().setData(new ResizeImage().saveToolResult(this, resultBitmap)));
                finish();
                break;
            case R.id.lipClose:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
