/*
 * Checks which page can use the bridge object that the match overlay's WebView exposes. While that
 * WebView is on the match host, mvp.fetch makes GET and POST requests to the server for it and
 * returns code, status and body, while a file URL is refused without any request. Once the WebView
 * has loaded a page on another host, a protected method answers "no privilege", and video ad
 * events are no longer run in it. MatchPage drives the calls and reads the answers from the
 * scripts ScriptLog recorded.
 */
package com.bytedance.gamemvp.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import host.Page;
import host.ScriptLog;
import mvpserver.MatchServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The match page fetches through the app from the match host; once the overlay has left the
 * match host, protected methods and events are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class MatchPageAccessTest {

    @Test
    public void fetchFromTheMatchHostThenRefusedElsewhere() throws Exception {
        MatchServer server = MatchServer.start(443);
        server.reset();
        MatchPage match = MatchPage.start();

        // The query from the URL and the params object both reach the server: from=page and
        // page=2, the number arriving as the string "2".
        JSONObject got = match.call("mvp.fetch", "{\"url\":\"https://mvp-api.example/ttgame_mvp/activity_winners?from=page\","
                + "\"method\":\"GET\",\"header\":{\"X-Page\":\"match\"},\"params\":{\"page\":2}}").getJSONObject("data");
        assertEquals(1, got.getInt("code"));
        assertEquals(200, got.getInt("status"));
        assertTrue(got.getString("response").contains("Player 1234 won"));
        assertEquals("page", server.last("activity_winners").param("from"));
        assertEquals("2", server.last("activity_winners").param("page"));

        // The header here is a string rather than an object, and the POST body fields must still
        // reach the server.
        got = match.call("mvp.fetch", "{\"url\":\"https://mvp-api.example/ttgame_mvp/upload_score\",\"method\":\"POST\","
                + "\"header\":\"{}\",\"data\":{\"score\":5,\"activity_id\":1001,\"match_id\":2001}}").getJSONObject("data");
        assertEquals(1, got.getInt("code"));
        assertEquals(200, got.getInt("status"));
        assertTrue(got.getString("response").contains("\"msg\""));
        MatchServer.Seen post = server.last("upload_score");
        assertEquals("POST", post.method);
        assertEquals("5", post.param("score"));

        // The request count is taken before the file fetch so the test can prove that fetch sends
        // nothing.
        int seen = server.requests().size();
        got = match.call("mvp.fetch", "{\"url\":\"file:///data/local/page.html\",\"method\":\"GET\"}").getJSONObject("data");
        assertEquals(0, got.getInt("code"));
        assertEquals(seen, server.requests().size());

        // A finished video ad reaches the page on the match host.
        match.page.send("{\"action\":\"match\",\"data\":{\"type\":\"tellad\",\"value\":\"true\"}}");
        assertNotNull(match.message("event", "mvp.onVideoAdFinish"));

        // Moving the overlay to another host is what takes the privilege away.
        match.web.loadUrl("https://ads.example/landing");
        Page.idle();
        JSONObject refused = match.call("mvp.getUserInfo", "{}");
        assertEquals(0, refused.getInt("code"));
        assertEquals("no privilege", refused.getString("msg"));
        // Nothing new may be run in the WebView after the second tellad, proving the event is
        // withheld off the match host.
        int scripts = ScriptLog.of(match.web).size();
        match.page.send("{\"action\":\"match\",\"data\":{\"type\":\"tellad\",\"value\":\"true\"}}");
        assertEquals(scripts, ScriptLog.of(match.web).size());
        server.stop();
    }
}
