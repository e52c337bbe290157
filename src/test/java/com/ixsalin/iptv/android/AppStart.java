/*
 * Runs the real start-up against the local stub server. It builds the splash activity and then
 * every activity that each screen starts in turn, until one screen starts nothing within three
 * seconds. That last screen counts as the first screen. Its visible texts are printed, and its
 * decor view is drawn into a PNG. The native graphics mode and the fixed landscape qualifiers give
 * the drawing real pixels and a 960 by 540 dp size.
 */
package com.ixsalin.iptv.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsalin.iptv.android.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stub.StubServer;

/**
 * Starts the app under Robolectric against the stub server, follows the start to its first screen and
 * shows it: prints the screen's texts and writes target/first-screen.png. Not part of the test run:
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class AppStart {
    @Test
    public void start() throws Exception {
        // The stub has to run before the splash starts, because its URL has to be in the
        // preferences when the config is fetched.
        StubServer stub = TestUtil.startStub();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        // Each step consumes the started intent and builds the next activity from that same
        // intent, so its extras arrive as in a real start.
        while ((next = nextStarted(screen)) != null) {
            System.out.println("start -> " + next.getComponent().getShortClassName());
            // The class is loaded from the intent's component name, so any activity the app starts
            // can be followed without a fixed list.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("First screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. A view that was never laid out would
        // have zero width and height, and createBitmap rejects a size of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/first-screen.png");
        // Stopped only after a successful run; a failure above leaves the server to the JVM's
        // exit.
        stub.stop();
    }

    /** The activity that the screen starts within three seconds, or null when it stays. */
    private static Intent nextStarted(Activity screen) throws InterruptedException {
        // 150 rounds of 20 ms give about three seconds, plus the time each idle call takes.
        for (int i = 0; i < 150; i++) {
            // Running the main looper delivers the posted work, including results handed over from
            // background threads, so a start can take place.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // peek does not consume the intent; get then removes it, so the next call sees only
            // later starts.
            if (shadowOf(screen).peekNextStartedActivity() != null) {
                return shadowOf(screen).getNextStartedActivity();
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void printTexts(View view) {
        // Returns early for both invisible and gone views, so hidden subtrees print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as buttons print too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
