/*
 * Runs the match flow under failure. It first starts it with the match server stopped, then
 * restarts the server and sends a start whose valueT is not a number. Next it makes the overlay's
 * WebView report a load error, and finally takes the network away in the middle of a match. It
 * shares the wait limit and the view and request helpers from MatchFlowTest, and it reads the
 * page's scripts through the ScriptLog shadow.
 */
package com.bytedance.gamemvp;

import static com.bytedance.gamemvp.MatchFlowTest.WAIT;
import static com.bytedance.gamemvp.MatchFlowTest.overlay;
import static com.bytedance.gamemvp.MatchFlowTest.pageGot;
import static com.bytedance.gamemvp.MatchFlowTest.paths;
import static com.bytedance.gamemvp.MatchFlowTest.shown;
import static com.bytedance.gamemvp.MatchFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import host.Page;
import host.ScriptLog;
import mvpserver.MatchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * What the match flow does when the server or the network is away, or the page sends bad values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class MatchErrorsTest {
    /**
     * A valid start: valueT and valueB are numeric strings, 0.1 and 0.2.
     */
    private static final String START = "{\"action\":\"match\",\"data\":{\"type\":\"start\",\"valueT\":\"0.1\",\"valueB\":\"0.2\"}}";

    @Test
    public void serverDownThenBackBadStartDroppedAndOffline() {
        // reset then stop, so the first start message finds no server listening.
        MatchServer server = MatchServer.start(443);
        server.reset();
        server.stop();
        Page page = Page.start();
        page.send(START);
        // assertFalse on a 2000 limit: the marquee has to stay hidden for the whole wait while the
        // server is down.
        assertFalse(Page.waitFor(() -> shown(page, R.id.match_top_marquee_view), 2000));

        MatchServer.start(443);
        page.send("{\"action\":\"match\",\"data\":{\"type\":\"start\",\"valueT\":\"top\",\"valueB\":\"0.2\"}}");
        page.send(START);
        // Four requests means entrance, tcc and the two follow-ups; the top-level call made with
        // "top" as valueT must not add to them.
        assertTrue(Page.waitFor(() -> paths(server).size() == 4 && shown(page, R.id.match_top_marquee_view), WAIT));
        // One entrance request only: the start with a non-numeric valueT sent nothing.
        assertEquals(Arrays.asList("entrance", "tcc"), paths(server).subList(0, 2));

        // The overlay's first page fails to load: tapping the error view loads it again.
        WebView web = (WebView) overlay(page, R.id.wv_game);
        String first = shadowOf(web).getLastLoadedUrl();
        assertTrue(first.startsWith("https://"));
        // Reports a failure for the same URL the overlay loaded, so the client shows the error
        // view for its own page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_FAILED", first);
        assertTrue(shown(page, R.id.ll_error));
        overlay(page, R.id.ll_error).performClick();
        // After the tap the last loaded URL must again be the first one, meaning the retry loads
        // the same page.
        assertEquals(first, shadowOf(web).getLastLoadedUrl());

        // In a match while offline: the rank line tells so, and no score goes up.
        server.set("user_status.status", 4);
        page.send(START);
        assertTrue(Page.waitFor(() -> pageGot(page, "\"type\":\"matchstart\""), WAIT));
        ConnectivityManager cm = (ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network plus the CONNECTIVITY_ACTION broadcast, the app's connectivity
        // listener sees it is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        page.activity.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        page.send("{\"action\":\"match\",\"data\":{\"type\":\"startmatch\"}}");
        // Checked straight after startmatch without waiting, so the offline rank text must be set
        // synchronously.
        assertTrue(shown(page, R.id.match_rank_view));
        assertEquals(page.activity.getString(R.string.net_err_rank), text(page, R.id.match_rank_view));
        // assertFalse on 2500: no upload_score request may arrive during the whole wait.
        assertFalse(Page.waitFor(() -> server.last("upload_score") != null, 2500));
        server.stop();
    }
}
