/*
 * Runs the eye-editing screen: it loads a picture named by the "imagePath" intent extra, puts it
 * in a MakeUpView, and starts a background task that picks the largest face from FaceTuneEditor's
 * static landmark and rectangle arrays and then prepares the four eye effects. Tapping a mode
 * button (colour, enlarge, brighten, eye bag) opens the slider panel and starts that mode's
 * AsyncTask. Each task first redraws savedSessionBitmap onto the session canvas, paints its effect
 * over it, and then calls applyFilter and invalidate from onPostExecute. eyeClick remembers the
 * open mode, so slider releases and palette taps rerun the right task with currentProgress and
 * colorindex. "Done" saves the result and reloads it as the new savedSessionBitmap so edits stack,
 * and the final button saves again and returns the image's Uri with result code 100.
 */
package com.midatia.android.beautyeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.instapicframe.PicFramesUtils;
import com.midatia.android.R;
import com.midatia.android.beautylib.AppUtils;
import com.midatia.android.beautylib.BeautyHelper;
import com.midatia.android.beautylib.ColorAdapter;
import com.midatia.android.beautylib.Face;
import com.midatia.android.beautylib.Landmark;
import com.midatia.android.beautylib.MakeUpView;
import com.midatia.android.beautylib.RecyclerItemClickListener;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The activity is its own click listener for the mode, done and close buttons, and its own touch
 * listener for the before/after button.
 */
public class EyeColorActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    private ImageView beforeAfterEyeLayout;
    private LinearLayout eyeColorLayout;
    private LinearLayout eyeEnlargeLayout;
    private LinearLayout eyeBrightLayout;
    private LinearLayout eyeBagLayout, seekBarLayout, recycleViewLayout;
    private LinearLayout bottmLayout;
    private LinearLayout doneBtn,doneFinal,cancelbtn;
    private ImageView imgEyeColor, imgEnlarge, imgBrighten, imgEyeBag;
    private TextView txtEyeColor, txtEnlarge, txtBrighten, txtEyeEdit, txtEyeBag;
    private int activeColor, deactiveColor;
    LinearLayout eyeModes;
    /**
     * These are used as plain numbers in the arithmetic below: INDEX_FX (2) halves the eye radius,
     * doubles the brighten amount and sets the face-rectangle top margin, and INDEX_COLOR (5)
     * scales slider progress into paint alpha.
     */
    int INDEX_AUTO_FILTER = 3,INDEX_COLOR = 5,INDEX_EDIT = 1,INDEX_FX = 2,INDEX_INVISIBLE_VIEW = 4;
    Animation slide_down,slide_up,slide_right_in;
    SeekBar eye_seekBar;
    /**
     * Replaced by FaceTuneEditor.faceLandmarks when the detection task runs.
     */
    List<Landmark> faceLandmarks = new ArrayList();
    /**
     * Four ints filled by FaceDetectionTask from the largest face rectangle, with the values
     * clamped to the bitmap, and handed to the Face constructor.
     */
    int[] faceRect;
    Activity activity;

    public Bitmap sourceBitmap;
    LinearLayout beautyLayout;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private ColorAdapter mAdapter;
    /**
     * Index into BeautyHelper.colorPaletteEyeColor. A palette tap sets it, and opening the colour
     * mode resets it to 5.
     */
    int colorindex=0;
    /**
     * MAX_PROGRESS is the slider maximum, and the done and close buttons set it again. At 35, the
     * colour alpha can reach at most 35 * 5 = 175, inside the 0 to 255 alpha range.
     */
    int MAX_PROGRESS = 35,MAX_PROGRESS_EYE = 80;
    public MakeUpView makeUpView;
    /**
     * Updated on every slider move and read by the background tasks when they run, so a task uses
     * the value from when it executes.
     */
    int currentProgress = 23;
    /**
     * Open edit mode: 0 none yet, 1 colour, 2 enlarge, 3 brighten, 4 eye bag. The slider and
     * palette listeners switch on it.
     */
    int eyeClick = 0;
    /**
     * Passed to setResult as the result code together with the saved image's Uri.
     */
    int EYE_RESULT_CODE=100;
    /**
     * imagepatheyes holds the Uri of the intermediate save from the done button, and
     * resultPathsfinealeye holds the Uri returned to the caller, both on Android 10 and later.
     */
    public Uri imagepatheyes,resultPathsfinealeye;

    /**
     * Static so that showToast can cancel whichever toast is still showing before it shows a new
     * one.
     */
    private static Toast toast;
    final String TAG = EyeColorActivity.class.getSimpleName();
    /**
     * Field initializers have already run when this body executes, so the INDEX values are set:
     * SAVE_NORMAL and FOOTER_MODE_PANEL_ACNE get 3, SAVE_FINISH gets 4, and FOOTER_MODE_PANEL and
     * footerMode get 1.
     */
    public EyeColorActivity() {
        int panelMode = this.INDEX_EDIT;
        this.activity = this;
        this.SAVE_NORMAL = this.INDEX_AUTO_FILTER;
        this.SAVE_FINISH = this.INDEX_INVISIBLE_VIEW;
        this.FOOTER_MODE_PANEL_ACNE = this.INDEX_AUTO_FILTER;
        this.FOOTER_MODE_PANEL = panelMode;
        this.footerMode = panelMode;
    }
    /**
     * Used by the background tasks and the palette listener as the Context for their toasts.
     */
    public Context context = this;
    public MakeUpView.BEAUTY_MODE beautyMode = MakeUpView.BEAUTY_MODE.NONE,beautyModePrev = MakeUpView.BEAUTY_MODE.NONE;
    boolean isFaceDetecting = true, isSmoothDetecting = false, isBeautyDetecting = false,isAnimShowed = false,isFaceDetected=true;
    boolean savedCanvasChanged = false;
    String resultPath;
    int FOOTER_MODE_PANEL;
    int FOOTER_MODE_PANEL_ACNE;
    int footerMode;

    int SAVE_FINISH;
    int SAVE_NORMAL;

    /**
     * Builds the screen, loads and checks the bitmap, sets the layout to the bitmap's size, wires
     * the palette and slider, and starts face detection. Any load failure ends with a toast and
     * finish() before the MakeUpView is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FEATURE_NO_TITLE has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye_color);
        getWindowManager();

        mContext = this;
        // Only the pre-Android-10 branch uses this value, as a file path. The Android 10 branch
        // reads the extra again as a Uri string.
        String
                path = getIntent().getStringExtra("imagePath");

        beautyLayout = findViewById(R.id.beautyLayout);
        eyeColorLayout = findViewById(R.id.eyeColorLayout);
        eyeEnlargeLayout = findViewById(R.id.eyeEnlargeLayout);
        eyeBrightLayout = findViewById(R.id.eyeBrightLayout);
        eyeBagLayout = findViewById(R.id.eyeBagLayout);
        beforeAfterEyeLayout = findViewById(R.id.beforeAfterEyeLayout);

        eyeColorLayout.setOnClickListener(this);
        eyeEnlargeLayout.setOnClickListener(this);
        eyeBrightLayout.setOnClickListener(this);
        eyeBagLayout.setOnClickListener(this);
        beforeAfterEyeLayout.setOnTouchListener(this);

        doneBtn = findViewById(R.id.doneBtn);
        doneFinal = findViewById(R.id.doneFinal);
        cancelbtn = findViewById(R.id.closebtn);

        doneBtn.setOnClickListener(this);
        cancelbtn.setOnClickListener(this);
        doneFinal.setOnClickListener(this);

        init();

        slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
        slide_right_in = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.right_in);

        // From Android 10 the extra is treated as a content Uri and opened through the
        // ContentResolver. A failure here is only printed and leaves sourceBitmap null, and the
        // null check below then closes the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String path2 = getIntent().getStringExtra("imagePath");
            if (path2 != null) {
                try {
                    Uri uri = Uri.parse(path2);
                    ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    this.sourceBitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);
                    parcelFileDescriptor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast("Image not supported ");
                finish();
                return;
            }
        } else {
            // Before Android 10 the extra is a plain file path. try-with-resources closes the
            // stream, and a missing or unreadable file is an IOException that ends the screen.
            try (FileInputStream in = new FileInputStream(new File(path))) {
                sourceBitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
                showToast("Image not supported ");
                finish();
                return;
            }
        }

        // A picture that could not be opened or decoded closes the screen, as a missing file does.
        if (sourceBitmap == null) {
            showToast("Image not supported ");
            finish();
            return;
        }

        // The editing layout is sized to the bitmap's pixel dimensions and centred in its
        // parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        beautyLayout.setLayoutParams(layoutParams);
        // The palette is a horizontal, fixed-size list of the eye colours.
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ColorAdapter(mContext, BeautyHelper.colorPaletteEyeColor, false);
        mRecyclerView.setAdapter(mAdapter);

        // A palette tap always stores the position, but it redraws only while the colour mode is
        // open (eyeClick 1), so a colour picked in another mode takes effect later.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                colorindex = position;
                if(eyeClick==1)
                new EyeColorAsyncTask(makeUpView).execute();
            }
        }));

        // The MakeUpView has to exist before face detection starts, because the task writes the
        // face, eye landmarks and face rectangle into it.
        makeUpView = new MakeUpView(this, sourceBitmap);
        beautyLayout.addView(makeUpView);
        // Face detection and the edit tasks below all use execute(), which is serial, so no two
        // of them work on the same MakeUpView at once.
        new FaceDetectionTask(makeUpView, false).execute();

        eye_seekBar =findViewById(R.id.seek_bar);
        seekBarLayout= findViewById(R.id.seekBarLayout);
        recycleViewLayout= findViewById(R.id.recycleViewLayout);
        bottmLayout= findViewById(R.id.bottmLayout);
        eyeModes= findViewById(R.id.eyeModes);

        // Slider range 0 to 35, starting at 23. Each mode button then moves it to 15.
        eye_seekBar.setMax(MAX_PROGRESS);
        eye_seekBar.setProgress(currentProgress);

        // Moves only record the value. The effect is recomputed once, on release, so dragging does
        // not queue a task for every step.
        eye_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                currentProgress= progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // eyeClick 0 (no mode opened yet) matches no case, so releasing the slider before
                // choosing a mode does nothing.
                switch (eyeClick){
                    case 1:
                        new EyeColorAsyncTask(makeUpView).execute();
                        break;
                    case 2:
                        new EnlargeEyeAsyncTask(makeUpView).execute();
                        break;
                    case 3:
                        new BrightenEyeAsyncTask(makeUpView).execute();
                        break;
                    case 4:
                        new DarkCircleTask(makeUpView).execute();
                        break;
                }
            }
        });
    }

    /**
     * Loads the shared font from assets and the active and inactive tint colours, and looks up the
     * mode icons and labels that the active* methods recolour.
     */
    private void init() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);

        activeColor = getResources().getColor(R.color.drawable_active);
        deactiveColor = getResources().getColor(R.color.drawable_deactive);
        imgEyeColor = findViewById(R.id.img_eyeColor);
        imgEnlarge = findViewById(R.id.img_eyeEnlarge);
        imgBrighten = findViewById(R.id.img_eyBrighten);
        imgEyeBag = findViewById(R.id.img_eyeBag);

        txtEyeColor = findViewById(R.id.txt_eyeColor);
        txtEyeColor.setTypeface(typeface);

        txtEnlarge = findViewById(R.id.txt_eyeEnlarge);
        txtEnlarge.setTypeface(typeface);
        txtBrighten = findViewById(R.id.txt_eyBrighten);
        txtBrighten.setTypeface(typeface);
        txtEyeEdit = findViewById(R.id.txt_eyeEdit);
        txtEyeEdit.setTypeface(typeface);
        txtEyeBag = findViewById(R.id.txt_eyeBag);
        txtEyeBag.setTypeface(typeface);
    }



    // Press shows the previous state, release restores the current one (before/after preview)
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // With the mode bar showing, no edit is in progress, so pressing shows the
                // untouched sourceBitmap and releasing shows the last committed
                // savedSessionBitmap. Inside an edit panel, pressing shows the committed image and
                // releasing shows the live sessionBitmap. Returning true consumes ACTION_DOWN, so
                // ACTION_UP is delivered here as well.
                if (eyeModes.getVisibility()==View.VISIBLE){
                    makeUpView.filterCanvas.drawBitmap(sourceBitmap, 0, 0, null);
                    makeUpView.invalidate();
                }else {
                    makeUpView.filterCanvas.drawBitmap(makeUpView.savedSessionBitmap, 0, 0, null);
                    makeUpView.invalidate();
                }

                break;
            case MotionEvent.ACTION_UP:
                if (eyeModes.getVisibility()==View.VISIBLE){
                    makeUpView.filterCanvas.drawBitmap(makeUpView.savedSessionBitmap, 0, 0, null);
                    makeUpView.invalidate();
                }else {
                    makeUpView.filterCanvas.drawBitmap(makeUpView.sessionBitmap, 0, 0, null);
                    makeUpView.invalidate();
                }

                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {

        // The before/after button stays hidden until the first click on any button, and then
        // slides in.
        if (beforeAfterEyeLayout.getVisibility()==View.INVISIBLE)
        {
            beforeAfterEyeLayout.setVisibility(View.VISIBLE);
            beforeAfterEyeLayout.startAnimation(slide_right_in);
        }

        switch (view.getId()) {

            // Colour mode shows the palette again (the other modes hide it), rebuilds its adapter,
            // sets colorindex to 5 and draws that colour at once.
            case R.id.eyeColorLayout:
                activeEyeColor();
                eye_seekBar.setProgress(15);
                if (mRecyclerView.getVisibility()==View.GONE || mRecyclerView.getVisibility()==View.INVISIBLE)
                {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                mAdapter = new ColorAdapter(mContext, BeautyHelper.colorPaletteEyeColor, false);
                mRecyclerView.setAdapter(mAdapter);
                eyeModes.setVisibility(View.INVISIBLE);
                bottmLayout.setVisibility(View.VISIBLE);
                if (eye_seekBar.getVisibility()==View.INVISIBLE)
                {
                    eye_seekBar.setVisibility(View.VISIBLE);
                }
                bottmLayout.startAnimation(slide_up);
                beautyMode= MakeUpView.BEAUTY_MODE.APPLY;
                eyeClick=1;
                colorindex=5;
                new EyeColorAsyncTask(makeUpView).execute();

                break;

            // Enlarge, brighten and eye bag share a pattern: highlight the button, hide the
            // palette, show the slider panel, set eyeClick and run the effect once at progress 15.
            case R.id.eyeEnlargeLayout:
                activeEyeEnlarge();
                eye_seekBar.setProgress(15);
                if (mRecyclerView.getVisibility()==View.VISIBLE)
                {
                    mRecyclerView.setVisibility(View.GONE);
                }
                bottmLayout.setVisibility(View.VISIBLE);
                if (eye_seekBar.getVisibility()==View.INVISIBLE)
                {
                    eye_seekBar.setVisibility(View.VISIBLE);
                }
                eyeModes.setVisibility(View.INVISIBLE);
                bottmLayout.startAnimation(slide_up);
                eyeClick=2;

                new EnlargeEyeAsyncTask(makeUpView).execute();

                break;

            case R.id.eyeBrightLayout:
                activeEyeBrighten();
                eye_seekBar.setProgress(15);
                if (mRecyclerView.getVisibility()==View.VISIBLE)
                {
                    mRecyclerView.setVisibility(View.GONE);
                }
                if (eye_seekBar.getVisibility()==View.INVISIBLE)
                {
                    eye_seekBar.setVisibility(View.VISIBLE);
                }
                bottmLayout.setVisibility(View.VISIBLE);
                eyeModes.setVisibility(View.INVISIBLE);
                bottmLayout.startAnimation(slide_up);
                eyeClick=3;

                new BrightenEyeAsyncTask(makeUpView).execute();

                break;

            case R.id.eyeBagLayout:
                activeEyeBag();

                eye_seekBar.setProgress(15);
                eyeClick=4;
                if (mRecyclerView.getVisibility()==View.VISIBLE)
                {
                    mRecyclerView.setVisibility(View.GONE);
                }
                bottmLayout.setVisibility(View.VISIBLE);
                if (eye_seekBar.getVisibility()==View.INVISIBLE)
                {
                    eye_seekBar.setVisibility(View.VISIBLE);
                }
                eyeModes.setVisibility(View.INVISIBLE);
                bottmLayout.startAnimation(slide_up);
                new DarkCircleTask(makeUpView).execute();

                break;
            // Commits the open edit. The image is saved, on Android 10 and later to the gallery
            // with a random UUID name (its Uri is also added to PicFramesUtils.alluripaths), and
            // then decoded back into savedSessionBitmap. Later effects and the before view
            // therefore start from this result.
            case R.id.doneBtn:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    String uniqueId = UUID.randomUUID().toString();
                    imagepatheyes = makeUpView.saveImagetoGallery_lipss(context, PicFramesUtils.APP_NAME, uniqueId);
                    PicFramesUtils.alluripaths.add(imagepatheyes);
                    try {
                        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(imagepatheyes, "r");
                        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        makeUpView.savedSessionBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                        parcelFileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {

                    String saveBitmapPath = makeUpView.saveBitmap();
                    makeUpView.savedSessionBitmap = BitmapFactory.decodeFile(saveBitmapPath);
                }
                bottmLayout.setVisibility(View.INVISIBLE);
                eyeModes.setVisibility(View.VISIBLE);
                eyeModes.startAnimation(slide_up);
                eye_seekBar.setMax(MAX_PROGRESS);

                break;
            // Saves the current image and returns it to the caller as the intent data, a gallery
            // Uri on Android 10 and later or a file Uri built from the saved path otherwise, and
            // then closes the screen.
            case R.id.doneFinal:
                eye_seekBar.setMax(MAX_PROGRESS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String uniqueId = UUID.randomUUID().toString();
                    resultPathsfinealeye = makeUpView.saveImagetoGallery_lipss(context, PicFramesUtils.APP_NAME, uniqueId);
                    PicFramesUtils.alluripaths.add(resultPathsfinealeye);

                    Intent resultIntent = new Intent();
                    resultIntent.setData(resultPathsfinealeye);
                    setResult(EYE_RESULT_CODE, resultIntent);
                    finish();

                }else {
                    resultPath = makeUpView.saveBitmap();
                    Intent resultIntent = new Intent();
                    resultIntent.setData(Uri.fromFile(new File(resultPath)));
                    setResult(EYE_RESULT_CODE, resultIntent);
                    finish();
                }
                break;
            // From the mode bar this leaves without calling setResult, so the caller gets the
            // default cancelled result. Inside a panel it drops the uncommitted edit by redrawing
            // savedSessionBitmap onto filterCanvas and returns to the mode bar.
            case R.id.closebtn:

                eye_seekBar.setMax(MAX_PROGRESS);
                if (eyeModes.getVisibility()==View.VISIBLE)
                {
                    finish();
                }else {
                    makeUpView.filterCanvas.drawBitmap(makeUpView.savedSessionBitmap, 0, 0, null);
                    bottmLayout.setVisibility(View.INVISIBLE);
                    eyeModes.setVisibility(View.VISIBLE);
                    eyeModes.startAnimation(slide_up);
                }
                break;
        }
    }


    /**
     * Each active* method tints exactly one of the four mode buttons (icon and label) with
     * activeColor and the other three with deactiveColor. txtEyeEdit is left as it is.
     */
    private void activeEyeEnlarge() {
        imgEyeColor.setColorFilter(deactiveColor);
        txtEyeColor.setTextColor(deactiveColor);
        imgEnlarge.setColorFilter(activeColor);
        txtEnlarge.setTextColor(activeColor);
        imgBrighten.setColorFilter(deactiveColor);
        txtBrighten.setTextColor(deactiveColor);
        imgEyeBag.setColorFilter(deactiveColor);
        txtEyeBag.setTextColor(deactiveColor);
    }

    private void activeEyeBrighten() {
        imgEyeColor.setColorFilter(deactiveColor);
        txtEyeColor.setTextColor(deactiveColor);
        imgEnlarge.setColorFilter(deactiveColor);
        txtEnlarge.setTextColor(deactiveColor);
        imgBrighten.setColorFilter(activeColor);
        txtBrighten.setTextColor(activeColor);
        imgEyeBag.setColorFilter(deactiveColor);
        txtEyeBag.setTextColor(deactiveColor);
    }

    /**
     * Highlights the colour button, used when the colour mode opens.
     */
    private void activeEyeColor() {
        imgEyeColor.setColorFilter(activeColor);
        txtEyeColor.setTextColor(activeColor);
        imgEnlarge.setColorFilter(deactiveColor);
        txtEnlarge.setTextColor(deactiveColor);
        imgBrighten.setColorFilter(deactiveColor);
        txtBrighten.setTextColor(deactiveColor);
        imgEyeBag.setColorFilter(deactiveColor);
        txtEyeBag.setTextColor(deactiveColor);
    }

    private void activeEyeBag() {
        imgEyeColor.setColorFilter(deactiveColor);
        txtEyeColor.setTextColor(deactiveColor);
        imgEnlarge.setColorFilter(deactiveColor);
        txtEnlarge.setTextColor(deactiveColor);
        imgBrighten.setColorFilter(deactiveColor);
        txtBrighten.setTextColor(deactiveColor);
        imgEyeBag.setColorFilter(activeColor);
        txtEyeBag.setTextColor(activeColor);
    }


    /**
     * Recolours both irises. A palette colour is blended into the lens mask, and for each eye the
     * area around it is copied, everything outside the eye outline is cleared, and the lens is
     * drawn inside what remains. The crop is then pasted back with alpha taken from the slider.
     * The right eye is handled only when every step for the left eye succeeded.
     */
    public class EyeColorAsyncTask extends AsyncTask<Void, Void, Void> {

        MakeUpView bv;

        public EyeColorAsyncTask(MakeUpView bv) {
            this.bv = bv;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {


                // Resets the session image to the committed state first, so repeated runs replace
                // the previous colour instead of stacking on it.
                bv.sessionCanvas.drawBitmap(bv.savedSessionBitmap,0,0,null);

                // With no lens mask pixels the task stops here, and onPostExecute still shows the
                // reset image.
                if (bv.eyeLensMaskPix == null)
                    return null;

                // The blend is given the mask pixel array and the chosen palette colour, and the
                // array is then copied into eyeLensMask with setPixels, using the bitmap's width
                // as the stride.
                BeautyHelper.eyeColorBlendMultiply(bv.eyeLensMaskPix, BeautyHelper.colorPaletteEyeColor[colorindex]);
                bv.eyeLensMask.setPixels(bv.eyeLensMaskPix, 0, bv.eyeLensMask.getWidth(), 0, 0, bv.eyeLensMask.getWidth(), bv.eyeLensMask.getHeight());

                if (bv.eyeLens != null && !bv.eyeLens.isRecycled()) {

                    bv.eyeLensCanvas = new Canvas(bv.eyeLens);

                    Paint paint = new Paint();
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

                    if (bv.eyeLensMask != null && !bv.eyeLensMask.isRecycled()) {

                        // Drawn with no paint, so the mask is composited over eyeLens with the
                        // default source-over mode.
                        bv.eyeLensCanvas.drawBitmap(bv.eyeLensMask, 0, 0, null);

                        if (bv.eyeColorLeftBp != null && !bv.eyeColorLeftBp.isRecycled()) {

                            Canvas eyeColorCanvas = new Canvas(bv.eyeColorLeftBp);
                            // Copies the leftMaskRect area of the committed image into
                            // eyeColorLeftBp at (0, 0), so the crop's coordinates start at the
                            // rectangle's top-left corner.
                            eyeColorCanvas.drawBitmap(bv.savedSessionBitmap, bv.leftMaskRect, new Rect(0, 0, bv.leftMaskRect.width(), bv.leftMaskRect.height()), null);

                            if (bv.eyeLeftLandmarks != null && bv.eyeLeftLandmarks.size() != 0) {

                                // The outline is shifted by the rectangle's top-left corner into
                                // crop coordinates. With the inverse fill, drawing the path covers
                                // everything outside the outline instead of inside it.
                                bv.eyeLeftPath = BeautyHelper.drawPath(bv.eyeLeftLandmarks);
                                bv.eyeLeftPath.offset(-bv.leftMaskRect.left, -bv.leftMaskRect.top);
                                bv.eyeLeftPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

                                // clears everything outside the eye outline
                                Paint clearPaint = new Paint();
                                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                                eyeColorCanvas.drawPath(bv.eyeLeftPath, clearPaint);

                                // SRC_IN keeps lens pixels only where the crop still has pixels,
                                // which after the clear is the area inside the eye outline.
                                Paint srcInPaint = new Paint();
                                srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                                if (bv.eyeLens != null && !bv.eyeLens.isRecycled() && bv.pupilLeft != null) {

                                    // The lens is placed half the eye radius up and left of the
                                    // pupil, in crop coordinates. For example, pupil (400, 300),
                                    // eyeRadius 40 and rectangle corner (350, 270) give (400 - 20
                                    // - 350, 300 - 20 - 270) = (30, 10).
                                    eyeColorCanvas.drawBitmap(bv.eyeLens,
                                            bv.pupilLeft.x - makeUpView.eyeRadius / INDEX_FX - bv.leftMaskRect.left,
                                            bv.pupilLeft.y - makeUpView.eyeRadius / INDEX_FX - bv.leftMaskRect.top,
                                            srcInPaint);

                                    bv.sessionCanvas.drawBitmap(bv.savedSessionBitmap, 0, 0, null);
                                    Paint alphaPaint = new Paint();
                                    bv.progress = currentProgress;
                                    // Alpha is progress times 5, for example 15 * 5 = 75 at the
                                    // mode's start or 35 * 5 = 175 at the slider's maximum. The
                                    // blur filter softens the crop's edge by a 2-pixel radius.
                                    alphaPaint.setAlpha(bv.progress * INDEX_COLOR);
                                    alphaPaint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
                                    if (bv.eyeColorLeftBp != null && !bv.eyeColorLeftBp.isRecycled()) {
                                        // Pasted at the rectangle's top-left corner, so the crop
                                        // lands back where it was copied from.
                                        bv.sessionCanvas.drawBitmap(bv.eyeColorLeftBp, bv.leftMaskRect.left, bv.leftMaskRect.top, alphaPaint);

                                        if (bv.eyeColorRightBp != null && !bv.eyeColorRightBp.isRecycled()) {

                                            Canvas canvas = new Canvas(bv.eyeColorRightBp);
                                            canvas.drawBitmap(bv.savedSessionBitmap, bv.rightMaskRect, new Rect(0, 0, bv.rightMaskRect.width(), bv.rightMaskRect.height()), null);

                                            if (bv.eyeRightLandmarks != null && bv.eyeRightLandmarks.size() != 0) {

                                                bv.eyeRightPath = BeautyHelper.drawPath(bv.eyeRightLandmarks);
                                                bv.eyeRightPath.offset(-bv.rightMaskRect.left, -bv.rightMaskRect.top);
                                                bv.eyeRightPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

                                                // Reuses the left eye's clear and SRC_IN paints and
                                                // the same alpha paint, so both eyes get identical
                                                // strength.
                                                canvas.drawPath(bv.eyeRightPath, clearPaint);

                                                if (bv.eyeLens != null && !bv.eyeLens.isRecycled() && bv.pupilRight != null) {
                                                    canvas.drawBitmap(bv.eyeLens,
                                                            bv.pupilRight.x - makeUpView.eyeRadius / INDEX_FX - bv.rightMaskRect.left,
                                                            bv.pupilRight.y - makeUpView.eyeRadius / INDEX_FX - bv.rightMaskRect.top,
                                                            srcInPaint);

                                                    if (bv.eyeColorRightBp != null && !bv.eyeColorRightBp.isRecycled()) {
                                                        bv.sessionCanvas.drawBitmap(bv.eyeColorRightBp, bv.rightMaskRect.left, bv.rightMaskRect.top, alphaPaint);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception ends the screen. The toast and finish() are posted to the UI
                // thread because doInBackground runs on a worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "problem while loading image...", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after every run, including an early return or a failure, so
            // the view always shows the current session image.
            bv.applyFilter();
            bv.invalidate();

        }

    }

    /**
     * Enlarges each eye whose enlarge rectangle is not empty, with strength equal to the slider
     * progress. sessionBitmap, which has just been reset to the committed image, is passed as the
     * source together with the session canvas.
     */
    public class EnlargeEyeAsyncTask extends AsyncTask<Void, Void, Void> {

        MakeUpView bv;

        public EnlargeEyeAsyncTask(MakeUpView bv) {
            this.bv = bv;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Copied before the try block, so the view's progress is updated even when the drawing
            // fails.
            bv.progress = currentProgress;
            try {

                bv.sessionCanvas.drawBitmap(bv.savedSessionBitmap, 0, 0, null);

                if (!bv.enlargeLeftRect.isEmpty())
                    BeautyHelper.enlargeEyes(bv.sessionCanvas, bv.sessionBitmap, bv.eyeLeftLandmarks, bv.enlargeLeftRect, bv.progress, bv.paintBtm);

                if (!bv.enlargeRightRect.isEmpty())
                    BeautyHelper.enlargeEyes(bv.sessionCanvas, bv.sessionBitmap, bv.eyeRightLandmarks, bv.enlargeRightRect, bv.progress, bv.paintBtm);

            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Could not find eyes...", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            bv.applyFilter();
            bv.invalidate();

        }

    }

    /**
     * Brightens each eye that has an outline path, with the amount set to twice the progress (for
     * example 23 gives 46). Unlike the colour task, each eye is checked on its own, so one missing
     * path does not skip the other eye.
     */
    public class BrightenEyeAsyncTask extends AsyncTask<Void, Void, Void> {

        MakeUpView bv;

        public BrightenEyeAsyncTask(MakeUpView bv) {
            this.bv = bv;
        }

        @Override
        protected Void doInBackground(Void... params) {

            bv.progress = currentProgress;

            if (bv.savedSessionBitmap != null) {

                bv.sessionCanvas.drawBitmap(bv.savedSessionBitmap, 0, 0, null);

                // eyeLeftPath and eyeRightPath are assigned by the colour task, so an eye whose
                // path is still null here is skipped.
                if (bv.eyeLeftPath != null){

                    BeautyHelper.brightenEyes(bv.sessionCanvas,
                            bv.tmpCanvas,
                            bv.savedSessionBitmap,
                            bv.eyeLeftPath,
                            bv.brightLeftRect,
                            bv.BpaintPath,
                            bv.BrectPaint,
                            bv.paintBtm,
                            bv.progress * INDEX_FX);
                }
                if (bv.eyeRightPath != null) {

                    BeautyHelper.brightenEyes(bv.sessionCanvas,
                            bv.tmpCanvas,
                            bv.savedSessionBitmap,
                            bv.eyeRightPath,
                            bv.brightRightRect,
                            bv.BpaintPath,
                            bv.BrectPaint,
                            bv.paintBtm,
                            bv.progress * INDEX_FX);

                }
            }
            else
            {
                // A missing committed image only shows a toast. Unlike the other tasks, the screen
                // stays open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Could not find eyes", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            bv.applyFilter();
            bv.invalidate();
        }

    }


    /**
     * Lightens the areas under the eyes with strength currentProgress. removeDarkCircles returns a
     * cropped bitmap for each eye, which is drawn back at that eye's bag rectangle. The right eye
     * is handled only when the left crop came back usable.
     */
    public class DarkCircleTask extends AsyncTask<Void, Void, Void> {

        MakeUpView bv;

        public DarkCircleTask(MakeUpView bv) {
            this.bv = bv;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                bv.sessionCanvas.drawBitmap(bv.savedSessionBitmap, 0, 0, null);

                Bitmap leftDarkCropped = BeautyHelper.removeDarkCircles(bv.tmpCanvas, bv.leftEyeBag, bv.leftEyeBagPath, bv.BpaintPath, bv.BrectPaint,currentProgress);
                if (leftDarkCropped != null && !leftDarkCropped.isRecycled()) {
                    bv.sessionCanvas.drawBitmap(leftDarkCropped, bv.leftRectBag.left, bv.leftRectBag.top, null);

                    Bitmap rightDarkCropped = BeautyHelper.removeDarkCircles(bv.tmpCanvas, bv.rightEyeBag, bv.rightEyeBagPath, bv.BpaintPath, bv.BrectPaint,currentProgress);
                    if (rightDarkCropped != null && !rightDarkCropped.isRecycled()) {
                        bv.sessionCanvas.drawBitmap(rightDarkCropped, bv.rightRectBag.left, bv.rightRectBag.top, null);
                        // The right crop is recycled once it has been drawn onto the session
                        // canvas.
                        rightDarkCropped.recycle();
                    }
                }
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Could not find eyes...", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            bv.applyFilter();
            bv.invalidate();
        }

    }

    /**
     * Reads face data stored in FaceTuneEditor's static fields, keeps the largest face, copies its
     * eye landmarks into the MakeUpView and widens the face rectangle. onPostExecute then prepares
     * each eye effect.
     */
    public class FaceDetectionTask extends AsyncTask<Void, Void, Boolean> {

        MakeUpView bv;
        boolean state;

        public FaceDetectionTask(MakeUpView bv, boolean state) {
            this.bv = bv;
            this.state = state;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                faceLandmarks = FaceTuneEditor.faceLandmarks;
                int curArea, maxArea = 0;
                // The rectangles come as a flat array with four ints per face. An empty array
                // leaves faceRect all zeros.
                int[] faceRects = FaceTuneEditor.faceRects;

                faceRect = new int[4];

                // keep the largest detected face
                for (int i = 0; i < faceRects.length / 4; i++) {

                    curArea = (faceRects[i * 4 + 2] - faceRects[i * 4]) * (faceRects[i * 4 + 3] - faceRects[i * 4 + 1]);

                    if (curArea > maxArea) {

                        faceRect[0] = Math.max(0, faceRects[i * 4]);
                        faceRect[1] = Math.min(faceRects[i * 4 + 1], sourceBitmap.getWidth());
                        faceRect[2] = Math.max(0, faceRects[i * 4 + 2]);
                        faceRect[3] = Math.min(faceRects[i * 4 + 3], sourceBitmap.getHeight());

                        maxArea = curArea;
                    }
                }


                bv.face = new Face(faceLandmarks, faceRect);
                // addAll appends, so the lists keep any landmarks they held before.
                bv.eyeLeftLandmarks.addAll(bv.face.getLeftEyeLandmarks());
                bv.eyeRightLandmarks.addAll(bv.face.getRightEyeLandmarks());
                bv.faceRect = bv.face.getFaceRect();
                // The sides are widened one after another, so later lines see the already-changed
                // width and height. For the rectangle (100, 100, 300, 300): left = 100 - 200/8 =
                // 75, top = 100 - 200/2 = 0, right = 300 + 225/8 = 328, bottom = 300 + 300/8 =
                // 337, each then clamped to the bitmap.
                bv.faceRect.left = Math.max(0, bv.faceRect.left - bv.faceRect.width() / 8);
                bv.faceRect.top = Math.max(0, bv.faceRect.top - bv.faceRect.height() / INDEX_FX);
                bv.faceRect.right = Math.max(0, Math.min(sourceBitmap.getWidth(), bv.faceRect.right + bv.faceRect.width() / 8));
                bv.faceRect.bottom = Math.max(0, Math.min(sourceBitmap.getHeight(), bv.faceRect.bottom + bv.faceRect.height() / 8));

            } catch (Exception e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("Could not find eyes...");
                        finish();
                    }
                });

            }

            // Always true, even after an exception, so onPostExecute runs the effect setup in
            // every case.
            return true;
        }

        @Override
        protected void onPreExecute() {
            isFaceDetecting = true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Each effect is prepared only when its isInit flag is still false, and this runs
            // before any mode button can start a task that uses that data.
            if (result) {
                isFaceDetected = true;
                isFaceDetecting = false;
                isFaceDetected = false;
                if (!makeUpView.isInitEyeColor)
                    makeUpView.EyeColorInit();
                if (!makeUpView.isInitEnlarge)
                    makeUpView.EnlargeEyesInit();
                if (!makeUpView.isInitBrighten)
                    makeUpView.BrightenEyesInit();
                if (!makeUpView.isInitDarkCircle)
                    makeUpView.DarkCirclesInit();

            }
        }

    }


    /**
     * Cancels the toast still showing so messages replace each other instead of queuing. The
     * application context is used, so the toast does not hold on to this activity.
     */
    private void showToast(String message) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

}
