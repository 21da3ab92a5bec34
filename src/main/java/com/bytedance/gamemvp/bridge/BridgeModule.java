/*
 * Handlers for the mvp calls a web page makes through the bridge library, each tagged with its
 * call name and, for most, a mode and access level. The handlers work through the GameManager
 * singleton: they forward prop and video-ad requests to the host's IGameProvider when one is set,
 * close the web view, report events, or answer with a JSON object holding user info, wealth count
 * or wait time. mvp.fetch answers later: it checks and splits the requested URL, collects headers
 * and parameters, sends a GET or POST through GameHttpClient, and callFailure or callSuccess then
 * fill the JSONObject created when the call arrived.
 */
package com.bytedance.gamemvp.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.bytedance.gamemvp.IGameProvider;
import com.bytedance.gamemvp.annotation.MethodTag;
import com.bytedance.gamemvp.annotation.Param;
import com.bytedance.gamemvp.annotation.ParamInfo;
import com.bytedance.gamemvp.manager.GameManager;
import com.bytedance.gamemvp.net.GameHttpClient;
import com.bytedance.gamemvp.net.ResponseCallback;
import com.bytedance.gamemvp.util.EventUtils;
import com.bytedance.gamemvp.util.MvpLogger;
import com.bytedance.gamemvp.view.OverlayCallback;
import com.bytedance.sdk.bridge.a.b;
import com.bytedance.sdk.bridge.a.c;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeModule {

    // Appends the first five characters of the server device id, when one is known
    private String appendSuffix(String defaultShortName) {
        if (EventUtils.getServerDeviceId() == null) {
            return defaultShortName;
        }
        // The id must have at least five characters, since substring(0, 5) throws otherwise; for
        // the name u, the result is u followed by those five characters.
        return defaultShortName + EventUtils.getServerDeviceId().substring(0, 5);
    }

    @MethodTag(name = "mvp.applySuccess", mode = "SYNC", access = "protected")
    public b applySuccess(@Param() com.bytedance.sdk.bridge.a.c bridgeContext, @ParamInfo(name = "refresh_interval")int refreshInterval, @ParamInfo(name = "match_id")int matchId) {
        // matchId is passed first and refreshInterval second, the reverse of the handler's
        // parameter order.
        GameManager.getInstance().onApplySuccess(matchId, refreshInterval);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 1);
        } catch (Exception e) {
            return b.a_3.a("error", jsonObject);
        }
        return b.a_3.a(jsonObject, "success");
    }

    @MethodTag(name = "mvp.callVideoAd", mode = "SYNC", access = "protected")
    public void callVideoAd(@Param() com.bytedance.sdk.bridge.a.c bridgeContext, @ParamInfo(name = "id") int id, @ParamInfo(name = "type") int type, @ParamInfo(name = "count") int count) {
        // Without a provider nothing happens, and in either case the page gets no value back from
        // this handler.
        IGameProvider provider = GameManager.getInstance().getGameProvider();
        if (provider != null) {
            provider.callVideoAd(id, type, count);
        }
    }

    @MethodTag(name = "mvp.closeWindow", mode = "SYNC", access = "protected")
    public void closeWindow(@Param() com.bytedance.sdk.bridge.a.c bridgeContext) {
        // Nothing happens when GameManager holds no game view.
        OverlayCallback overlayCallback = GameManager.getInstance().getGameView();
        if (overlayCallback != null) {
            overlayCallback.closeWebView();
        }
    }

    @MethodTag(name = "mvp.deductGameProp", mode = "SYNC", access = "protected")
    public void deductGameProp(@Param() com.bytedance.sdk.bridge.a.c bridgeContext, @ParamInfo(name = "id")int id, @ParamInfo(name = "type")int type, @ParamInfo(name = "count")int count) {
        IGameProvider provider = GameManager.getInstance().getGameProvider();
        if (provider != null) {
            // Same pattern as callVideoAd, calling the provider's dedutGameProp.
            provider.dedutGameProp(id, type, count);
        }
    }

    /**
     * Has no mode, unlike the other handlers; the page is answered later from callSuccess or
     * callFailure, or at once with code 0 and the message url is error, which is also what a
     * missing url gets because it fails URLUtil.isNetworkUrl.
     */
    @MethodTag(name = "mvp.fetch")
    public void fetch(@Param() final com.bytedance.sdk.bridge.a.c bridgeContext,
                      @ParamInfo(name = "url", optional = true) String url,
                      @ParamInfo(name = "method")String method,
                      @ParamInfo(name = "header")String header,
                      @ParamInfo(name = "params")String params,
                      @ParamInfo(name = "data") JSONObject data,
                      @ParamInfo(name = "recvJsFirstTime")long recvJsFirstTime,
                      @ParamInfo(name = "timeout", delay = -1L) long timeout) {
        // Taken before any parsing and returned as recvJsCallTime, alongside the respJsTime that
        // callSuccess takes.
        final long recvJsCallTime = System.currentTimeMillis();
        final JSONObject jsonObject = new JSONObject();

        if (URLUtil.isNetworkUrl(url)) {
            String urlHead = null;
            String pathAndQuery = null;
            HashMap<String, String> headers = new HashMap<>();
            HashMap<String, Object> paramsMap = new HashMap<>();
            // Matching ignores case, so GET and Post both count; any other method, or null, leads
            // to the url is error answer.
            boolean isGetMethod = "get".equalsIgnoreCase(method);
            boolean isPostMethod = "post".equalsIgnoreCase(method);
            try {
                URL urlObj = new URL(url);
                String protocol = urlObj.getProtocol();
                String host = urlObj.getHost();
                int port = urlObj.getPort();
                // urlHead is rebuilt as the protocol, ://, the host, an explicit port and a
                // trailing slash; getPort returns -1 when the URL names no port, so the port is
                // left out then. It only feeds the check below, and the request itself still goes
                // to the full url.
                StringBuilder builder = new StringBuilder();
                if (host != null) {
                    if (protocol != null) {
                        builder.append(protocol).append("://");
                    }
                    builder.append(host);
                    if (port > 0) {
                        builder.append(':').append(port);
                    }
                    builder.append("/");
                }
                urlHead = builder.toString();

                String query = urlObj.getQuery();
                // For a path /a/b with query x=1 this gives /a/b?x=1; with no query it is just
                // /a/b.
                pathAndQuery = urlObj.getPath() + (query == null ? "" : ("?" + query));
                // The header is parsed last in this block, so a malformed header cannot stop the
                // request: urlHead and pathAndQuery are already set by then.
                JSONObject headerJson = new JSONObject(header);
                Iterator<String> iterator = headerJson.keys();
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    // optString turns every header value, numbers included, into text.
                    String value = headerJson.optString(name);
                    headers.put(name, value);
                }
            } catch (Exception e) {
                // whatever was read before the failure is kept
            }
            try {
                JSONObject paramsJson;
                // GET takes its parameters from the params string; POST and every other method
                // take them from the data object.
                if (isGetMethod) {
                    paramsJson = new JSONObject(params);
                } else {
                    paramsJson = data;
                }
                Iterator<String> iterator = paramsJson.keys();
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    // opt keeps JSON value types, so numbers and nested objects stay as they are
                    // in paramsMap.
                    paramsMap.put(name, paramsJson.opt(name));
                }
            } catch (Exception e) {
                // missing or malformed params are ignored
            }

            // A URL with no host leaves urlHead empty, which fails isNetworkUrl; a URL that did
            // not parse at all leaves both values null.
            if (URLUtil.isNetworkUrl(urlHead) && pathAndQuery != null && (isGetMethod || isPostMethod)) {
                if (isGetMethod) {
                    getRequest(url, headers, paramsMap, jsonObject, bridgeContext, recvJsCallTime, recvJsFirstTime);
                } else if (isPostMethod) {
                    postRequest(url, headers, paramsMap, jsonObject, bridgeContext, recvJsCallTime, recvJsFirstTime);
                }
                // Returns without answering, because the request callbacks answer the page later.
                return;
            }
        }

        // Reached when the url, its rebuilt head or the method is unusable.
        try {
            jsonObject.put("code", 0);
            bridgeContext.a(b.a_3.a(jsonObject, "url is error"));
        } catch (Exception e) {
            MvpLogger.error("BridgeModule", "fetch callback error" + e.getMessage());
        }

    }

    /**
     * postRequest and getRequest differ only in calling post2 or get; both give the callbacks the
     * caller's jsonObject and timestamps.
     */
    private void postRequest(final String url, HashMap<String, String> headers, HashMap<String, Object> params, final JSONObject jsonObject, final c bridgeContext, final long recvJsCallTime, final long recvJsFirstTime) {
        GameHttpClient.newInstance().setUrl(url).setHeaders(headers).setParams(params).post2(new ResponseCallback() {
            @Override
            public void onFailure(String endpoint, GameHttpClient client) {
                callFailure(jsonObject, bridgeContext);
            }

            @Override
            public void onResponse(String endpoint, GameHttpClient client, String response, int statusCode) {
                callSuccess(jsonObject, bridgeContext, recvJsCallTime, recvJsFirstTime, response, statusCode);
            }
        });
    }

    private void getRequest(String url, HashMap<String, String> headers, HashMap<String, Object> params, final JSONObject jsonObject, final c bridgeContext, final long recvJsCallTime, final long recvJsFirstTime) {
        GameHttpClient.newInstance().setUrl(url).setHeaders(headers).setParams(params).get(new ResponseCallback() {
            @Override
            public void onFailure(String endpoint, GameHttpClient client) {
                callFailure(jsonObject, bridgeContext);
            }

            @Override
            public void onResponse(String endpoint, GameHttpClient client, String response, int statusCode) {
                callSuccess(jsonObject, bridgeContext, recvJsCallTime, recvJsFirstTime, response, statusCode);
            }
        });
    }

    /**
     * Answers code 0 with error_code 1001 and the message network error; callSuccess sends the
     * same answer when building its own fails.
     */
    private void callFailure(JSONObject jsonObject, c bridgeContext) {
        try {
            jsonObject.put("code", 0);
            jsonObject.put("error_code", 1001);
            bridgeContext.a(b.a_3.a(jsonObject, "network error"));
        } catch (Exception e) {
            MvpLogger.error("BridgeModule", "onFailure " + e.getMessage());
        }
    }

    /**
     * For a response with status 200, the answer holds code 1, status 200, the raw response text
     * and three timestamps: recvJsCallTime from when fetch was called, respJsTime taken here, and
     * recvJsFirstTime as the page sent it.
     */
    private void callSuccess(JSONObject jsonObject, c bridgeContext, long recvJsCallTime, long recvJsFirstTime, String response, int statusCode) {
        try {
            jsonObject.put("code", 1);
            jsonObject.put("status", statusCode);
            jsonObject.put("response", response);
            long respJsTime = System.currentTimeMillis();
            jsonObject.put("recvJsCallTime", recvJsCallTime);
            jsonObject.put("respJsTime", respJsTime);
            jsonObject.put("recvJsFirstTime", recvJsFirstTime);
            bridgeContext.a(b.a_3.a(jsonObject, "success"));
        } catch (Exception e) {
            MvpLogger.error("BridgeModule", "onResponse" + e.getMessage());
            // Fields already put stay in the object, so this error answer may still carry status
            // and response next to code 0.
            try {
                jsonObject.put("code", 0);
                jsonObject.put("error_code", 1001);
                bridgeContext.a(b.a_3.a(jsonObject, "network error"));
            } catch (Exception ex) {
                MvpLogger.error("BridgeModule", "onFailure " + ex.getMessage());
            }
        }
    }

    @MethodTag(name = "mvp.getUserInfo", mode = "SYNC", access = "protected")
    public b getUserInfo(@Param() com.bytedance.sdk.bridge.a.c bridgeContext) {
        MvpLogger.debug("BridgeModule", "mvp.getUserInfo");
        // The provider's text is parsed as JSON and its name field is used; text that is not JSON
        // is kept whole as the name on a fresh object; an empty name becomes u, and u gets the
        // device-id suffix. With no provider, a null object goes back as success.
        JSONObject jsonObject = null;
        try {
            IGameProvider provider = GameManager.getInstance().getGameProvider();
            if (provider != null) {
                String userInfoStr = provider.getUserInfo();
                MvpLogger.debug("BridgeModule", "iGameProvider.getUserInfo() getUserInfo:" + userInfoStr);
                try {
                    jsonObject = new JSONObject(userInfoStr);
                    userInfoStr = jsonObject.optString("name");
                } catch (Exception e) {
                    jsonObject = new JSONObject();
                }
                if (TextUtils.isEmpty(userInfoStr)) {
                    userInfoStr = "u";
                }
                jsonObject.put("name", "u".equals(userInfoStr) ? appendSuffix(userInfoStr) : userInfoStr);
            }
        } catch (Exception e) {
            // Rebuilds only when the failure came before any object existed, for example when
            // provider.getUserInfo throws; a later failure, such as one from appendSuffix, leaves
            // the object as it was.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", appendSuffix("u"));
                } catch (JSONException jsonException) {
                    MvpLogger.debug("BridgeModule", Log.getStackTraceString(jsonException));
                }
            }
            MvpLogger.debug("BridgeModule", Log.getStackTraceString(e));
        }
        MvpLogger.debug("BridgeModule", "res:" + jsonObject);
        return b.a_3.a(jsonObject, "success");
    }

    @MethodTag(name = "mvp.getWaitCountDown", mode = "SYNC", access = "protected")
    public b getWaitCountDown(@Param() com.bytedance.sdk.bridge.a.c bridgeContext) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends GameManager's wait time under the key time; if put fails, the empty object is
            // still returned as success.
            jsonObject.put("time", GameManager.getInstance().getWaitTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b.a_3.a(jsonObject, "success");
    }

    @MethodTag(name = "mvp.getWealthCount", mode = "SYNC", access = "protected")
    public b getWealthCount(@Param() com.bytedance.sdk.bridge.a.c bridgeContext) {
        JSONObject jsonObject = null;
        IGameProvider provider = GameManager.getInstance().getGameProvider();
        // With no provider, a null object goes back as success.
        if (provider != null) {
            try {
                jsonObject = new JSONObject(provider.getWealthCount());
            } catch (JSONException e) {
                e.printStackTrace();
                return b.a_3.a("error", jsonObject);
            }
        }
        return b.a_3.a(jsonObject, "success");
    }

    @MethodTag(name = "mvp.sendLog", mode = "SYNC", access = "protected")
    public b sendLog(@Param() com.bytedance.sdk.bridge.a.c bridgeContext,
                     @ParamInfo(name = "__all_params__") JSONObject data) {
        JSONObject jsonObject = new JSONObject();
        try {
            // bridgeContext.d() supplies the context argument; params that are not valid JSON
            // throw out of dispatchEvent and lead to the error answer.
            boolean process = dispatchEvent(bridgeContext.d(), data);
            if (process) {
                jsonObject.put("code", 1);
            } else {
                jsonObject.put("code", 0);
            }
        } catch (Exception e) {
            return b.a_3.a("error", jsonObject);
        }
        return b.a_3.a(jsonObject, "success");
    }

    private boolean dispatchEvent(Context context, JSONObject data) throws JSONException {
        // optString returns an empty string for a missing key, so an event without params is not
        // reported but still counts as processed.
        String eventName = data.optString("event");
        String paramsStr = data.optString("params");
        if (!TextUtils.isEmpty(paramsStr)) {
            EventUtils.reportEvent(eventName, new JSONObject(paramsStr));
        }
        return true;
    }

    @MethodTag(name = "mvp.startMatch", mode = "SYNC", access = "protected")
    public void startMatch(@Param() com.bytedance.sdk.bridge.a.c bridgeContext, @ParamInfo(name = "match_id") int matchId) {
        MvpLogger.debug("BridgeModule", "mvp.startMatch");
        GameManager gameManager = GameManager.getInstance();
        // Writes WebViewClick onto GameManager's shared click event, then stores the match id and
        // shows the rank panel before closing the web view.
        gameManager.getClickEvent().eventName = "WebViewClick";
        gameManager.setMatchId(matchId);
        gameManager.showRankPanel();
        OverlayCallback overlayCallback = gameManager.getGameView();
        if (overlayCallback != null) {
            overlayCallback.closeWebView();
        }
    }

    @MethodTag(name = "mvp.takeGameProp", mode = "SYNC", access = "protected")
    public void takeGameProp(@Param() com.bytedance.sdk.bridge.a.c bridgeContext, @ParamInfo(name = "id") int id, @ParamInfo(name = "type")int type, @ParamInfo(name = "count") int count) {
        MvpLogger.debug("BridgeModule", "iGameProvider.takeGameProp");
        // As with the other prop handlers, nothing happens without a provider, and the provider's
        // boolean result is not sent back.
        IGameProvider provider = GameManager.getInstance().getGameProvider();
        if (provider != null) {
            provider.takeGameProp(id, type, count);
        }
    }

    @MethodTag(name = "mvp.watchVideoTakeGameProp", mode = "SYNC", access = "protected")
    public void watchVideoTakeGameProp(@Param() com.bytedance.sdk.bridge.a.c bridgeContext, @ParamInfo(name = "id") int id, @ParamInfo(name = "type")int type, @ParamInfo(name = "count") int count) {
        // Forwards to watchVideoTakeGameProp under the same rules as takeGameProp.
        IGameProvider provider = GameManager.getInstance().getGameProvider();
        if (provider != null) {
            provider.watchVideoTakeGameProp(id, type, count);
        }
    }
}
