/*
 * Starts the app's launcher activity under Robolectric and follows every activity the app starts,
 * advancing the main looper in 50 ms steps until 240 steps pass with no new start. It then prints
 * the last screen's visible texts, lays it out at 480 by 800 and writes the drawing as a PNG. The
 * open controllers are kept so finishing activities can be driven through pause, stop and destroy.
 */
package com.zalmedor.XINSHOW;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part: starts the launcher activity against the replacement backend, lets the looper
 * and clock run as a phone would (following the screens the app itself opens), then prints the
 * screen it ends on with its visible texts and saves it as target/launch.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity matching MAIN and LAUNCHER in the app's package is used; if there is
        // none, get(0) throws.
        String name = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        Activity screen = null;
        List<ActivityController<? extends Activity>> open = new ArrayList<>();
        // quiet counts steps since the last start and is reset on each new screen, so the loop
        // ends after 240 × 50 ms, about 12 seconds, without a new start.
        for (int quiet = 0; quiet < 240; quiet++) {
            if (intent != null) {
                System.out.println("-> " + name);
                open.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup());
                screen = open.get(open.size() - 1).get();
                quiet = 0;
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            for (ActivityController<? extends Activity> c : open) {
                // The isDestroyed check makes sure each finishing activity's remaining lifecycle
                // runs only once.
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            }
            // Starts are read from the application's shadow, so a start from any screen is seen,
            // one per step.
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                name = intent.getComponent().getClassName();
            }
        }
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // A fixed 480 by 800 layout is forced so the picture doesn't depend on the window size
        // Robolectric reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/launch.png");
    }

    /**
     * Walks the view tree depth-first, printing any non-empty TextView text (buttons and edit
     * texts included) and skipping every subtree that isn't VISIBLE.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
