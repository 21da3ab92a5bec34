// Stands in for the JS bridge SDK (com.bytedance.sdk.bridge): sends events to pages.
package com.bytedance.sdk.bridge.js.spec;

import android.webkit.WebView;

import com.bytedance.sdk.bridge.js.JsBridge2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class JsEventDispatcher {

    public static final JsEventDispatcher INSTANCE = new JsEventDispatcher();

    /**
     * Main thread. Sends an injected event to the given page (onlyCurrPage) or to every bridged
     * page, each only when its URL may receive the event's access; says whether any page got it.
     */
    public boolean sendEvent(String event, JSONObject params, WebView webView, boolean onlyCurrPage) {
        String access = JsBridge2.INSTANCE.eventAccess(event);
        if (access == null) {
            return false;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("type", "event");
            message.put("event", event);
            message.put("data", params);
        } catch (JSONException e) {
            return false;
        }
        List<WebView> bridged = JsBridge2.INSTANCE.webViews();
        List<WebView> pages = onlyCurrPage ? Collections.singletonList(webView) : bridged;
        boolean sent = false;
        for (WebView page : pages) {
            if (bridged.contains(page) && JsBridge2.INSTANCE.isAllowed(page, access)) {
                JsBridge2.INSTANCE.post(page, message);
                sent = true;
            }
        }
        return sent;
    }
}
