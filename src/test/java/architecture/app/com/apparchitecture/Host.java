/*
 * Test helpers over Robolectric's paused main looper. await and runFrom alternate looper passes
 * with short real sleeps, so background threads and the local HTTP server can answer in between.
 * next and runFrom consume the application's queue of started intents. startPriceApi repoints
 * App.baseUrl, so it has to run before anything reads that field.
 */
package architecture.app.com.apparchitecture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import priceapi.PriceApiServer;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as a device would: the main looper runs in simulated time while
 * network and AsyncTask threads run for real, and started activities are launched in turn.
 */
public class Host {

    /** Starts the price API stand-in on a free port and points the app at it; stop it with stop(0). */
    public static HttpServer startPriceApi() throws IOException {
        // Port 0 lets the system choose a free port, which is read back from the server's address;
        // the prices file path is resolved against the working directory.
        HttpServer server = PriceApiServer.start(0, Path.of("stubs/server/priceapi/prices.txt"));
        App.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        return server;
    }

    /** Runs the main looper until the condition holds, for up to 15 s of real time. */
    public static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time, because the awaited work runs on real threads; the
        // looper's simulated clock does not move here.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs only tasks already due; delayed posts wait for advance.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            sleep();
        }
    }

    /** Advances the main looper's clock by the given simulated milliseconds. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches the next activity the app started, or returns null when it started none. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A started intent with no component, such as an implicit VIEW intent, is still taken off
        // the queue and reported as null.
        if (intent == null || intent.getComponent() == null) return null;
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the activity through create, start, resume and visible, and passing
            // the intent gives the activity its extras.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the activity run until it starts another one, which is launched and followed in turn;
     * returns the activity that stays. The end of a playing intro video is the host's part.
     */
    public static Activity runFrom(Activity activity) {
        // quiet counts simulated ms since the last switch and resets on each one, so the loop ends
        // after 8000 ms (80 steps of 100 ms) in which nothing new started.
        for (long quiet = 0; quiet < 8000; quiet += 100) {
            advance(100);
            // The real pause gives network and AsyncTask threads time to post results before the
            // next step.
            sleep();
            VideoView video = find(activity.getWindow().getDecorView(), VideoView.class);
            if (video != null && video.isPlaying()) {
                MediaPlayer.OnCompletionListener end = shadowOf(video).getOnCompletionListener();
                // The listener gets null for the player, so it must not rely on that argument.
                if (end != null) end.onCompletion(null);
            }
            Activity started = next();
            if (started != null) {
                // Later steps watch the new activity for videos; the old one is not finished here.
                activity = started;
                quiet = 0;
            }
        }
        return activity;
    }

    /** The visible texts of a view tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, the view itself before its children, so the first match in layout order
        // wins; null when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A 10 ms real pause between looper steps; an interrupt fails the test.
     */
    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
