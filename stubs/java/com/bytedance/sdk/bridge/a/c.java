// Stands in for the JS bridge SDK (com.bytedance.sdk.bridge): the context of one call from the page.
package com.bytedance.sdk.bridge.a;

import android.content.Context;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.js.JsBridge2;

import org.json.JSONException;
import org.json.JSONObject;

public class c {

    private final WebView webView;
    private final String callbackId;

    public c(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    /** Hands the result back to the page as the answer to this call; any thread. */
    public void a(b result) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", "callback");
            message.put("callbackId", callbackId);
            message.put("code", result.code);
            message.put("msg", result.msg);
            message.put("data", result.data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        JsBridge2.INSTANCE.post(webView, message);
    }

    public Context d() {
        return webView.getContext();
    }
}
