package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import demo.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts demo.MainActivity under Robolectric and acts as the game page: it calls the object that
 * MainActivity adds to its WebView and reads the scripts the app runs there. Needs
 * {@code @Config(shadows = ScriptLog.class)}.
 */
public class Page {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final WebView webView;

    private Page(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static Page start() {
        Page page = new Page(Robolectric.buildActivity(MainActivity.class).setup());
        idle();
        return page;
    }

    public MainActivity.PageBridge bridge() {
        return (MainActivity.PageBridge) shadowOf(webView).getJavascriptInterface(MainActivity.BRIDGE_NAME);
    }

    /**
     * One message from the page, then the main looper runs what it posted.
     */
    public void send(String json) {
        bridge().callAndroid(json);
        idle();
    }

    public List<String> scripts() {
        return ScriptLog.of(webView);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for work that other threads (network
     * answers, timers) post to it. Returns whether it held within the time.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
