/*
 * Walks the app's first run under Robolectric on a 411 x 891 dp xxhdpi screen, in one JUnit
 * method. Each step taps a button, lets the looper and background threads settle, and saves the
 * window as a PNG: the launch screen, the terms dialog, the language page, the home page and then
 * CategoryActivity. Permissions are granted before the start tap. The Intent that tap emits is
 * then built by hand into the next activity.
 */
package com.midatia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.midatia.android.beautyeditor.CategoryActivity;
import com.midatia.android.beautyeditor.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The app's start (build/start.sh), not a test: the host creates the manifest's Application,
 * then LaunchActivity from the launcher Intent, and each screen a first run reaches is saved as a
 * PNG under target/screens/. The replacement servers must be up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        // Builds the same MAIN/LAUNCHER Intent the launcher sends, aimed at LaunchActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LaunchActivity.class.getName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        settle();
        save(launch.getWindow().getDecorView(), "1-launch");
        // The terms dialog is the most recent dialog shown after launch.
        Dialog terms = ShadowDialog.getLatestDialog();
        save(terms.getWindow().getDecorView(), "2-terms");

        terms.findViewById(R.id.button_start).performClick();
        settle();
        save(launch.getWindow().getDecorView(), "3-language");
        launch.findViewById(R.id.donelang).performClick();
        settle();
        save(launch.getWindow().getDecorView(), "4-home");

        // Both permissions are granted before the start tap. Robolectric only records the Intent
        // the tap starts, so the test builds CategoryActivity from it directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_MEDIA_IMAGES);
        launch.findViewById(R.id.txt_start).performClick();
        Intent next = shadowOf(launch).getNextStartedActivity();
        Activity category = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
        settle();
        save(category.getWindow().getDecorView(), "5-category");
    }

    private static void settle() {
        // Runs 20 rounds that each advance the main looper's clock 250 ms, 5 simulated seconds in
        // all, with 50 ms of real sleep per round for background threads. An interrupt restores
        // the thread's flag and skips the rest of that sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void save(View view, String name) throws IOException {
        // Each side is at least 1, because createBitmap rejects a zero width or height. A view
        // that was never laid out still saves as a 1 x 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory the test runs in.
        File folder = new File("target/screens");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
