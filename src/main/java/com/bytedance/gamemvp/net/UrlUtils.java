/*
 * Provides URL and body helpers for the network layer: appending common query parameters to a URL,
 * turning a parameter map into a GET query or a JSON object, and trimming trailing zeros from
 * decimal text.
 */
package com.bytedance.gamemvp.net;

import android.text.TextUtils;

import com.bytedance.gamemvp.manager.GameManager;
import com.bytedance.gamemvp.manager.MatchData;
import com.bytedance.gamemvp.util.EventUtils;
import com.bytedance.gamemvp.util.MvpLogger;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlUtils {
  /**
   * Appends device id when non-empty, timestamp, game id and activity id when above zero; each
   * pair starts with "&" right after the separator, so a URL without '?' gains "?&timestamp=…". A
   * null URL or any failure returns the input unchanged.
   */
  public static String appendCommonParams(String url) {
    if (url != null) {
      try {
        StringBuilder sb = new StringBuilder();
        sb.append(url)
                .append(querySeparator(url));
        if (!TextUtils.isEmpty(EventUtils.getServerDeviceId())) {
          sb.append("&device_id=").append(EventUtils.getServerDeviceId());
        }
        sb.append("&timestamp=").append(System.currentTimeMillis());
        sb.append("&game_id=").append(GameManager.getInstance().getMatchData().getGameId());

        MatchData matchData = GameManager.getInstance().getMatchData();
        if (matchData.getActId() > 0) {
          sb.append("&activity_id=").append(matchData.getActId());
        }
        return sb.toString();
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
    return url;
  }

  /**
   * Keys are appended raw and values form-encoded as UTF-8, each pair followed by "&", e.g. {a=x
   * y} gives "?a=x+y&"; null params return the URL unchanged.
   */
  static String buildGetUrl(String url, Map<String, Object> params) {

    if (params != null) {
      try {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if ((url.indexOf('&') > 0) || (url.indexOf('?') > 0)) {
          sb.append("&");
        } else {
          sb.append("?");
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {

          sb.append(entry.getKey())
                  .append("=")
                  .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"))
                  .append("&");
        }
        return sb.toString();

      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
    return url;
  }

  /**
   * Null params give an empty object; a value JSONObject rejects, such as NaN, is skipped after
   * its stack trace is printed.
   */
  static JSONObject toJsonObject(Map<String, Object> params) {
    JSONObject jsonObject = new JSONObject();
    if (params != null) {
      for (Map.Entry<String, Object> entry : params.entrySet()) {
        try {
          jsonObject.put(entry.getKey(), entry.getValue());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    MvpLogger.debug("params", jsonObject.toString());
    return jsonObject;
  }

  /**
   * Only text with a dot after position 0 is trimmed, e.g. "1.50" becomes "1.5" and "2.0" becomes
   * "2"; "100" is left alone.
   */
  public static String trimZeros(String originStr) {
    String result = originStr;
    int indexOfDot = originStr.indexOf(".");
    if (indexOfDot > 0) {
      result = originStr.replaceAll("0+?$", ""); // 去掉多余的0
      result = result.replaceAll("[.]$", ""); // 如最后一位是.则去掉
    }
    return result;
  }

  /**
   * A '?' or '&' at index 0 is not counted, so such a URL still gets '?'.
   */
  private static Character querySeparator(String url) {
    return (url.indexOf('&') > 0 || url.indexOf('?') > 0) ? '&' : '?';
  }

}
