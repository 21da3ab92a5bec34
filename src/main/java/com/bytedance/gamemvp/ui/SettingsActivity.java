/*
 * Settings screen that shows the server device ID and a switch that stores the debug_env flag
 * through CacheUtil. onCreate finds the views, fills them from the cache, and only then binds the
 * listener, so every view exists before it is filled or clicked.
 */
package com.bytedance.gamemvp.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.bytedance.gamemvp.R;
import com.bytedance.gamemvp.util.CacheUtil;
import com.bytedance.gamemvp.util.EventUtils;

public class SettingsActivity extends AppCompatActivity {
    private Switch debugSwitch;
    private TextView didView;


    private void bindListeners() {
        debugSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is read after the click has toggled the switch, so the stored value
                // matches what the user now sees.
                CacheUtil.putCacheBoolean("debug_env", debugSwitch.isChecked());
            }
        });
    }

    private void findViews() {
        didView = findViewById(R.id.tv_did);
        debugSwitch = findViewById(R.id.switch_debug_env);
    }

    private void refreshState() {

        String did = String.format("DID: %s", EventUtils.getServerDeviceId());
        didView.setText(did);

        // Defaults to false when nothing has been cached yet.
        boolean isDebugEnv = CacheUtil.getCacheBoolean("debug_env", false);
        debugSwitch.setChecked(isDebugEnv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViews();
        refreshState();
        bindListeners();
    }
}
