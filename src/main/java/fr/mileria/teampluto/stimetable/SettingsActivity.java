/*
 * Binds three on/off preferences to switches and opens two other screens. onCreate opens the
 * shared preference file first, because bindSwitch reads and writes through sharedPref and would
 * fail if called before it is set. Each switch writes to the preference file on every toggle, so
 * there is no save step. ImportService reads the same sync, notification and vibrate keys on its
 * next run.
 */
package fr.mileria.teampluto.stimetable;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Settings: notification, vibrate and sync switches, the colours screen and the change of group
 */
public class SettingsActivity extends AppCompatActivity {

    /** Preferences written at registration **/
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        sharedPref = getSharedPreferences(getString(R.string.preference_key), Context.MODE_PRIVATE);

        // Each switch shows and writes its preference
        bindSwitch(R.id.switchNotif, R.string.notif_key);
        bindSwitch(R.id.switchVibrate, R.string.vibrate_key);
        bindSwitch(R.id.switchSync, R.string.sync_key);

        findViewById(R.id.btColors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, ColorActivity.class));
            }
        });
        findViewById(R.id.btChangeGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, ConnectActivity.class);
                // ConnectActivity gets the extra "groupeChange" set to true; the colours button
                // above passes no extra.
                intent.putExtra("groupeChange", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the stored value of the preference on the switch and stores each change
     */
    private void bindSwitch(int switchId, int keyId) {
        final String key = getString(keyId);
        Switch sw = (Switch) findViewById(switchId);
        // A key never written reads as false, so every switch starts off on a fresh install. The
        // checked state is set before the listener is attached, so showing the stored value does
        // not write it back.
        sw.setChecked(sharedPref.getBoolean(key, false));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes to disk in the background without blocking the UI thread, while
                // later reads in this process already see the new value.
                sharedPref.edit().putBoolean(key, isChecked).apply();
            }
        });
    }
}
