/*
 * Drives MainActivity under Robolectric through two user actions. The first test builds a leftward
 * drag out of raw MotionEvents on the frame-page flipper, then checks that the flipper advances
 * one page, the page dots swap their backgrounds, and the second flipper stays put. The second
 * test clicks one frame cell and checks which activity the click starts and which frame number it
 * passes along.
 */
package com.evnonex.instapicframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so its views exist and are laid
     * out before a test touches them.
     */
    private static MainActivity start() {
        // As CategoryActivity starts it: a plain Intent.
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    @Test
    public void swipeLeftTurnsTheFramePageAndMovesTheDot() {
        MainActivity activity = start();
        ViewFlipper flipper = activity.findViewById(R.id.flipper);
        int[] location = new int[2];
        flipper.getLocationOnScreen(location);
        // Every touch sits 20 px below the flipper's top edge on screen, so all of them land
        // inside the flipper.
        float y = location[1] + 20;
        long t = SystemClock.uptimeMillis();
        // The x position falls from 250 to 50, a 200 px drag to the left. The first event is DOWN,
        // the last is UP and the middle two are MOVE, each 10 ms after the one before.
        float[] xs = {250, 200, 120, 50};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], y, 0));
        }

        assertEquals(1, flipper.getDisplayedChild());
        // The test compares ConstantState objects rather than Drawables, because each getDrawable
        // call returns a new Drawable instance.
        assertEquals(activity.getDrawable(R.drawable.active).getConstantState(), activity.findViewById(R.id.framepage_2).getBackground().getConstantState());
        assertEquals(activity.getDrawable(R.drawable.inactive).getConstantState(), activity.findViewById(R.id.framepage_1).getBackground().getConstantState());
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.flipper2)).getDisplayedChild());
    }

    @Test
    public void frameCellOpensFramesActivityWithItsNumber() {
        MainActivity activity = start();
        // Takes the second child of the first page of flipper2. The number in that view's tag is
        // the value the started Intent must carry.
        View cell = ((ViewGroup) ((ViewFlipper) activity.findViewById(R.id.flipper2)).getChildAt(0)).getChildAt(1);
        cell.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FramesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Integer.parseInt(cell.getTag().toString()), started.getIntExtra("frame_number", -1));
    }
}
