/*
 * Follows one whole match from the game page's messages against the local MatchServer. A first
 * start shows the overlay with the normal titles, and a second start, with the user status set to
 * 4, puts the app into a match with a countdown. syncscore and startmatch move it into game and
 * upload a live score, and tofinish uploads the final score. The static helpers find overlay views
 * in the activity's decor view, search the scripts recorded by ScriptLog and reduce server
 * requests to their last path segment; the other match tests import them.
 */
package com.bytedance.gamemvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.gamemvp.manager.PicStateManager;

import host.Page;
import host.ScriptLog;
import mvpserver.MatchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The page's match flow from the start, against the match server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class MatchFlowTest {
    /**
     * Limit handed to Page.waitFor by this test and, through static imports, by the other match
     * tests.
     */
    static final long WAIT = 10000;

    /**
     * Searches the whole decor view, so it finds views laid over the game page; an unknown id
     * gives null, and shown and text would then throw.
     */
    static View overlay(Page page, int id) {
        return page.activity.getWindow().getDecorView().findViewById(id);
    }

    static boolean shown(Page page, int id) {
        return overlay(page, id).getVisibility() == View.VISIBLE;
    }

    static String text(Page page, int id) {
        return ((TextView) overlay(page, id)).getText().toString();
    }

    /**
     * Looks in the game page's WebView.
     */
    static boolean pageGot(Page page, String part) {
        return got(page.webView, part);
    }

    /** Whether a script the app ran in the WebView contains the part. */
    static boolean got(WebView web, String part) {
        // Every script recorded for that WebView counts, earlier ones included, so a part matched
        // once stays true for the rest of the test.
        for (String script : ScriptLog.of(web)) {
            if (script.contains(part)) {
                return true;
            }
        }
        return false;
    }

    static List<String> paths(MatchServer server) {
        List<String> paths = new ArrayList<>();
        for (MatchServer.Seen seen : server.requests()) {
            // Keeps the text after the last '/', e.g. "/ttgame_mvp/user_status" becomes
            // "user_status"; with no '/', lastIndexOf gives -1 and the whole path is kept.
            paths.add(seen.path.substring(seen.path.lastIndexOf('/') + 1));
        }
        return paths;
    }

    static MatchServer.Seen scoreUpload(MatchServer server, String type) {
        for (MatchServer.Seen seen : server.requests()) {
            // type.equals tolerates a missing score_type param; the first matching request in
            // requests() order wins.
            if (seen.path.endsWith("upload_score") && type.equals(seen.param("score_type"))) {
                return seen;
            }
        }
        return null;
    }

    @Test
    public void startShowsOverlayThenMatchUploadsScore() {
        MatchServer server = MatchServer.start(443);
        server.reset();
        Page page = Page.start();

        page.send("{\"action\":\"match\",\"data\":{\"type\":\"start\",\"valueT\":\"0.1\",\"valueB\":\"0.2\"}}");
        // Waits for all four requests and both views together, since they arrive in no fixed
        // order.
        assertTrue(Page.waitFor(() -> paths(server).size() == 4 && shown(page, R.id.match_top_marquee_view)
                && shown(page, R.id.sphere_view), WAIT));
        List<String> paths = paths(server);
        assertEquals(Arrays.asList("entrance", "tcc"), paths.subList(0, 2));
        // The last two requests are compared as a set because either may come first.
        assertEquals(new HashSet<>(Arrays.asList("user_status", "activity_winners")), new HashSet<>(paths.subList(2, 4)));
        // Activity status "normal": the normal title; ball mode 0 with its texts and the star animation.
        assertEquals("Weekly match: play to win a prize", text(page, R.id.match_top_marquee_view));
        assertEquals("Prize \nmatch", text(page, R.id.tv_title));
        assertEquals("Match", text(page, R.id.tv_desc));
        assertEquals("Rules", text(page, R.id.tv_game_rule));
        GradientDrawable bg = (GradientDrawable) ((ImageView) overlay(page, R.id.iv_ball_bg)).getDrawable();
        // The fill colour of the ball background in ball mode 0.
        assertEquals(0xFF3949AB, bg.getColor().getDefaultColor());
        LottieAnimationView anim = (LottieAnimationView) overlay(page, R.id.iv_anim);
        // The animation is loaded asynchronously, so the test waits for its composition before
        // checking that it is visible.
        assertTrue(Page.waitFor(() -> anim.getComposition() != null, WAIT));
        assertTrue(shown(page, R.id.iv_anim));

        // The server now has the user in a match: the next start brings the app into it.
        server.set("user_status.status", 4);
        page.send("{\"action\":\"match\",\"data\":{\"type\":\"start\",\"valueT\":\"0.1\",\"valueB\":\"0.2\"}}");
        assertTrue(Page.waitFor(() -> pageGot(page, "\"type\":\"matchstart\""), WAIT));
        // On the start picture the top line counts the match down.
        String left = page.activity.getString(R.string.match_start);
        // Pattern: the match_start text, a space, then mm:ss, e.g. "<match_start> 04:59".
        assertTrue(Page.waitFor(() -> text(page, R.id.match_top_marquee_view).matches(left + " \\d\\d:\\d\\d"), WAIT));

        page.send("{\"action\":\"match\",\"data\":{\"type\":\"syncscore\",\"value\":\"12.5\"}}");
        page.send("{\"action\":\"match\",\"data\":{\"type\":\"startmatch\"}}");
        // Read right after startmatch, so the switch to the in-game state must happen
        // synchronously.
        assertEquals(PicStateManager.IN_GAME_PIC_STATE, PicStateManager.getInstance().getPicState());
        assertTrue(!shown(page, R.id.sphere_view) && !shown(page, R.id.match_top_marquee_view));
        // In game the rank check uploads the live score and the rank line shows the server's desc.
        assertTrue(Page.waitFor(() -> shown(page, R.id.match_rank_view)
                && text(page, R.id.match_rank_view).equals("Score 12.5 counted, your best is 12.5"), WAIT));
        // The live upload has score_type "1" and carries the 12.5 from the earlier syncscore.
        assertEquals("12.5", scoreUpload(server, "1").param("score"));

        page.send("{\"action\":\"match\",\"data\":{\"type\":\"tofinish\",\"value\":\"30\"}}");
        assertTrue(Page.waitFor(() -> scoreUpload(server, "2") != null, WAIT));
        MatchServer.Seen upload = scoreUpload(server, "2");
        // Parsed as a double, so "30" and "30.0" both pass.
        assertEquals(30.0, Double.parseDouble(upload.param("score")), 0);
        assertEquals("1001", upload.param("activity_id"));
        assertEquals("2001", upload.param("match_id"));
        // Only checks that a signature is present, not its value.
        assertTrue(!upload.param("signature").isEmpty());
        assertEquals(PicStateManager.OTHER_PIC_STATE, PicStateManager.getInstance().getPicState());
        assertTrue(!shown(page, R.id.match_rank_view));
        server.stop();
    }
}
