/*
 * Callback through which TTLog hands the fetched A/B test configuration JSON to the host.
 */
package com.syverel.log;

import org.json.JSONObject;

public interface ABTestCallBack {
    void postData(JSONObject config);
}
