// Stands in for the JS bridge SDK (com.bytedance.sdk.bridge): the bridge between a WebView's page and the registered modules.
package com.bytedance.sdk.bridge.js;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.gamemvp.annotation.MethodTag;
import com.bytedance.gamemvp.annotation.Param;
import com.bytedance.gamemvp.annotation.ParamInfo;
import com.bytedance.gamemvp.bridge.auth.AuthorizationBridge;
import com.bytedance.sdk.bridge.a.c;
import com.bytedance.sdk.bridge.d;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The page calls {@code window[appName].call(json)} with {@code {"method": name, "params": {...},
 * "callbackId": id}}; the answer reaches it as {@code window[appName + "_onMessage"]({"type":
 * "callback", "callbackId": id, "code": 1|0, "msg": ..., "data": {...}})} and an event as
 * {@code {"type": "event", "event": name, "data": {...}}}. A method answers with the result it
 * returns or later hands its context. A method of an access the page's URL is not authorized for
 * is refused (code 0, "no privilege"); such an event is not sent.
 */
public class JsBridge2 {

    public static final JsBridge2 INSTANCE = new JsBridge2();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AuthorizationBridge<String>> privileges = new ArrayList<>();
    private final Map<String, String> globalEvents = new HashMap<>();
    private final Set<WebView> webViews = Collections.newSetFromMap(new WeakHashMap<WebView, Boolean>());

    public void addAuthorizationJavascriptPrivilege(AuthorizationBridge<String> bridge) {
        privileges.add(bridge);
    }

    public void injectGlobalJs(String event, String access) {
        globalEvents.put(event, access);
    }

    /** Calls reach the page's object; the client needs nothing from the bridge here. */
    public void injectWebView(WebView webView, WebViewClient webViewClient) {
        webViews.add(webView);
        webView.addJavascriptInterface(new JsInterface(webView), com.bytedance.sdk.bridge.b.a.appName());
    }

    public String eventAccess(String event) {
        return globalEvents.get(event);
    }

    public List<WebView> webViews() {
        return new ArrayList<>(webViews);
    }

    /** Main thread only: reads the page's URL. */
    public boolean isAllowed(WebView webView, String access) {
        if ("public".equals(access)) {
            return true;
        }
        for (AuthorizationBridge<String> privilege : privileges) {
            if (privilege.isAuthorized(webView.getUrl(), access)) {
                return true;
            }
        }
        return false;
    }

    /** Delivers a message to the page, on the main thread. */
    public void post(final WebView webView, JSONObject message) {
        String function = "window." + com.bytedance.sdk.bridge.b.a.appName() + "_onMessage";
        final String script = function + " && " + function + "(" + message + ");";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    private void call(WebView webView, String message) {
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (Exception e) {
            return;
        }
        String name = json.optString("method");
        final c context = new c(webView, json.optString("callbackId"));
        final Method method = com.bytedance.sdk.bridge.b.a.method(name);
        if (method == null) {
            context.a(com.bytedance.sdk.bridge.a.b.a_3.a("no such method", null));
            return;
        }
        if (!isAllowed(webView, method.getAnnotation(MethodTag.class).access())) {
            context.a(com.bytedance.sdk.bridge.a.b.a_3.a("no privilege", null));
            return;
        }
        JSONObject params = json.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        final Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Param) {
                    args[i] = context;
                } else if (annotation instanceof ParamInfo) {
                    args[i] = value(params, ((ParamInfo) annotation).name(), types[i]);
                }
            }
        }
        final Object module = com.bytedance.sdk.bridge.b.a.module(name);
        d.a_3.run(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = method.invoke(module, args);
                } catch (Exception e) {
                    result = com.bytedance.sdk.bridge.a.b.a_3.a(String.valueOf(e.getCause()), null);
                }
                if (result instanceof com.bytedance.sdk.bridge.a.b) {
                    context.a((com.bytedance.sdk.bridge.a.b) result);
                }
            }
        });
    }

    /** A missing value is 0 for numbers and null otherwise; "__all_params__" is the whole object. */
    private static Object value(JSONObject params, String name, Class<?> type) {
        if ("__all_params__".equals(name)) {
            return params;
        }
        if (type == int.class) {
            return params.optInt(name);
        }
        if (type == long.class) {
            return params.optLong(name);
        }
        if (params.isNull(name)) {
            return null;
        }
        return type == String.class ? params.optString(name) : params.optJSONObject(name);
    }

    public class JsInterface {

        private final WebView webView;

        JsInterface(WebView webView) {
            this.webView = webView;
        }

        /** Any thread (the page's bridge thread); the call runs on the main thread. */
        @JavascriptInterface
        public void call(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    JsBridge2.this.call(webView, message);
                }
            });
        }
    }
}
