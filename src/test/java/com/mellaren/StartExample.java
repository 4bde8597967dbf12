/*
 * Drives the app's first launch under Robolectric on a 360x640 dp window with native graphics, so
 * drawing yields real pixels, and prints what the user would see. If HomeActivity's first started
 * activity is the privacy policy, that activity is built and reported instead. Otherwise the
 * looper runs until settings load or the progress dialog is replaced or hidden. Visible texts come
 * from a recursive walk of the window tree, with a showing dialog walked separately, and the
 * screenshot is drawn from the reported activity's decor view.
 */
package com.mellaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellaren.privacyPolicyActivities.PrivacyPolicyActivity;
import com.mellaren.utils.DataStorage;
import com.mellaren.utils.ProgressAnimatedDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The README's start command (not part of the test run; asserts nothing): does the host's part
 * under Robolectric - binds the RoboSpice services, launches HomeActivity and whatever it starts
 * for a result, runs the main looper until the first screen settles - then prints the texts on
 * screen and writes target/start.png. -Dstart.accepted=true starts as a run after the privacy
 * policy was accepted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean is true only when the system property is "true", ignoring case. The
        // flag must be written before HomeActivity is created.
        if (Boolean.getBoolean("start.accepted")) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("IsPrivacyPolicyShowed1", true).commit();
        }
        TestHost.bindServices();
        Activity shown = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // null when home started nothing, which falls to the else branch.
        Intent started = shadowOf(shown).getNextStartedActivity();
        if (started != null && PrivacyPolicyActivity.class.getName().equals(started.getComponent().getClassName())) {
            shown = Robolectric.buildActivity(PrivacyPolicyActivity.class, started).setup().get();
            // The condition never holds, so this just runs the looper for 300 ms to let the
            // policy's layout settle.
            TestHost.idleUntil(() -> false, 300);
        } else {
            // settled: the settings are in, or the progress dialog gave way to the no-internet alert
            TestHost.idleUntil(() -> DataStorage.saleCarsSettings != null
                    || !(ShadowDialog.getLatestDialog() instanceof ProgressAnimatedDialog)
                    || !ShadowDialog.getLatestDialog().isShowing(), 20000);
            // After the wait of up to 20000 ms above, another 300 ms lets the settled screen or
            // dialog finish laying out.
            TestHost.idleUntil(() -> false, 300);
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        System.out.println("Settings loaded: " + (DataStorage.saleCarsSettings != null));
        print(shown.getWindow().getDecorView());
        // A dialog has its own window, so it is not reached from the activity's decor view.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("Dialog:");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }

        View decor = shown.getWindow().getDecorView();
        // Sized from the laid-out decor. A zero width or height would make createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory. The target directory must exist, or FileOutputStream
        // throws FileNotFoundException.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that skips any view not VISIBLE together with its subtree. An empty
     * TextView prints nothing, since it is neither a WebView nor a ViewGroup.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            // getLastLoadData covers only loadData calls. When there is none it returns null, and
            // nothing is printed.
            ShadowWebView.LoadData data = shadowOf((WebView) view).getLastLoadData();
            if (data != null) {
                // Style blocks are removed first so CSS is not printed. Then tags and &nbsp;
                // become spaces and whitespace runs collapse, so "<p>A&nbsp;B</p>" becomes "A B".
                String text = data.data.replaceAll("(?s)<style.*?</style>", "").replaceAll("<[^>]*>", " ")
                        .replace("&nbsp;", " ").replaceAll("\\s+", " ").trim();
                // Capped at 300 characters, and " ..." is appended even when the text is shorter.
                System.out.println("  [web] " + text.substring(0, Math.min(300, text.length())) + " ...");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
