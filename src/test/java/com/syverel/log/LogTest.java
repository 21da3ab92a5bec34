/*
 * Checks that page "log" messages and activity lifecycle calls reach analytics, read back as log
 * lines under the tag "TeaAgent". In the first test, without phone-state permission, the activity
 * requests it with TTLog's request code and writes nothing. Once the permission is granted and the
 * result is handed in, an init line with a numeric device id comes first and then the lifecycle
 * lines. The second test maps each log type to its analytics line, checks that a user id is
 * attached to later events, checks the ABtest config reply, and checks that the device id stays
 * the same across activity starts.
 */
package com.syverel.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.bytedance.gamemvp.util.EventUtils;

import host.Page;
import host.ScriptLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** TTLog's permission flag is static and never reset, so the denied case runs first. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LogTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /**
     * What the analytics stand-in wrote, from the line starting with {@code from} on, leaving out
     * the match SDK's own events (gmatch_, gmvp_), which its network threads may add at any time.
     */
    private static List<String> analytics(String from) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TeaAgent")) {
            // After the first line that starts with from, every later line is kept; lines starting
            // with "gm" are dropped wherever they appear. With from set to "", every non-"gm" line
            // is kept.
            if ((!lines.isEmpty() || item.msg.startsWith(from)) && !item.msg.startsWith("gm")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    private static String log(String type, String data) {
        // data is inserted without quotes, so callers must pass JSON text.
        return "{\"action\":\"log\",\"data\":{\"type\":\"" + type + "\",\"data\":" + data + "}}";
    }

    @Test
    public void deniedPhoneStateSilencesLifecycleUntilGranted() {
        Page page = Page.start();
        page.send(log("active", "{}"));
        page.controller.pause().resume();
        // The pause and resume made the activity ask for phone-state permission under TTLog's
        // request code.
        assertEquals(TTLog.TTLOG_RESULT_CODE, shadowOf(page.activity).getLastRequestedPermission().requestCode);
        assertEquals(new ArrayList<>(), analytics(""));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        // The grant is set on the app and the result is delivered to the activity directly.
        page.activity.onRequestPermissionsResult(TTLog.TTLOG_RESULT_CODE, new String[]{PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        page.controller.pause().resume();
        page.send(log("active", "{}"));
        // Starting at "init" skips anything written earlier. Then come pause, resume and activate
        // (the page's "active" type), each with uid null because no userId has been sent.
        List<String> lines = analytics("init");
        assertTrue(lines.get(0), lines.get(0).matches("init app=.* did=\\d{5,}"));
        assertEquals(Arrays.asList("pause null header={} uid=null", "resume null header={} uid=null",
                "activate null header={} uid=null"), lines.subList(1, lines.size()));
    }

    @Test
    public void pageLogAndABtestReachAnalytics() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        Page page = Page.start();
        String register = "{\"register_way\":\"phone\",\"isSuccessed\":true}";
        String pay = "{\"prop\":\"coin\",\"prop_is\":\"p1\",\"paymentamount\":\"6\",\"paymentcount\":2,"
                + "\"paystyle\":\"wx\",\"paychannel\":\"jrtt\",\"isSuccessed\":false,\"prop_lev\":3}";
        page.send(log("register", register));
        page.send(log("pay", pay));
        page.send(log("active", "{}"));
        page.send(log("userId", "{\"uid\":\"u42\"}"));
        page.send(log("event", "{\"eventName\":\"no_lev\",\"header\":{},\"value\":{\"stage\":1}}"));
        page.send(log("event", "{\"eventName\":\"level_up\",\"header\":{\"lev\":7},\"value\":{\"stage\":3}}"));
        // The types map as register→register, pay→purchase, active→activate,
        // userId→user_unique_id, and event→its eventName. u42 appears only on the event sent after
        // userId.
        assertEquals(Arrays.asList(
                "register " + register + " header={} uid=null",
                "purchase " + pay + " header={} uid=null",
                "activate null header={} uid=null",
                "user_unique_id u42",
                "level_up {\"stage\":3} header={\"lev\":7} uid=u42"), analytics("register"));
        page.send("{\"action\":\"ABtest\",\"data\":{\"type\":\"ABtestGetConfig\"}}");
        assertTrue(page.scripts().toString(), page.scripts().contains("window.callJs('{\"action\":\"ABtest\",\"data\":"
                + "{\"start_coins\":200,\"show_guide\":true,\"boss_level\":5}}');"));
        // The no_lev event, which has an empty header, produced no analytics line at all.
        assertFalse(analytics("").toString().contains("no_lev"));

        // The device id the match SDK reads is made once for the install.
        String did = EventUtils.getServerDeviceId();
        assertTrue(did, did.matches("\\d{5,}"));
        // A second activity start leaves the device id unchanged.
        Page.start();
        assertEquals(did, EventUtils.getServerDeviceId());
    }
}
