/*
 * Records, per WebView, each script passed to evaluateJavascript in call order, and prints those
 * of the one WebView chosen by echo. The shadow's override runs on each call, and the static
 * methods read and set the shared record under the same class lock.
 */
package host;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps every script the app runs in each WebView, in order, where Robolectric keeps only the last,
 * and prints those of one WebView as they come.
 */
@Implements(WebView.class)
public class ScriptLog extends ShadowWebView {
    /**
     * Weak keys let a discarded WebView's list go with it.
     */
    private static final Map<WebView, List<String>> SCRIPTS = new WeakHashMap<>();
    private static WebView echoed;
    private static PrintStream echo;

    @RealObject
    private WebView realWebView;

    public static synchronized List<String> of(WebView webView) {
        // A copy, so the caller can iterate while scripts keep arriving; an unknown WebView gives
        // an empty list.
        return new ArrayList<>(SCRIPTS.getOrDefault(webView, new ArrayList<String>()));
    }

    public static synchronized void echo(WebView webView, PrintStream out) {
        echoed = webView;
        echo = out;
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // Robolectric's own handling still runs first.
        super.evaluateJavascript(script, callback);
        synchronized (ScriptLog.class) {
            SCRIPTS.computeIfAbsent(realWebView, k -> new ArrayList<>()).add(script);
            if (realWebView == echoed && echo != null) {
                echo.println(script);
                echo.flush();
            }
        }
    }
}
