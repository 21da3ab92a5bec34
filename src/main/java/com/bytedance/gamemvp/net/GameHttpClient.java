/*
 * Builds and sends asynchronous HTTP GET and JSON POST requests over one OkHttp client shared by
 * every instance. Callers create an instance with newInstance, set the URL, headers and parameters
 * through the chaining setters, then call get or post2. Both add common and device parameters to
 * the same map, and post2 also adds an HMAC signature computed over the sorted parameters. Each
 * outcome is reported as a monitor event with its duration and error type before the
 * ResponseCallback runs.
 */
package com.bytedance.gamemvp.net;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.gamemvp.config.BuildInfo;
import com.bytedance.gamemvp.config.DebugConfig;
import com.bytedance.gamemvp.manager.GameManager;
import com.bytedance.gamemvp.manager.MatchData;
import com.bytedance.gamemvp.manager.MatchUiManager;
import com.bytedance.gamemvp.util.EventUtils;
import com.bytedance.gamemvp.util.MvpLogger;
import com.bytedance.gamemvp.util.XorStringDecoder;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHttpClient {

  /**
   * Extra headers added after User-Agent on every request; null means none are added.
   */
  private HashMap<String, String> headers;
  private String url;
  /**
   * Created on the first put; setParams instead stores the caller's own map, so the common, device
   * and signature entries added when sending end up in that map too.
   */
  private HashMap<String, Object> params;

  /**
   * Built once by the first constructor call and shared by all instances; DebugConfig.debugEnabled
   * is only read at that moment, so changing it later keeps the existing client.
   */
  private static volatile OkHttpClient httpClient;

  /**
   * Picks the client that accepts platform or bundled certificates in debug mode, and the
   * bundled-certificate-only client otherwise.
   */
  private GameHttpClient() {
    if (httpClient == null) {
      synchronized (GameHttpClient.this) {
        if (DebugConfig.debugEnabled) {
          httpClient = SslClients.createTrustAllClient();
          MvpLogger.info("GameOkHttpClient", "getTrustAllClient");
        } else {
          httpClient = SslClients.createTrustOnlyClient();
          MvpLogger.info("GameOkHttpClient", "getTrustOnlyClient");
        }
      }
    }
  }

  public static GameHttpClient newInstance() {
    return new GameHttpClient();
  }

  /**
   * Rounds to two decimals, e.g. 1.236f gives round(123.6)=124, then 1.24; 3f gives "3.0", which
   * trimZeros later shortens to "3".
   */
  private String formatFloat(float x) {
    return String.valueOf(Math.round(x * 100) / 100f);
  }

  /**
   * Natural String order is case-sensitive, so "Zone" sorts before "area"; the signed text depends
   * on this exact order.
   */
  private static Map<String, Object> sortParams(Map<String, Object> params) {
    TreeMap<String, Object> map =
            new TreeMap<>(new Comparator<String>() {
              @Override
              public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
              }
            });
    map.putAll(params);
    return map;
  }

  /**
   * No connectivity takes precedence over a timeout; any other error is reported as "other"
   * together with the exception message.
   */
  private void reportNetError(IOException e, String url, long startTime) {
    boolean isNoNetwork = !NetworkMonitor.getInstance().isConnected();
    // Compares exact classes, so a subclass of SocketTimeoutException is counted as "other".
    boolean isTimeout = SocketTimeoutException.class.equals(e.getClass());

    String errType;
    if (isNoNetwork) {
      errType = "no_net";
    } else if (isTimeout) {
      errType = "overtime";
    } else {
      // Concatenating "" turns a null message into the text "null".
      reportMonitorWithMsg(url, startTime, "other", e.getMessage() + "");
      return;
    }

    reportMonitor(url, startTime, errType);
  }

  private void reportMonitor(String url, long startTime, String errType) {
    // Duration runs from the startTime captured before enqueueing up to the moment of reporting.
    sendMonitorEvent(url, System.currentTimeMillis() - startTime, errType, null);
  }

  private void reportMonitorWithMsg(String url, long startTime, String errType, String err_msg) {
    sendMonitorEvent(url, System.currentTimeMillis() - startTime, errType, err_msg);
  }

  /**
   * addHeader appends, so a User-Agent given here is sent as a second value beside the one set by
   * get or post2.
   */
  private void applyHeaders(Request.Builder builder) {
    if (headers != null) {
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        builder.addHeader(entry.getKey(), entry.getValue());
      }
    }
  }

  /**
   * get appends the parameters to this URL as a query; post2 sends to it unchanged.
   */
  public GameHttpClient setUrl(String url) {
    this.url = url;
    return this;
  }

  /**
   * Stored as a boxed Float, which buildQueryString recognises and rounds when signing.
   */
  public GameHttpClient putFloatParam(String key, float value) {
    if (params == null) {
      params = new HashMap<>();
    }
    params.put(key, value);
    return this;
  }

  public GameHttpClient putIntParam(String key, int value) {
    if (params == null) {
      params = new HashMap<>(16);
    }
    params.put(key, value);
    return this;
  }

  public GameHttpClient putLongParam(String key, long value) {
    if (params == null) {
      params = new HashMap<>();
    }
    params.put(key, value);
    return this;
  }

  public GameHttpClient putStringParam(String key, String value) {
    if (params == null) {
      params = new HashMap<>(16);
    }
    params.put(key, value);
    return this;
  }

  public GameHttpClient setHeaders(HashMap<String, String> headers) {
    this.headers = headers;
    return this;
  }

  /**
   * The HMAC key is the match scores string decoded by XorStringDecoder with the game id, and the
   * signed message is buildQueryString's sorted text; any exception is logged and yields an empty
   * string.
   */
  private String buildSignature() {
    String decodeScores;
    try {
      MatchData matchData = GameManager.getInstance().getMatchData();
      decodeScores = XorStringDecoder.decode(matchData.getScores(), matchData.getGameId());
      String encodeUrl = buildQueryString();
      Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
      SecretKeySpec secretKey = new SecretKeySpec(decodeScores.getBytes(), "HmacSHA256");
      sha256_HMAC.init(secretKey);

      // NO_WRAP keeps the Base64 result on one line with no trailing newline.
      return Base64.encodeToString(sha256_HMAC.doFinal(encodeUrl.getBytes()), Base64.NO_WRAP);
    } catch (Exception exception) {
      MvpLogger.error("GameOkHttpClient", "", exception);
    }
    return "";
  }

  /**
   * Only host followed by path is reported, so query parameters never reach the event; if parsing
   * throws, the url field stays empty.
   */
  private void sendMonitorEvent(String url, long duration, String errType, String errMsg) {
    String domain = "";
    try {
      Uri uri = Uri.parse(url);
      domain = uri.getHost() + uri.getPath();
    } catch (Exception e) {
      e.printStackTrace();
      MvpLogger.error("GameOkHttpClient", e.getMessage());
    }

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("url", domain);
      jsonObject.put("duration", duration);
      jsonObject.put("err_type", errType);
      // err_msg is left out when null or empty, so successful reports carry only url, duration and
      // err_type.
      if (!TextUtils.isEmpty(errMsg)) {
        jsonObject.put("err_msg", errMsg);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String event = "gmvp_monitor_net";
    EventUtils.reportEvent(event, jsonObject);
  }


  /**
   * Joins key=value pairs with '&' in sorted key order, without URL encoding; e.g. {timestamp=5,
   * game_id=7} gives "game_id=7&timestamp=5". params must be non-null, which the send methods
   * ensure before signing.
   */
  private String buildQueryString() {
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    Map<String, Object> sortMap = sortParams(params);
    for (Map.Entry<String, Object> entry : sortMap.entrySet()) {

      if (first) {
        first = false;
      } else {
        sb.append("&");
      }

      sb.append(entry.getKey());
      sb.append("=");
      // Floats are rounded to two decimals and trailing zeros are dropped before signing
      String encodeEntryContent = String.valueOf(entry.getValue());

      // Double values do not match here and keep their full String.valueOf form.
      if (entry.getValue() instanceof Float) {
        String formatFloat = formatFloat((float) entry.getValue());
        encodeEntryContent = UrlUtils.trimZeros(formatFloat);
      }

      sb.append(encodeEntryContent);
    }
    return sb.toString();
  }

  /**
   * These entries overwrite any same-named entries a caller put earlier.
   */
  private void putDeviceParams() {
    if (params == null) {
      params = new HashMap<>(16);
    }
    params.put("os_version", BuildInfo.osVersion);
    params.put("device_type", BuildInfo.deviceModel);
    params.put("device_platform", "android");
  }

  /**
   * Must run after every other entry is in the map, since only entries present now are signed; on
   * a second send from the same instance the earlier signature entry is among them.
   */
  private void putSignature() {
    String signature = buildSignature();
    if (params == null) {
      params = new HashMap<>(16);
    }
    params.put("signature", signature);
  }

  private void putCommonParams() {
    if (params == null) {
      params = new HashMap<>(16);
    }
    // Stays 0 when the server device id is null or not a number, because Long.valueOf throws and
    // the error is only logged.
    long deviceId = 0;
    try {
      deviceId = Long.valueOf(EventUtils.getServerDeviceId());
    } catch (Exception e) {
      MvpLogger.error("GameOkHttpClient", "", e);
    }
    params.put("device_id", deviceId);
    // Refreshed on every send, so resending an instance carries a new timestamp.
    params.put("timestamp", System.currentTimeMillis());
    params.put("sdk_ver", "1.2.0");
    params.put("game_id", GameManager.getInstance().getMatchData().getGameId());
  }

  /**
   * Sends the parameters unsigned in the query string, values URL-encoded by UrlUtils.buildGetUrl
   * in map iteration order.
   */
  public void get(final ResponseCallback cb) {
    putCommonParams();
    putDeviceParams();
    String url = UrlUtils.buildGetUrl(this.url, params);
    // User-Agent is the match panel web view's, from MatchUiManager, not BuildInfo.userAgent.
    Request.Builder builder = new Request.Builder().addHeader("User-Agent", MatchUiManager.getInstance().getUserAgent()).url(url);
    applyHeaders(builder);

    // Taken after the request is built, so the reported duration covers queueing and network time
    // only.
    final long startTime = System.currentTimeMillis();
    Call call = httpClient.newCall(builder.build());
    try {
      // enqueue returns at once; both callback methods run later on an OkHttp worker thread, not
      // the caller's.
      call.enqueue(
              new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                  // Cutting the query makes monitoring and the callback see one URL for every
                  // parameter set, e.g. ".../entrance?a=1" becomes ".../entrance".
                  String url = call.request().url().toString();
                  if (url.contains("?")) {
                    int index = url.indexOf("?");
                    url = url.substring(0, index);
                  }
                  if (DebugConfig.debugEnabled) {
                    MvpLogger.error("【 GET 】请求失败", "onFailure：" + e.getMessage());
                  }
                  reportNetError(e, url, startTime);
                  cb.onFailure(url, GameHttpClient.this);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                  int respCode = response.code();
                  String body = "";
                  // string() reads the whole body once; it cannot be read again afterwards.
                  if (response.body() != null) {
                    body = response.body().string();
                  }

                  String url = call.request().url().toString();
                  if (url.contains("?")) {
                    int index = url.indexOf("?");
                    url = url.substring(0, index);
                  }
                  // isSuccessful means a code from 200 to 299; any other code, e.g. 404, is
                  // reported as "other" with "respCode:404" and goes to onFailure without the
                  // body.
                  if (response.isSuccessful()) {

                    if (DebugConfig.debugEnabled) {
                      MvpLogger.error("【 GET 】请求成功", body + "");
                    }
                    reportMonitor(url, startTime, "ok");
                    cb.onResponse(url, GameHttpClient.this, body, respCode);
                  } else {
                    if (DebugConfig.debugEnabled) {
                      MvpLogger.error("【 GET 】请求错误", respCode + "");
                      MvpLogger.error("【 GET 】错误结果", body + "");
                    }

                    reportMonitorWithMsg(url, startTime, "other", "respCode:" + respCode);
                    cb.onFailure(url, GameHttpClient.this);

                  }
                }
              });
    } catch (Exception e) {
      // Reached only if enqueue itself throws; then neither callback method runs.
      MvpLogger.error("GameOkHttpClient", "", e);
    }
  }

  public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

  /**
   * The map is kept by reference and later filled with common, device and signature entries.
   */
  public GameHttpClient setParams(HashMap<String, Object> params) {
    this.params = params;
    return this;
  }

  /**
   * Adds common, device, then signature entries, so the signature covers the first two groups; the
   * whole map, signature included, becomes the JSON body.
   */
  public void post2(final ResponseCallback cb) {
    putCommonParams();
    putDeviceParams();
    putSignature();

    final long startTime = System.currentTimeMillis();
    // The body carries raw Float values, while the signed text uses their two-decimal form.
    String body = UrlUtils.toJsonObject(this.params).toString();
    Request.Builder builder = new Request.Builder().addHeader("User-Agent", MatchUiManager.getInstance().getUserAgent())
            .post(RequestBody.create(JSON_MEDIA_TYPE, body))
            .url(url);

    applyHeaders(builder);

    Call call = httpClient.newCall(builder.build());
    try {
      call.enqueue(
              new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                  String url = call.request().url().toString();
                  if (url.contains("?")) {
                    int index = url.indexOf("?");
                    url = url.substring(0, index);
                  }

                  if (DebugConfig.debugEnabled) {
                    MvpLogger.error("【 POST 】请求失败", "onFailure：" + e.getMessage());
                  }
                  reportNetError(e, url, startTime);
                  cb.onFailure(url, GameHttpClient.this);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                  int respCode = response.code();
                  String body = "";
                  if (response.body() != null) {
                    body = response.body().string();
                  }

                  String url = call.request().url().toString();
                  if (url.contains("?")) {
                    int index = url.indexOf("?");
                    url = url.substring(0, index);
                  }
                  if (response.isSuccessful()) {
                    if (DebugConfig.debugEnabled) {
                      MvpLogger.error("【 POST 】请求成功", body + "");
                    }
                    reportMonitor(url, startTime, "ok");
                    cb.onResponse(url, GameHttpClient.this, body, respCode);
                  } else {
                    if (DebugConfig.debugEnabled) {
                      MvpLogger.error("【 POST 】请求错误", respCode + "");
                      MvpLogger.error("【 POST 】错误结果", body + "");
                    }
                    reportMonitorWithMsg(url, startTime, "other", "respCode:" + respCode);
                    cb.onFailure(url, GameHttpClient.this);
                  }
                }
              });
    } catch (Exception e) {
      MvpLogger.error("GameOkHttpClient", "", e);
    }
  }


}
