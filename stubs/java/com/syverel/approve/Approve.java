// Stands in for the real-name (anti-addiction) service (com.syverel.approve.Approve): a dialog takes a
// name and an identity card number, and a well-formed number approves the logged-in user, kept per
// user id in the app's preferences.
package com.syverel.approve;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Approve {
    private static Activity activity;
    private static ApproveCallback callback;
    private static String userId;

    public static void init(Activity act, ApproveCallback cb) {
        activity = act;
        callback = cb;
    }

    /**
     * A user approved before is approved again at once; type is not used by this stand-in.
     */
    public static void login(String id, int type) {
        userId = id;
        if (prefs().getBoolean(id, false)) {
            callback.setApprove();
        }
    }

    public static void openRealName() {
        if (userId == null) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        final String user = userId;
        final EditText name = new EditText(activity);
        name.setHint("姓名");
        final EditText idCard = new EditText(activity);
        idCard.setHint("身份证号");
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(name);
        form.addView(idCard);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setView(form)
                .setPositiveButton("提交", null)
                .setNegativeButton("取消", null)
                .show();
        // Set after show so that an empty field keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            for (EditText field : new EditText[]{name, idCard}) {
                if (field.getText().toString().trim().isEmpty()) {
                    field.setError("不能为空");
                    return;
                }
            }
            dialog.dismiss();
            String fault = checkIdCard(idCard.getText().toString().trim().toUpperCase());
            if (fault != null) {
                Toast.makeText(activity, fault, Toast.LENGTH_LONG).show();
                return;
            }
            prefs().edit().putBoolean(user, true).apply();
            callback.setApprove();
        });
    }

    /**
     * The stand-in follows no settings from the service, so there is nothing to give.
     */
    public static void getCommonConfig() {
    }

    public static void getFunctionConfig() {
    }

    /**
     * Returns why the number is not a well-formed 18-character identity card number, or null if it
     * is: 17 digits, a date of birth that exists, then the ISO 7064 MOD 11-2 check character.
     */
    static String checkIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return "身份证号应为17位数字加1位数字或X";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            if (birth.after(new Date())) {
                return "出生日期不存在";
            }
        } catch (Exception e) {
            return "出生日期不存在";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        int check = (12 - sum % 11) % 11;
        if (id.charAt(17) != (check == 10 ? 'X' : (char) ('0' + check))) {
            return "身份证号校验位不对";
        }
        return null;
    }

    private static SharedPreferences prefs() {
        return activity.getSharedPreferences("approve", Context.MODE_PRIVATE);
    }
}
