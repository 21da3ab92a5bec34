// Stands in for the analytics SDK's preset events (com.ss.android.common.lib.EventUtils): each becomes
// an event whose keys are the parameter names.
package com.ss.android.common.lib;

import org.json.JSONObject;

/**
 * Both events go through AppLogNewUtils to TeaAgent.onEventV3, which here only writes them to the
 * log and uploads nothing.
 */
public class EventUtils {
    public static void setRegister(String register_way, boolean isSuccessed) {
        try {
            AppLogNewUtils.onEventV3("register", new JSONObject()
                    .put("register_way", register_way).put("isSuccessed", isSuccessed));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPurchase(String prop, String prop_is, String paymentamount, int paymentcount, String paystyle, String paychannel, boolean isSuccessed, int prop_lev) {
        try {
            AppLogNewUtils.onEventV3("purchase", new JSONObject()
                    .put("prop", prop).put("prop_is", prop_is).put("paymentamount", paymentamount)
                    .put("paymentcount", paymentcount).put("paystyle", paystyle).put("paychannel", paychannel)
                    .put("isSuccessed", isSuccessed).put("prop_lev", prop_lev));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
