package com.bytedance.gamemvp.bridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.bytedance.gamemvp.R;
import com.bytedance.sdk.bridge.js.JsBridge2;

import host.Page;
import host.ScriptLog;

import org.json.JSONObject;

/**
 * The match page in the overlay's WebView: calls the app through the object the bridge added and
 * reads the messages the bridge runs in it.
 */
class MatchPage {
    static final long WAIT = 10000;
    final Page page;
    final WebView web;
    private int calls;

    private MatchPage(Page page) {
        this.page = page;
        this.web = page.activity.getWindow().getDecorView().findViewById(R.id.wv_game);
    }

    /** Starts the game and its match; the overlay loads its init page from the match host. */
    static MatchPage start() {
        MatchPage match = new MatchPage(Page.start());
        shadowOf(match.web).performSuccessfulPageLoadClientCallbacks();
        match.page.send("{\"action\":\"match\",\"data\":{\"type\":\"start\",\"valueT\":\"0.1\",\"valueB\":\"0.2\"}}");
        assertTrue(Page.waitFor(() -> match.web.getUrl() != null && match.shown(R.id.match_top_marquee_view), WAIT));
        return match;
    }

    boolean shown(int id) {
        return page.activity.getWindow().getDecorView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Calls a method and returns the answer the page got. */
    JSONObject call(String method, String params) {
        String id = tell(method, params);
        JSONObject[] answer = new JSONObject[1];
        assertTrue(method, Page.waitFor(() -> (answer[0] = message("callbackId", id)) != null, WAIT));
        return answer[0];
    }

    /** Calls a method without waiting for an answer. */
    String tell(String method, String params) {
        String id = String.valueOf(++calls);
        JsBridge2.JsInterface bridge = (JsBridge2.JsInterface) shadowOf(web).getJavascriptInterface("nativeapp");
        bridge.call("{\"method\":\"" + method + "\",\"params\":" + params + ",\"callbackId\":\"" + id + "\"}");
        Page.idle();
        return id;
    }

    /** The last message the page got whose key has the value, or null. */
    JSONObject message(String key, String value) {
        JSONObject found = null;
        for (String script : ScriptLog.of(web)) {
            try {
                JSONObject message = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
                found = value.equals(message.optString(key)) ? message : found;
            } catch (Exception e) {
                // not a bridge message
            }
        }
        return found;
    }
}
