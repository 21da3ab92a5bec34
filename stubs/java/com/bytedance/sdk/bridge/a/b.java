// Stands in for the JS bridge SDK (com.bytedance.sdk.bridge): the result a bridge method hands back to the page.
package com.bytedance.sdk.bridge.a;

import org.json.JSONObject;

public class b {

    final int code;
    final String msg;
    final JSONObject data;

    private b(int code, String msg, JSONObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static class a_3 {

        /** A success (code 1). */
        public static b a(JSONObject data, String msg) {
            return new b(1, msg, data);
        }

        /** A failure (code 0). */
        public static b a(String msg, JSONObject data) {
            return new b(0, msg, data);
        }
    }
}
