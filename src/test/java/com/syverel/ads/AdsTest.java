package com.syverel.ads;

import static org.junit.Assert.assertEquals;

import com.syverel.game.sdk.TTSDKHelper;

import host.Page;
import host.ScriptLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class AdsTest {

    private Page page;

    @Before
    public void start() {
        // TTAds' flags and TTSDKHelper's mode are static and outlive each test's page.
        TTAds.isRewardedVideoReady = false;
        TTAds.isRewardedVideoReady2 = false;
        page = Page.start();
        page.send("{\"action\":\"system\",\"data\":{\"method\":\"rewardVidoeType\",\"type\":0}}");
    }

    /** The ads events ("data" of each window.callJs) the page hears while sending one message. */
    private List<String> send(String type, String event) {
        int before = page.scripts().size();
        page.send("{\"action\":\"ads\",\"data\":{\"type\":\"" + type + "\",\"event\":\"" + event + "\"}}");
        List<String> events = new ArrayList<>();
        for (String script : page.scripts().subList(before, page.scripts().size())) {
            String prefix = "window.callJs('{\"action\":\"ads\",\"data\":";
            if (script.startsWith(prefix)) {
                events.add(script.substring(prefix.length(), script.length() - "}');".length()));
            }
        }
        return events;
    }

    private static String ev(String type, String event) {
        return "{\"type\":\"" + type + "\",\"event\":\"" + event + "\"" + "}";
    }

    private static String ev(String type, String event, String extra) {
        return "{\"type\":\"" + type + "\",\"event\":\"" + event + "\"," + extra + "}";
    }

    private void setCodeId(TTAds.AdsType type, String codeId) {
        HashMap<TTAds.AdsType, String> ads = new HashMap<>();
        ads.put(type, codeId);
        TTSDKHelper.getInstance().createAds(ads);
    }

    @Test
    public void eachTypeLoadsThenShowsOnceToClose() {
        for (String type : new String[] {"RewardVideo", "RewardVideo2", "Interaction", "FullScreenVideo"}) {
            boolean reward = type.startsWith("RewardVideo");
            assertEquals(type, Arrays.asList(), send(type, "show"));
            assertEquals(type, Arrays.asList(ev(type, "loaded")), send(type, "load"));
            List<String> shown = new ArrayList<>(Arrays.asList(ev(type, "show"), ev(type, "complete", "\"complete\":true")));
            if (reward) {
                // The verify event carries no type of its own: TTSDKHelper reports it as RewardVideo.
                shown.add(ev("RewardVideo", "verify", "\"verify\":true"));
            }
            shown.add(ev(type, "close"));
            assertEquals(type, shown, send(type, "show"));
            // A shown ad is used up until the next load.
            assertEquals(type, Arrays.asList(), send(type, "show"));
        }
    }

    @Test
    public void rewardVideoErrorReloadsOnlyInModeZero() {
        setCodeId(TTAds.AdsType.RewardVideo, "");
        // Mode 0: the first slot's error has TTSDKHelper load the second slot.
        assertEquals(Arrays.asList(
                ev("RewardVideo", "error", "\"code\":40001,\"message\":\"ad slot has no code id\""),
                ev("RewardVideo2", "loaded")), send("RewardVideo", "load"));

        page.send("{\"action\":\"system\",\"data\":{\"method\":\"rewardVidoeType\",\"type\":1}}");
        assertEquals(Arrays.asList(ev("RewardVideo", "error", "\"code\":40001,\"message\":\"\"")),
                send("RewardVideo", "load"));

        // The reloaded second slot plays by its ready flag; mode 1 keeps no flags, so the loaded first
        // slot does not play.
        setCodeId(TTAds.AdsType.RewardVideo, "reward-1");
        assertEquals(Arrays.asList(ev("RewardVideo", "loaded")), send("RewardVideo", "load"));
        assertEquals(ev("RewardVideo2", "show"), send("RewardVideo", "show").get(0));
        assertEquals(Arrays.asList(), send("RewardVideo", "show"));
    }
}
