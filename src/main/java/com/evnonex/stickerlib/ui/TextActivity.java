/*
 * Collects text, size, colour and an optional light font, then hands them back as result extras
 * when textDone runs; pickColor also recolours the input as a preview.
 */
package com.evnonex.stickerlib.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.evnonex.stickerlib.R;

/**
 * Text entry for a text sticker. Returns RESULT_OK with "text", "textsize" (px), "textcolor" and,
 * when the light font is chosen, "typeface" (the font's asset path).
 */
public class TextActivity extends AppCompatActivity {

    private static final int MIN_TEXT_SIZE = 8;
    private static final String LIGHT_FONT = "fonts/roboto_light.ttf";
    private EditText mTextInput;
    private SeekBar mTextSizeBar;
    private CheckBox mLightFont;
    /**
     * Black until a swatch is picked, and sent unchanged by textDone.
     */
    private int mTextColor = Color.BLACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_entry);
        mTextInput = findViewById(R.id.textInput);
        mTextSizeBar = findViewById(R.id.textSizeBar);
        mLightFont = findViewById(R.id.lightFont);
    }

    /** Colour swatches: the tag is the colour. */
    public void pickColor(View view) {
        // The tag must be a colour string Color.parseColor accepts, such as #FF0000; any other
        // string makes it throw IllegalArgumentException.
        mTextColor = Color.parseColor(view.getTag().toString());
        mTextInput.setTextColor(mTextColor);
    }

    public void textDone(View view) {
        Intent data = new Intent();
        data.putExtra("text", mTextInput.getText().toString());
        if (mLightFont.isChecked()) {
            data.putExtra("typeface", LIGHT_FONT);
        }
        float density = getResources().getDisplayMetrics().density;
        // The bar's progress is added to the 8 dp minimum and turned into pixels, cast down;
        // progress 12 at density 2 gives (8 + 12) * 2 = 40 px.
        data.putExtra("textsize", (int) ((MIN_TEXT_SIZE + mTextSizeBar.getProgress()) * density));
        data.putExtra("textcolor", mTextColor);
        setResult(RESULT_OK, data);
        finish();
    }
}
