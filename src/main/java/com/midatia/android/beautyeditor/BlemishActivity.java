/*
 * Loads one photo into an OpenCV Mat, shows it in a zoomable tap view, and lets the user remove
 * blemishes either by tapping spots or with a one-shot whole-image denoise. Each manual tap blurs
 * a small patch around the tap point and records a path, a point, a round patch bitmap and a brush
 * size in four parallel lists; the view redraws from all four lists on each change. The auto mode
 * runs on a background task that clears those lists and denoises mRgba in place. The Done button
 * captures the layout's drawing cache, saves it and returns its Uri to the caller with result code
 * 300.
 */
package com.midatia.android.beautyeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonex.instapicframe.PicFramesUtils;
import com.midatia.android.R;
import com.midatia.android.beautylib.AppUtils;
import com.midatia.android.beautylib.CVHelper;
import com.midatia.android.beautylib.CircleView;
import com.midatia.android.beautylib.ImageViewSpotSingleTap;
import com.midatia.android.utils.ResizeImage;

import dmax.dialog.SpotsDialog;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

public class BlemishActivity extends Activity implements View.OnClickListener,ImageViewSpotSingleTap.OnTapListener,View.OnTouchListener
{
	ImageViewSpotSingleTap faceDetectionImageView;
	private Drawable zoomDrawable;
	private int activeColor;
	private int deactiveColor;
	private PorterDuff.Mode mode;

	private RelativeLayout layout;
	private LinearLayout undoLayout,sizeLayout,sizeLayout1,sizeLayout2,sizeLayout3,sizeLayout4,blemishDone,beforeAfterLayout;
	private CircleView sizeView1, sizeView2,sizeView3,sizeView4;
	private RelativeLayout zoomLayout;
	private ImageView zoomView;
	String imagePath;
	Uri imagePathsblemish;
	Context context;

	/**
	 * Pixel source for both modes: manual patches are cut from it and the auto mode overwrites it
	 * with the denoised image.
	 */
	Mat mRgba;
	private int BLEMISH_RESULT_CODE=300;
	/**
	 * Keeps the originally decoded image; the before/after touch passes it to the view, and the
	 * auto mode puts its output in a new bitmap, so this one stays the original.
	 */
	Bitmap bitmap = null;
	private Path path;
	private Point point;
	/**
	 * The four lists are parallel: applyBlemish, undo and clearBlemishFilrers always add, remove
	 * or clear all four together, so index i in each describes the same tap.
	 */
	private ArrayList<Path> paths  = new ArrayList<Path>();
	private ArrayList<Point> coPoints = new ArrayList<Point>();
	private ArrayList<Bitmap> blemishSpots = new ArrayList<Bitmap>();
	private ArrayList<Integer> brushSizes = new ArrayList<Integer>();
	private TextView txtAuto, txtManual,txtBlmishDone;
	/**
	 * Taps on the image are only turned into blemish patches while this is true.
	 */
	private boolean IsManual = false;
	/**
	 * Counts taps on the zoom icon; its parity picks the icon tint and whether the brush-size bar
	 * is shown.
	 */
	int count = 0;
	private boolean IsDone = false;
	private boolean IsClicked = false;
	private Toast toast;
	/**
	 * Set after the first auto run so later auto taps return the stored result instead of
	 * denoising again.
	 */
	private boolean IsBlemished = false;
	/**
	 * Starts as the same object as bitmap and is replaced by the denoised bitmap after the auto
	 * mode runs.
	 */
	private Bitmap resultBitmap = null;
	private Bitmap scaledBitmap = null;
	/**
	 * Starts at zero; the size buttons set 10, 15, 20 or 25, and the Manual button sets 20 when
	 * the zoom icon has never been tapped.
	 */
	private int brushSize = 0;
	private int resetBrushSize = 0;
	/**
	 * Decodes the image, builds mRgba from it and then wires up the views; any failure in the
	 * first part shows a toast and finishes before any view is touched.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blemish_activity);
		context = BlemishActivity.this;
		CVHelper.init(BlemishActivity.this);


		try {
			imagePath = getIntent().getStringExtra("imagePath");
			if (imagePath != null) {

				// On Android Q and later the extra is parsed as a content Uri string; on older
				// versions it is read as a plain file path.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


					try {


						ParcelFileDescriptor parcelFileDescriptor =
								getContentResolver().openFileDescriptor(Uri.parse(imagePath), "r");
						FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();


						BitmapFactory.Options options = new BitmapFactory.Options();


						bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
						parcelFileDescriptor.close();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
						showToast("Image not supported ");
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}


				} else {
					try (FileInputStream in = new FileInputStream(new File(imagePath))) {
						bitmap = BitmapFactory.decodeStream(in);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// If decoding left bitmap null, this line throws, and the outer catch shows the
				// toast, finishes and returns.
				mRgba = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
				Utils.bitmapToMat(bitmap,mRgba);
				resultBitmap = bitmap;

			}
			else
			{
				showToast("Image not supported ");
				finish();
				return;
			}
		} catch (Exception ex)
		{
			showToast("Image not supported ");
			finish();
			return;
		}

		zoomDrawable = getResources().getDrawable(R.drawable.zoom);
		activeColor = getResources().getColor(R.color.drawable_active);
		deactiveColor = getResources().getColor(R.color.drawable_deactive);
		mode = PorterDuff.Mode.MULTIPLY;

		sizeView1  = findViewById(R.id.sizeView1);
		sizeView2  = findViewById(R.id.sizeView2);
		sizeView3  = findViewById(R.id.sizeView3);
		sizeView4  = findViewById(R.id.sizeView4);
		sizeView1.paint.setColor(getResources().getColor(R.color.seperator));
		sizeView2.paint.setColor(getResources().getColor(R.color.seperator));
		sizeView3.paint.setColor(getResources().getColor(R.color.seperator));
		sizeView4.paint.setColor(getResources().getColor(R.color.seperator));


		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		layout = findViewById(R.id.layout);
		faceDetectionImageView = findViewById(R.id.faceDetection);
		// The view is sized to the image's pixel dimensions so tap coordinates map onto mRgba
		// columns and rows.
		ViewGroup.LayoutParams params  = faceDetectionImageView.getLayoutParams();
		params.width = mRgba.cols();
		params.height = mRgba.rows();
		faceDetectionImageView.setLayoutParams(params);
		faceDetectionImageView.setBrushSize(brushSize);
		faceDetectionImageView.setOnTapListener(BlemishActivity.this);
		faceDetectionImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		if(resultBitmap != null)
		{
			faceDetectionImageView.setImageBitmap(resultBitmap);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Image not supported please try again ", Toast.LENGTH_LONG).show();
			finish();
		}
		zoomLayout = findViewById(R.id.zoomLayout);
		sizeLayout = findViewById(R.id.sizeLayout);
		sizeLayout1 = findViewById(R.id.sizeLayou1);
		sizeLayout2 = findViewById(R.id.sizeLayou2);
		sizeLayout3 = findViewById(R.id.sizeLayou3);
		sizeLayout4 = findViewById(R.id.sizeLayou4);
		undoLayout = findViewById(R.id.undoLayout);
		beforeAfterLayout = findViewById(R.id.beforeAfterLayout);
		beforeAfterLayout.setOnTouchListener(this);
		blemishDone = findViewById(R.id.blemishDone);
		blemishDone.setOnClickListener(this);
		undoLayout.setOnClickListener(this);
		sizeLayout1.setOnClickListener(this);
		sizeLayout2.setOnClickListener(this);
		sizeLayout3.setOnClickListener(this);
		sizeLayout4.setOnClickListener(this);
		txtAuto = findViewById(R.id.txtAuto);
		txtAuto.setOnClickListener(this);
		txtManual = findViewById(R.id.txtManual);
		txtManual.setOnClickListener(this);
		txtBlmishDone = findViewById(R.id.txt_blemishEdit);
		zoomView = findViewById(R.id.zoomView);
		zoomView.setOnClickListener(this);

		Typeface typeFace = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);
		txtAuto.setTypeface(typeFace);
		txtManual.setTypeface(typeFace);
		txtBlmishDone.setTypeface(typeFace);
	}
	/**
	 * Dispatches every button in the screen; the zoom icon toggles drawing, the size buttons set
	 * the brush, Auto starts the denoise task and Done saves the result.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
			case R.id.zoomView:
				++count;
				if (count % 2 == 0)
				{
					txtAuto.setTextColor(deactiveColor);
					txtManual.setTextColor(activeColor);
					zoomDrawable.setColorFilter(deactiveColor, mode);
					zoomView.setBackground(zoomDrawable);
					sizeLayout.setVisibility(View.VISIBLE);
					// Both branches toggle the view between IMAGE and DRAW, so each tap flips the
					// mode; for example, the first tap (count 1) takes the else branch, tints the
					// icon active and hides the size bar.
					setSelectedTool((faceDetectionImageView.getDrawMode() == ImageViewSpotSingleTap.TouchMode.IMAGE ? ImageViewSpotSingleTap.TouchMode.DRAW : ImageViewSpotSingleTap.TouchMode.IMAGE));
					IsManual = true;
				}
				else {
					txtAuto.setTextColor(deactiveColor);
					txtManual.setTextColor(activeColor);
					zoomDrawable.setColorFilter(activeColor, mode);
					zoomView.setBackground(zoomDrawable);
					sizeLayout.setVisibility(View.INVISIBLE);
					setSelectedTool((faceDetectionImageView.getDrawMode() == ImageViewSpotSingleTap.TouchMode.DRAW ? ImageViewSpotSingleTap.TouchMode.IMAGE : ImageViewSpotSingleTap.TouchMode.DRAW));
					IsManual = true;
				}
				break;
			case R.id.undoLayout:
				undo();
				break;
			case R.id.txtManual:
				txtAuto.setTextColor(deactiveColor);
				txtManual.setTextColor(activeColor);
				// Only before the zoom icon has ever been tapped does this set the default brush
				// of 20 and dim the icon.
				if(count == 0) {
					zoomDrawable.setColorFilter(deactiveColor, mode);
					zoomView.setBackground(zoomDrawable);
					brushSize = 20;
				}
				faceDetectionImageView.setBrushSize(brushSize);
				zoomLayout.setVisibility(View.VISIBLE);
				IsManual = true;
				break;
			case R.id.txtAuto:
				txtAuto.setTextColor(activeColor);
				txtManual.setTextColor(deactiveColor);
				zoomDrawable.setColorFilter(deactiveColor, mode);
				zoomView.setBackground(zoomDrawable);
				zoomLayout.setVisibility(View.INVISIBLE);
				IsManual = false;
				if(IsClicked)
				{
					return;
				}
				else
				{
					// ignore repeated taps for one second
					IsClicked = true;
					view.postDelayed(new Runnable() {

						@Override
						public void run(){
							IsClicked = false;

						}
					},1000);
				}
				// Runs on the thread pool executor rather than the default serial one.
				new AutoBlemishAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				break;
			case R.id.blemishDone:
				IsDone = true;
				// Dropping the old cache first makes the capture below reflect the view after the
				// final removeBlemish and matrix reset.
				layout.destroyDrawingCache();
				faceDetectionImageView.removeBlemish(IsDone, paths, coPoints, blemishSpots, brushSizes);
				faceDetectionImageView.resetMatrix();
				// The view is reset to its unzoomed matrix before the capture so the saved image
				// is not the zoomed viewport.
				layout.setDrawingCacheEnabled(true);
				Bitmap bitmap = layout.getDrawingCache();
				ResizeImage image = new ResizeImage();
				Intent intent = new Intent();
				// On Q and later the image goes to the gallery under a random UUID name and its
				// Uri is also added to PicFramesUtils.alluripaths; older versions save into the
				// temp folder and return a file Uri.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

					String id = UUID.randomUUID().toString();

					imagePathsblemish = image.saveImagetoGallery2(context, PicFramesUtils.APP_NAME,bitmap, id);
					PicFramesUtils.alluripaths.add(imagePathsblemish);

					intent.setData(imagePathsblemish);
					setResult(BLEMISH_RESULT_CODE,intent);
					finish();
				}else {

					String imagePath = image.saveBitmap(context, AppUtils.TEMP_FOLDER_NAME,bitmap);
					intent.setData(Uri.fromFile(new File(imagePath)));
					setResult(BLEMISH_RESULT_CODE,intent);
					finish();
				}
				break;
			case R.id.sizeLayou1:
				activeSize1();
				brushSize = 10;
				faceDetectionImageView.setBrushSize(brushSize);
				break;
			case R.id.sizeLayou2:
				activeSize2();
				brushSize = 15;
				faceDetectionImageView.setBrushSize(brushSize);
				break;
			case R.id.sizeLayou3:
				activeSize3();
				brushSize = 20;
				faceDetectionImageView.setBrushSize(brushSize);
				break;
			case R.id.sizeLayou4:
				activeSize4();
				brushSize = 25;
				faceDetectionImageView.setBrushSize(brushSize);
				break;
		}
	}
	/**
	 * Each activeSizeN highlights circle N in the active colour, greys the other three and redraws
	 * all four.
	 */
	private void activeSize4() {
		sizeView1.paint.setColor(getResources().getColor(R.color.seperator));
		sizeView2.paint.setColor(getResources().getColor(R.color.seperator));
		sizeView3.paint.setColor(getResources().getColor(R.color.seperator));
		sizeView4.paint.setColor(getResources().getColor(R.color.drawable_active));
		invalidate();
	}
	private void invalidate() {
		sizeView1.invalidate();
		sizeView2.invalidate();
		sizeView3.invalidate();
		sizeView4.invalidate();
	}
	private void activeSize3() {
		sizeView1.paint.setColor(getResources().getColor(R.color.seperator));
		sizeView2.paint.setColor(getResources().getColor(R.color.seperator));
		sizeView3.paint.setColor(getResources().getColor(R.color.drawable_active));
		sizeView4.paint.setColor(getResources().getColor(R.color.seperator));
		invalidate();
	}
	private void activeSize2() {
		sizeView1.paint.setColor(getResources().getColor(R.color.seperator));
		sizeView2.paint.setColor(getResources().getColor(R.color.drawable_active));
		sizeView3.paint.setColor(getResources().getColor(R.color.seperator));
		sizeView4.paint.setColor(getResources().getColor(R.color.seperator));
		invalidate();
	}
	private void activeSize1() {
		sizeView1.paint.setColor(getResources().getColor(R.color.drawable_active));
		sizeView2.paint.setColor(getResources().getColor(R.color.seperator));
		sizeView3.paint.setColor(getResources().getColor(R.color.seperator));
		sizeView4.paint.setColor(getResources().getColor(R.color.seperator));
		invalidate();
	}
	private void setSelectedTool(ImageViewSpotSingleTap.TouchMode touchMode)
	{
		faceDetectionImageView.setDrawMode(touchMode);
	}

	/**
	 * Turns one tap in image coordinates into a blurred round patch and appends it to the four
	 * parallel lists, then has the view redraw them all.
	 */
	private void applyBlemish(float coords[], float scale) {
		int width = mRgba.cols();
		int height = mRgba.rows();
		Rect roi = new Rect();
		int x = (int) coords[0];
		int y = (int) coords[1];
		path = new Path();
		path.reset();
		point = new Point();
		point.x = x;
		point.y = y;

		// Taps outside the image return before anything is added, so the lists stay the same
		// length.
		if (x < 0 || y < 0 || x > width || y > height) {

			return;
		} else {
			// The region spans up to 4 pixels each side of the tap, clamped to the image; for a
			// tap at x 2, y 100 in a 500 by 400 image, roi is x 0, y 96, width 6, height 8, and at
			// x 500 it is x 496, width 4.
			roi.x = (x > 4 ? x - 4 : 0);
			roi.y = (y > 4 ? y - 4 : 0);
			roi.width = (x + 4 < width ? x + 4 - roi.x : width - roi.x);
			roi.height = (y + 4 < height ? y + 4 - roi.y : height - roi.y);
			path.moveTo(x,y);
			paths.add(path);
			coPoints.add(point);
		}

		// blur a small patch around the tap and scale it to the brush size
		Mat blemishMat = mRgba.submat(roi);
		// When the brush size differs from the region's size, resize allocates fresh storage for
		// blemishMat, so the blur below works on a copy and mRgba keeps its pixels.
		Imgproc.resize(blemishMat, blemishMat, new Size(brushSize, brushSize));
		Imgproc.GaussianBlur(blemishMat, blemishMat, new Size(0,0), 10, 15);
		scaledBitmap = Bitmap.createBitmap(blemishMat.cols(), blemishMat.rows(),
				Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(blemishMat, scaledBitmap);
		blemishMat.release();
		// The patch is clipped to a circle so only a round spot covers the skin under the tap.
		scaledBitmap = getCroppedBitmap(Bitmap.createScaledBitmap(scaledBitmap, scaledBitmap.getWidth(), scaledBitmap.getHeight(), false));
		brushSizes.add(brushSize);
		blemishSpots.add(scaledBitmap);
		faceDetectionImageView.removeBlemish(IsDone, paths, coPoints, blemishSpots,brushSizes);
	}

	/**
	 * Removes the most recent tap from all four lists and redraws; with no taps recorded it does
	 * nothing.
	 */
	private void undo()
	{
		if(paths.size() > 0)
		{
			paths.remove(paths.size()-1);
			coPoints.remove(coPoints.size()-1);
			blemishSpots.remove(blemishSpots.size()-1);
			brushSizes.remove(brushSizes.size()-1);
			faceDetectionImageView.removeBlemish(IsDone, paths, coPoints, blemishSpots, brushSizes);
		}
	}

	/**
	 * Returns a same-sized ARGB copy in which only pixels inside a centred circle are kept and the
	 * corners are transparent.
	 */
	private Bitmap getCroppedBitmap(Bitmap bitmap)
	{
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);
		final int color = 0xffffffff;
		final Paint paint = new Paint();
		final android.graphics.Rect rect = new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		canvas.drawCircle(bitmap.getWidth()/2.0f + 0.7f, bitmap.getHeight()/2.0f+ 0.7f,
				bitmap.getWidth() / 2.0f + 0.1f, paint);
		// SRC_IN keeps the bitmap's pixels only where the white circle was drawn, which gives the
		// round cut-out.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(10F);
		paint.setFilterBitmap(false);
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Taps are ignored unless the manual mode is active.
	 */
	@Override
	public void onTap(float[] coords, float scale)
	{
		if(IsManual)
		{
			applyBlemish(coords, scale);
		}
	}


	/**
	 * Shows a non-cancelable progress dialog, denoises the whole image off the main thread and
	 * then shows the result in the view.
	 */
	private class AutoBlemishAsync extends AsyncTask<Void, String, Bitmap> {
		AlertDialog dialog = new SpotsDialog(context, R.style.Custom);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// A second run skips the denoise and hands back the stored result.
			if(IsBlemished)
				return resultBitmap;
			else {
				clearBlemishFilrers();
				// Colour non-local-means denoising with filter strengths 5 and 5, a 21-pixel
				// template window and a 21-pixel search window, written back into mRgba.
				Photo.fastNlMeansDenoisingColored(mRgba, mRgba, 5,5, 21, 21);
				resultBitmap = Bitmap.createBitmap(mRgba.cols(), mRgba.rows(), Bitmap.Config.ARGB_8888);
				Utils.matToBitmap(mRgba, resultBitmap);
				return resultBitmap;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);

			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}

			// The result is marked done whether or not a bitmap came back; a null result closes
			// the activity.
			IsBlemished = true;
			if(null != bitmap) {
				faceDetectionImageView.setImageBitmap(bitmap);
				// Uses resetBrushSize, which stays zero, after the auto result is shown.
				faceDetectionImageView.setBrushSize(resetBrushSize);
			}else
			{
				Toast.makeText(context, "Problem occured while blemishing", Toast.LENGTH_SHORT).show();
				BlemishActivity.this.finish();
			}


		}

		/**
		 * Manual patches are discarded before the whole-image denoise so they are not drawn over
		 * the new result.
		 */
		private void clearBlemishFilrers() {
			paths.clear();
			coPoints.clear();
			blemishSpots.clear();
			brushSizes.clear();
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// show the original image while the before/after button is held
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				faceDetectionImageView.isBeforeAndAfter(true, bitmap);
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				faceDetectionImageView.isBeforeAndAfter(true, bitmap);
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				faceDetectionImageView.isBeforeAndAfter(false, bitmap);
				break;
			}
		}
		// Returning true keeps this view receiving the MOVE and UP events of the same press.
		return true;
	}

	private void showToast(String text)
	{
		if (toast != null)
		{
			toast.cancel();
		}
		// The previous toast is cancelled so repeated messages replace it rather than queue.
		toast = Toast.makeText(getApplicationContext(), text,Toast.LENGTH_SHORT);
		toast.show();
	}

}
