package com.bytedance.gamemvp.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.gamemvp.R;

import host.Page;
import host.ScriptLog;
import mvpserver.MatchServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class MatchPageBridgeTest {

    @Test
    public void matchPageDrivesTheGame() throws Exception {
        MatchServer server = MatchServer.start(443);
        server.reset();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MatchPage match = MatchPage.start();
        System.out.println("URL " + match.web.getUrl());
        assertTrue(Page.waitFor(() -> match.shown(R.id.match_top_marquee_view), MatchPage.WAIT));
        match.page.activity.getWindow().getDecorView().findViewById(R.id.match_top_marquee_view).performClick();
        Page.waitFor(() -> match.message("event", "mvp.load") != null, MatchPage.WAIT);
        Object gv = com.bytedance.gamemvp.manager.GameManager.getInstance().getGameView();
        for (String f : new String[]{"pageLoaded", "pendingUrl", "gameUrl"}) { java.lang.reflect.Field fl = gv.getClass().getDeclaredField(f); fl.setAccessible(true); System.out.println("F " + f + "=" + fl.get(gv)); }
        java.lang.reflect.Method gs = com.bytedance.gamemvp.manager.MatchStateManager.class.getDeclaredMethod("getState"); gs.setAccessible(true);
        System.out.println("F state=" + gs.invoke(com.bytedance.gamemvp.manager.MatchStateManager.getInstance()) + " pic=" + com.bytedance.gamemvp.manager.PicStateManager.getInstance().getPicState() + " web=" + match.web.getUrl());
        System.out.println("SCRIPTS " + ScriptLog.of(match.web) + " shown " + match.shown(R.id.webview_root));
        server.stop();
    }
}
