/*
 * Base for the Robolectric tests. start brings VideoPasteActivity up through its full lifecycle,
 * and the helpers click views and run the paused main looper so that posted work, toasts and
 * dialogs settle before assertions. waitFor polls a condition for work that runs on other threads.
 */
package com.beldenia.downloader;

import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts VideoPasteActivity as Android does and drives its views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected VideoPasteActivity activity;

    protected VideoPasteActivity start() {
        // setup runs create, start, resume and makes the activity visible; idle then runs anything
        // those steps posted, such as the consent dialog.
        activity = Robolectric.buildActivity(VideoPasteActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Lets the paste screen's one-second guard between download presses pass.
     */
    protected static void later() {
        // Advances the looper clock by two seconds, so delayed tasks due within that time run too.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Idles after the click so listeners that post work have finished before the test checks the
     * result.
     */
    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Text of the most recent toast, or null if none has been shown.
     */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the main looper until the condition holds, while background work goes on.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries at most 200 times with a 25 ms sleep each, about five seconds, running main looper
        // tasks between tries. The final assert fails the test if the condition still does not
        // hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
