/*
 * Checks the real-name approval flow as the page drives it: a login message sets the user, an
 * openRealName message shows the dialog, and submit() fills its two fields and clicks the positive
 * button. The test then counts the setApprove scripts in page.scripts(). A blank ID keeps the
 * dialog open with a field error, and each malformed number closes it with a toast and sends
 * nothing. A valid number approves once, and logging the same user in again replays the approval,
 * while another user gets none.
 */
package com.syverel.approve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import host.Page;
import host.ScriptLog;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class ApproveTest {
    /**
     * approvals() counts exact matches of this script, so each approval the page hears adds one.
     */
    private static final String APPROVED = "window.callJs('{\"action\":\"system\",\"data\":{\"method\":\"setApprove\"}}');";

    private Page page;

    private int approvals() {
        return Collections.frequency(page.scripts(), APPROVED);
    }

    private void login(String userId) {
        page.send("{\"action\":\"system\",\"data\":{\"method\":\"login\",\"userId\":\"" + userId + "\"}}");
    }

    /** Opens the dialog through the page, fills it and submits; returns the dialog. */
    private AlertDialog submit(String name, String idCard) {
        page.send("{\"action\":\"system\",\"data\":{\"method\":\"openRealName\"}}");
        // This takes the newest dialog, so submit() relies on openRealName showing a fresh dialog
        // on each call.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Child 0 of the form is the name field and child 1 the ID field; reordering the form
        // breaks these casts.
        LinearLayout form = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText(idCard);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper work so that any toast or script caused by the click exists
        // before the asserts.
        Page.idle();
        return dialog;
    }

    @Test
    public void onlyAWellFormedNumberApprovesAndApprovalIsKeptPerUser() {
        page = Page.start();
        login("u1");
        // A lone space in the ID field counts as empty; the error is set on child 1, the ID field.
        AlertDialog dialog = submit("张三", " ");
        assertTrue("an empty field keeps the dialog open", dialog.isShowing());
        assertNotNull(((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1)).getError());
        dialog.dismiss();

        // Snapshot of the script count, so the loop can prove that no refused number reached the
        // page.
        int heard = page.scripts().size();
        String[][] refused = {
                {"11010519491231002", "17位"},       // too short
                {"110105194902300021", "出生日期"},  // 30 February
                {"110105204912310028", "出生日期"},  // not born yet
                {"110105194912310021", "校验位"},    // check character wrong (X is right)
        };
        for (String[] number : refused) {
            // Unlike an empty field, a malformed number closes the dialog, and the toast names the
            // rule it broke.
            assertFalse(submit("张三", number[0]).isShowing());
            assertTrue(number[0], ShadowToast.getTextOfLatestToast().contains(number[1]));
        }
        assertEquals("the page hears nothing", heard, page.scripts().size());

        // The refused list shows this number with a 1 as its last character is wrong; a lowercase
        // x is accepted.
        submit("张三", "11010519491231002x");
        assertEquals(1, approvals());
        // Logging u1 in again raises the count from 1 to 2, but u2's login leaves it at 2.
        login("u1");
        assertEquals(2, approvals());
        login("u2");
        assertEquals(2, approvals());
    }
}
