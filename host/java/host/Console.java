package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import mvpserver.MatchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: the match server stand-in, then MainActivity with stdin as the game page. Each line
 * is one message the page sends; each script the app runs in the page is printed as it comes.
 * Run through Start, not as a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class Console {
    private static final long SETTLE_MILLIS = 1500;

    @Test
    public void run() throws Exception {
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
        server.stop();
    }
}
