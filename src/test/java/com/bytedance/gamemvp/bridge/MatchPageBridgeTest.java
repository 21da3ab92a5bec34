/*
 * Drives the game from the match page through the bridge. It opens the activity via the marquee,
 * then reads the user and wealth data and hands props and ad requests to the game page. It also
 * sends a log event, signs the user up so the app polls match_start, and closes the window. Each
 * call goes through MatchPage on the overlay's WebView. Answers and events are read from that
 * WebView's scripts, and gamePageGot checks what the game page received.
 */
package com.bytedance.gamemvp.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.gamemvp.R;
import com.bytedance.gamemvp.manager.GameManager;
import com.bytedance.gamemvp.manager.MatchStateManager;

import host.Page;
import host.ScriptLog;
import mvpserver.MatchServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The match page, on the match host, calls the app through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class MatchPageBridgeTest {

    /**
     * Searches the game page's scripts, not the match WebView's.
     */
    static boolean gamePageGot(MatchPage match, String part) {
        return match.page.scripts().stream().anyMatch(script -> script.contains(part));
    }

    @Test
    public void matchPageDrivesTheGame() throws Exception {
        MatchServer server = MatchServer.start(443);
        server.reset();
        // One prize still to collect; later, while matching, this sends the marquee tap to the
        // reward history.
        server.set("entrance.not_recv_count", 1);
        MatchPage match = MatchPage.start();
        // Tapping the top marquee opens the activity in the overlay: the page hears mvp.load.
        match.page.activity.findViewById(R.id.match_top_marquee_view).performClick();
        assertTrue(Page.waitFor(() -> match.message("event", "mvp.load") != null, MatchPage.WAIT));
        assertTrue(match.message("event", "mvp.load").getJSONObject("data").getString("url").contains("/game_match/"));
        assertTrue(match.shown(R.id.webview_root));

        // The nickname the game page sends is what mvp.getUserInfo returns as name.
        match.page.send("{\"action\":\"match\",\"data\":{\"type\":\"nickname\",\"value\":\"Ann\"}}");
        JSONObject user = match.call("mvp.getUserInfo", "{}");
        assertEquals(1, user.getInt("code"));
        assertEquals("Ann", user.getJSONObject("data").getString("name"));
        String wealth = GameManager.getInstance().getGameProvider().getWealthCount();
        // Both sides go through JSONObject so key order and spacing don't matter.
        assertEquals(new JSONObject(wealth).toString(), match.call("mvp.getWealthCount", "{}").getJSONObject("data").toString());

        // takeGameProp reaches the game page as norprice and watchVideoTakeGameProp as adsprice,
        // each carrying the count as a string; callVideoAd becomes callad.
        match.tell("mvp.takeGameProp", "{\"id\":7,\"type\":4,\"count\":3}");
        assertTrue(gamePageGot(match, "{\"type\":\"norprice\",\"count\":\"3\"}"));
        match.tell("mvp.watchVideoTakeGameProp", "{\"id\":7,\"type\":4,\"count\":5}");
        assertTrue(gamePageGot(match, "{\"type\":\"adsprice\",\"count\":\"5\"}"));
        match.tell("mvp.callVideoAd", "{\"id\":8,\"type\":1,\"count\":1}");
        assertTrue(gamePageGot(match, "{\"type\":\"callad\"}"));

        // The params are passed as a JSON string, and the log line carries them as-is after the
        // event name.
        JSONObject log = match.call("mvp.sendLog", "{\"event\":\"gmatch_page_test\",\"params\":\"{\\\"k\\\":1}\"}");
        assertEquals(1, log.getJSONObject("data").getInt("code"));
        assertTrue(ShadowLog.getLogsForTag("TeaAgent").stream().anyMatch(item -> item.msg.startsWith("gmatch_page_test {\"k\":1}")));

        // The page signed the user up and no match is found yet: the app turns to matching and
        // polls match_start.
        server.set("user_status.status", 3);
        server.set("match_start.status", 1);
        // No match_start request yet, so any found later come from applySuccess.
        assertNull(server.last("match_start"));
        // refresh_interval 1000 sets the polling pace; the match id 2002 is stored in the match
        // data.
        JSONObject applied = match.call("mvp.applySuccess", "{\"match_id\":2002,\"refresh_interval\":1000}");
        assertEquals(1, applied.getJSONObject("data").getInt("code"));
        assertEquals(2002, GameManager.getInstance().getMatchData().getMatchId());
        // Two or more match_start requests show the app polls rather than asking once; the failure
        // message prints all requests.
        assertTrue(server.requests().toString(), Page.waitFor(() -> server.requests().stream().filter(seen -> seen.path.endsWith("match_start")).count() >= 2, MatchPage.WAIT));
        assertEquals("匹配中", MatchStateManager.getInstance().getStateText());
        // While matching, a prize still to collect makes the top marquee open the reward history.
        match.page.activity.findViewById(R.id.match_top_marquee_view).performClick();
        // With status 3 and one prize left, the marquee's URL has to point at reward_history.
        assertTrue(Page.waitFor(() -> match.message("event", "mvp.load").optJSONObject("data").optString("url").contains("/game_match/reward_history"), MatchPage.WAIT));

        match.tell("mvp.closeWindow", "{}");
        // closeWindow hides the WebView root and sends the page mvp.hideWebViewEvent.
        assertFalse(match.shown(R.id.webview_root));
        assertTrue(match.message("event", "mvp.hideWebViewEvent") != null);
        server.stop();
    }
}
