/*
 * Shows two paged pickers, held in mInflateLayout and mInflateLayout2, and opens FramesActivity
 * for whichever cell is tapped. onCreate sizes both containers from the display, fills them
 * through loadFrameShapeLayout, and starts loading up to two interstitial ads, depending on stored
 * preferences. Every touch goes to the child views first and then to a gesture detector. A
 * horizontal fling over a picker flips its pages, and pageLeft or pageRight then moves the active
 * marker among that picker's six page indicators. clickFrame receives the tapped cell and passes
 * its number on, and the selection and back-press ads are shown only when one is loaded.
 */
package com.evnonex.instapicframe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.bramerel.sharekit.AdsUtils;
import com.midatia.android.utils.Library;

public class MainActivity extends AppCompatActivity {

    private Library library;
    private SharedPreferences preferences;
    /**
     * Swipe limits: a fling counts only if it moves more than 80 px sideways, drifts at most 250
     * px vertically and reaches more than 200 px per second horizontally.
     */
    private final int SWIPE_MIN_DISTANCE = 80;
    private final int SWIPE_MAX_OFF_PATH = 250;
    private final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Length in milliseconds of each page slide animation.
     */
    private final int DURATION = 500;
    /**
     * Intent extra key under which clickFrame passes the tapped cell's number to FramesActivity.
     */
    private final String EXTRA_FRAME_NO = "frame_number";
    private GestureDetector mGestureDetector = null;
    private LinearLayout mInflateLayout = null;
    private LinearLayout mInflateLayout2 = null;
    private ViewFlipper mFlipper = null;
    private ViewFlipper mFlipper2 = null;
    /**
     * Last number parsed from a tapped cell's tag; it stays -1 until the first tap that parses.
     */
    private int mFrameNo = -1;
    private int mHeight;
    private int mWidth;

    /**
     * Page indicators of the first picker, one per page; pageLeft and pageRight swap their active
     * and inactive backgrounds, and the mShapeView fields below do the same for the second picker.
     */
    private View mView1, mView2, mView3, mView4, mView5, mView6;
    private View mShapeView1, mShapeView2, mShapeView3, mShapeView4, mShapeView5, mShapeView6;

    private int mLeftPage;
    private int mRightPage;
    /**
     * Screen positions of the two flippers, filled lazily on the first fling; a zero Y in
     * shapeLocations means they have not been read yet.
     */
    private int[] frameLocations = new int[2];
    private int[] shapeLocations = new int[2];
    /**
     * Picker hit by the latest fling: 1 for mFlipper and 2 for mFlipper2. It is passed to pageLeft
     * and pageRight to choose the indicator set.
     */
    private int mSelectionFrame = 1;

    /**
     * mInterstitial is the back-press ad and mInterstitial1 the selection ad; each is null while
     * no loaded ad is ready to show.
     */
    private InterstitialAd mInterstitial, mInterstitial1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insta_main);

        // Full display size in pixels; the height is then reduced by the hint text, so the two
        // pickers share what is left.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mHeight = displayMetrics.heightPixels;
        mWidth = displayMetrics.widthPixels;

        TextView txt_tapGrid = findViewById(R.id.txt_tapGrid);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
        txt_tapGrid.setTypeface(typeFace);

        // Not laid out yet, so the hint is measured at the screen's width to know its height.
        txt_tapGrid.measure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        mHeight -= txt_tapGrid.getMeasuredHeight();
        mInflateLayout = findViewById(R.id.inflate_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mInflateLayout.getLayoutParams();
        // Each picker gets half of the remaining height less 15 px. For example, a 1920 px screen
        // with a 100 px hint gives (1920 - 100) / 2 - 15 = 895 px per picker.
        layoutParams.height = mHeight / 2 - 15;
        layoutParams.width = mWidth;

        mInflateLayout2 = findViewById(R.id.inflate_layoutShape);

        layoutParams = (RelativeLayout.LayoutParams) mInflateLayout2.getLayoutParams();
        layoutParams.height = mHeight / 2 - 15;
        layoutParams.width = mWidth;

        // The detector is fed from dispatchTouchEvent, so flings are seen even over child views
        // that consume the touch.
        mGestureDetector = new GestureDetector(new MyGestureDetector());

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        library = new Library(MainActivity.this);
        // Must run after both containers are found, because it fills them and caches the flipper
        // and indicator views that onFling, pageLeft and pageRight use.
        loadFrameShapeLayout();
        // Each ad is loaded only when its preference holds the string "1", which is also what is
        // assumed when the key was never stored.
        String backInter = preferences.getString("back_press_frame_inter", "1");
        if (backInter.equals("1")) { //For Back press interstitial
            setAdmodAds();
        }
        String selectInter = preferences.getString("select_frame_inter", "1");
        if (selectInter.equals("1")) {
            setAdmodAds2(); //For Frame/Shape selection interstitial
        }
    }

    /**
     * Loads the ad shown after a cell is chosen and keeps it refilled. After the ad is dismissed,
     * fails to show or fails to load, the field is cleared and a new load starts at once, so a
     * fresh ad is requested each time the previous one is used up.
     */
    private void setAdmodAds2() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AdsUtils.INTERSTITIAL_AD_ID9, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitial1 = interstitialAd;
                        // Each paid impression is passed to library together with its value and
                        // this ad unit's id.
                        mInterstitial1.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                library.Paid_Ad_Impression(adValue, AdsUtils.INTERSTITIAL_AD_ID9);
                                library.Daily_Ads_Revenue(adValue);
                            }
                        });
                        mInterstitial1.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitial1 = null;
                                setAdmodAds2();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                mInterstitial1 = null;
                                setAdmodAds2();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("TAG", loadAdError.getMessage());
                        mInterstitial1 = null;
                        setAdmodAds2();
                    }
                });
    }

    /**
     * Loads the back-press ad. Unlike setAdmodAds2, only a failed load starts a new request. Once
     * the ad is shown and dismissed, or fails to show, the field stays null, so onBackPressed
     * shows at most one ad per load.
     */
    private void setAdmodAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AdsUtils.INTERSTITIAL_AD_ID10, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitial = interstitialAd;
                        mInterstitial.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                library.Paid_Ad_Impression(adValue, AdsUtils.INTERSTITIAL_AD_ID10);
                                library.Daily_Ads_Revenue(adValue);
                            }
                        });
                        mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitial = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                mInterstitial = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("TAG", loadAdError.getMessage());
                        mInterstitial = null;
                        setAdmodAds();
                    }
                });
    }

    /**
     * Clears both containers and inflates a fresh picker into each, then caches each flipper and
     * its six indicator views. Inflating with a null root ignores the layouts' own root layout
     * parameters, so each picker gets the container's default parameters when it is added.
     */
    private void loadFrameShapeLayout() {
        LayoutInflater inflater = getLayoutInflater();
        mInflateLayout.removeAllViews();
        View view = inflater.inflate(R.layout.gridview1, null);
        mInflateLayout.addView(view);
        mFlipper = view.findViewById(R.id.flipper);
        mView1 = view.findViewById(R.id.framepage_1);
        mView2 = view.findViewById(R.id.framepage_2);
        mView3 = view.findViewById(R.id.framepage_3);
        mView4 = view.findViewById(R.id.framepage_4);
        mView5 = view.findViewById(R.id.framepage_5);
        mView6 = view.findViewById(R.id.framepage_6);
        mInflateLayout2.removeAllViews();
        View view2 = inflater.inflate(R.layout.gridview2, null);
        mInflateLayout2.addView(view2);
        mFlipper2 = view2.findViewById(R.id.flipper2);
        mShapeView1 = view2.findViewById(R.id.shapepage_1);
        mShapeView2 = view2.findViewById(R.id.shapepage_2);
        mShapeView3 = view2.findViewById(R.id.shapepage_3);
        mShapeView4 = view2.findViewById(R.id.shapepage_4);
        mShapeView5 = view2.findViewById(R.id.shapepage_5);
        mShapeView6 = view2.findViewById(R.id.shapepage_6);
    }

    /**
     * Handles a tap on a picker cell. The view's tag must hold an integer, which is sent to
     * FramesActivity under EXTRA_FRAME_NO, and the selection ad is shown right after
     * startActivity. A missing or non-numeric tag throws before the intent is built, and the catch
     * then ends the tap with nothing started.
     */
    public void clickFrame(View v) {
        try {
            mFrameNo = Integer.parseInt(v.getTag().toString());
            Intent i = new Intent(this, FramesActivity.class);
            i.putExtra(EXTRA_FRAME_NO, mFrameNo);
            startActivity(i);
            if (mInterstitial1 != null) {
                mInterstitial1.show(MainActivity.this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Turns horizontal flings into page changes on whichever picker the fling started in.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {
                int[] location = new int[2];
                // A fling whose start and end points differ by more than 250 px vertically is not
                // treated as a swipe.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                    return false;
                }
                // Positions are read on the first fling, when layout has finished, and later
                // flings reuse them as they are.
                if (shapeLocations[1] == 0) {
                    mFlipper.getLocationOnScreen(frameLocations);
                    mFlipper2.getLocationOnScreen(shapeLocations);
                }
                ViewFlipper viewFlipper = null;
                ((View) mInflateLayout.getParent()).getLocationOnScreen(location);
                // Decides which picker was touched from the start point's raw Y. The pickers'
                // bottoms are relative to their parent, so its screen top is added. If both bands
                // match, the shape picker wins because it is checked second.
                if (e1.getRawY() >= frameLocations[1] && e1.getRawY() <= location[1] + mInflateLayout.getBottom()) {
                    // Only the start point decides the picker; the end point may lie anywhere.
                    viewFlipper = mFlipper;
                    mSelectionFrame = 1;
                }
                if (e1.getRawY() >= shapeLocations[1] && e1.getRawY() <= location[1] + mInflateLayout2.getBottom()) {
                    viewFlipper = mFlipper2;
                    mSelectionFrame = 2;
                }
                // A fling that starts outside both bands is left unhandled.
                if (viewFlipper == null) {
                    return false;
                }
                // Leftward fling. For example, a start X of 500 and an end X of 380 give 120 > 80,
                // so with enough speed the next page slides in from the right. The index is read
                // before showNext, so pageLeft receives the page being left.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    mLeftPage = viewFlipper.getDisplayedChild();
                    viewFlipper.setInAnimation(inFromRightAnimation());
                    viewFlipper.setOutAnimation(outToLeftAnimation());
                    viewFlipper.showNext();
                    pageLeft(mLeftPage, mSelectionFrame);
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    mRightPage = viewFlipper.getDisplayedChild();
                    viewFlipper.setInAnimation(inFromLeftAnimation());
                    viewFlipper.setOutAnimation(outToRightAnimation());
                    viewFlipper.showPrevious();
                    pageRight(mRightPage, mSelectionFrame);
                }
            } catch (Exception e) {
            }
            // The fling is always reported as unconsumed, even after a page has flipped.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector.onTouchEvent(event))
            return true;
        else
            return false;
    }

    /**
     * Page slides are measured in parent widths: this one brings a page from one full width to the
     * right into place over DURATION ms, speeding up as it goes.
     */
    private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(DURATION);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Moves the current page from its place to one parent width to the left.
     */
    private Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(DURATION);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Brings a page from one parent width to the left into place.
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(DURATION);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Moves the current page from its place to one parent width to the right.
     */
    private Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoRight.setDuration(DURATION);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    /**
     * Moves the active indicator one step forward after a leftward fling. pageNo is the page shown
     * before the flip, and selectedFrame chooses the indicator set, 1 or 2. The indicator at
     * pageNo becomes inactive and the next one active, wrapping from the sixth back to the first;
     * for example, pageNo 5 with selectedFrame 2 marks mShapeView1 active. A pageNo outside 0 to 5
     * or a selectedFrame outside 1 and 2 changes nothing.
     */
    public void pageLeft(int pageNo, int selectedFrame) {
        if (pageNo == 0 && selectedFrame == 1) {
            mView2.setBackgroundResource(R.drawable.active);
            mView1.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 1 && selectedFrame == 1) {
            mView3.setBackgroundResource(R.drawable.active);
            mView2.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 2 && selectedFrame == 1) {
            mView4.setBackgroundResource(R.drawable.active);
            mView3.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 3 && selectedFrame == 1) {
            mView4.setBackgroundResource(R.drawable.inactive);
            mView5.setBackgroundResource(R.drawable.active);
        } else if (pageNo == 4 && selectedFrame == 1) {
            mView5.setBackgroundResource(R.drawable.inactive);
            mView6.setBackgroundResource(R.drawable.active);
        } else if (pageNo == 5 && selectedFrame == 1) {
            mView6.setBackgroundResource(R.drawable.inactive);
            mView1.setBackgroundResource(R.drawable.active);
        }

        if (pageNo == 0 && selectedFrame == 2) {
            mShapeView2.setBackgroundResource(R.drawable.active);
            mShapeView1.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 1 && selectedFrame == 2) {
            mShapeView3.setBackgroundResource(R.drawable.active);
            mShapeView2.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 2 && selectedFrame == 2) {
            mShapeView4.setBackgroundResource(R.drawable.active);
            mShapeView3.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 3 && selectedFrame == 2) {
            mShapeView5.setBackgroundResource(R.drawable.active);
            mShapeView4.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 4 && selectedFrame == 2) {
            mShapeView6.setBackgroundResource(R.drawable.active);
            mShapeView5.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 5 && selectedFrame == 2) {
            mShapeView1.setBackgroundResource(R.drawable.active);
            mShapeView6.setBackgroundResource(R.drawable.inactive);
        }
    }

    /**
     * Mirror of pageLeft for a rightward fling. The indicator at pageNo goes inactive and the one
     * before it active, so pageNo 0 wraps to the sixth indicator; for example, pageNo 0 with
     * selectedFrame 1 marks mView6 active.
     */
    public void pageRight(int pageNo, int selectedFrame) {
        if (pageNo == 0 && selectedFrame == 1) {
            mView6.setBackgroundResource(R.drawable.active);
            mView1.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 1 && selectedFrame == 1) {
            mView1.setBackgroundResource(R.drawable.active);
            mView2.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 2 && selectedFrame == 1) {
            mView2.setBackgroundResource(R.drawable.active);
            mView3.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 3 && selectedFrame == 1) {
            mView3.setBackgroundResource(R.drawable.active);
            mView4.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 4 && selectedFrame == 1) {
            mView4.setBackgroundResource(R.drawable.active);
            mView5.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 5 && selectedFrame == 1) {
            mView5.setBackgroundResource(R.drawable.active);
            mView6.setBackgroundResource(R.drawable.inactive);
        }

        if (pageNo == 0 && selectedFrame == 2) {
            mShapeView6.setBackgroundResource(R.drawable.active);
            mShapeView1.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 1 && selectedFrame == 2) {
            mShapeView1.setBackgroundResource(R.drawable.active);
            mShapeView2.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 2 && selectedFrame == 2) {
            mShapeView2.setBackgroundResource(R.drawable.active);
            mShapeView3.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 3 && selectedFrame == 2) {
            mShapeView3.setBackgroundResource(R.drawable.active);
            mShapeView4.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 4 && selectedFrame == 2) {
            mShapeView4.setBackgroundResource(R.drawable.active);
            mShapeView5.setBackgroundResource(R.drawable.inactive);
        } else if (pageNo == 5 && selectedFrame == 2) {
            mShapeView5.setBackgroundResource(R.drawable.active);
            mShapeView6.setBackgroundResource(R.drawable.inactive);
        }
    }

    /**
     * Normal dispatch reaches the child views first. The same event then goes to the gesture
     * detector, and only the detector's answer is returned, so a swipe that starts on a clickable
     * cell is still detected.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return mGestureDetector.onTouchEvent(ev);
    }

    /**
     * Shows the back-press ad if one is loaded, then runs the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitial != null) {
            mInterstitial.show(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
