package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import mvpserver.MatchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the match server stand-in, then MainActivity with stdin as the game page. Each line
 * is one message the page sends; each script the app runs in the page is printed as it comes. The
 * app's log (the analytics stand-ins write there) and, at the end, the requests the match server
 * saw go to stderr. The user has granted the phone-state permission that the analytics ask for.
 * Run through Start, not as a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class Console {
    private static final long SETTLE_MILLIS = 1500;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.err;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MatchServer server = MatchServer.start(443);
        Page page = Page.start();
        ScriptLog.echo(page.webView, System.out);
        for (String script : page.scripts()) {
            System.out.println(script);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                page.bridge().callAndroid(line);
            }
            Page.waitFor(() -> false, SETTLE_MILLIS);
        }
        for (MatchServer.Seen seen : server.requests()) {
            System.err.println("match server saw: " + seen);
        }
        server.stop();
    }
}
