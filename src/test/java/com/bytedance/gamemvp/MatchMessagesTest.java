package com.bytedance.gamemvp;

import static com.bytedance.gamemvp.MatchFlowTest.WAIT;
import static com.bytedance.gamemvp.MatchFlowTest.got;
import static com.bytedance.gamemvp.MatchFlowTest.overlay;
import static com.bytedance.gamemvp.MatchFlowTest.pageGot;
import static com.bytedance.gamemvp.MatchFlowTest.paths;
import static com.bytedance.gamemvp.MatchFlowTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;

import com.bytedance.gamemvp.ui.SettingsActivity;
import com.bytedance.gamemvp.util.CacheUtil;
import com.bytedance.gamemvp.util.DevicesUtil;
import com.bytedance.sdk.bridge.js.JsBridge2;
import com.google.gson.JsonParser;

import host.Page;
import host.ScriptLog;
import mvpserver.MatchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The page's other match messages: rewards, hide/show and the video ad round trip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class MatchMessagesTest {

    @Test
    public void pageMessagesReachTheOverlayAndBack() {
        MatchServer server = MatchServer.start(443);
        server.reset();
        server.set("entrance.reward", JsonParser.parseString("[{\"type\":4,\"status\":0,\"from\":\"match\","
                + "\"content\":\"coins\",\"icon\":\"\",\"reward_id\":31,\"props_num\":5}]"));
        Page page = Page.start();
        page.send("{\"action\":\"match\",\"data\":{\"type\":\"start\",\"valueT\":\"0.1\",\"valueB\":\"0.2\"}}");
        // The entrance reward is claimed, then handed to the page with its count.
        assertTrue(Page.waitFor(() -> pageGot(page, "{\"type\":\"norprice\",\"count\":\"5\"}"), WAIT));
        MatchServer.Seen claim = server.last("get_reward");
        assertEquals("31", claim.param("reward_id"));
        assertEquals("5", claim.param("num"));
        assertTrue(Page.waitFor(() -> paths(server).size() == 5 && shown(page, R.id.sphere_view), WAIT));

        // "top" moves the rank line, like the top marquee, to that share of the visible height.
        View rank = overlay(page, R.id.match_rank_view);
        page.send("{\"action\":\"match\",\"data\":{\"type\":\"top\",\"value\":\"0.5\"}}");
        assertEquals((int) (0.5f * DevicesUtil.getVisibleDisplayHeight(rank)),
                ((ViewGroup.MarginLayoutParams) rank.getLayoutParams()).topMargin);

        // The winners line hides 30 seconds after its latest showing, not its first.
        View winners = overlay(page, R.id.bottom_marquee_view);
        page.send("{\"action\":\"match\",\"data\":{\"type\":\"pads\"}}");
        assertEquals(View.VISIBLE, winners.getVisibility());
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        page.send("{\"action\":\"match\",\"data\":{\"type\":\"pads\"}}");
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, winners.getVisibility());
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertEquals(View.GONE, winners.getVisibility());

        View root = (View) overlay(page, R.id.sphere_view).getParent();
        page.send("{\"action\":\"match\",\"data\":{\"type\":\"hide\"}}");
        assertEquals(View.GONE, root.getVisibility());
        page.send("{\"action\":\"match\",\"data\":{\"type\":\"show\"}}");
        assertEquals(View.VISIBLE, root.getVisibility());
        // A show that comes before the hide has run still leaves the overlay shown.
        page.bridge().callAndroid("{\"action\":\"match\",\"data\":{\"type\":\"hide\"}}");
        page.send("{\"action\":\"match\",\"data\":{\"type\":\"show\"}}");
        assertEquals(View.VISIBLE, root.getVisibility());
        // The match entry hides the ball but not the overlay; back to the game brings the ball back.
        page.send("{\"action\":\"match\",\"data\":{\"type\":\"tosdkmatch\"}}");
        assertEquals(View.GONE, overlay(page, R.id.sphere_view).getVisibility());
        assertEquals(View.VISIBLE, root.getVisibility());
        page.send("{\"action\":\"match\",\"data\":{\"type\":\"tosdknor\"}}");
        assertEquals(View.VISIBLE, overlay(page, R.id.sphere_view).getVisibility());

        // The match page (the overlay's WebView, on the match host) asks for a video ad; the game
        // page is told, plays it, and its answer reaches the match page with the same id/type/count.
        WebView web = (WebView) overlay(page, R.id.wv_game);
        assertTrue(Page.waitFor(() -> web.getUrl() != null, WAIT));
        JsBridge2.JsInterface bridge = (JsBridge2.JsInterface) shadowOf(web).getJavascriptInterface("nativeapp");
        bridge.call("{\"method\":\"mvp.callVideoAd\",\"params\":{\"id\":7,\"type\":1,\"count\":3},\"callbackId\":\"1\"}");
        Page.idle();
        assertTrue(pageGot(page, "{\"type\":\"callad\"}"));
        page.send("{\"action\":\"match\",\"data\":{\"type\":\"tellad\",\"value\":\"true\"}}");
        assertTrue(got(web, "\"event\":\"mvp.onVideoAdFinish\",\"data\":{\"id\":7,\"type\":1,\"count\":3}"));

        // The debug settings screen stores its switch.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Switch) settings.findViewById(R.id.switch_debug_env)).performClick();
        assertTrue(CacheUtil.getCacheBoolean("debug_env", false));
        server.stop();
    }
}
