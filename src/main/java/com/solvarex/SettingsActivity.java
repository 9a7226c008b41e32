/*
 * Shows the preference screen from R.xml.preferences; PreferenceActivity saves each change to the
 * app's default shared preferences.
 */
package com.solvarex;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The Settings screen: music folder, playback mode, click wheel volume and backlight. PodActivity
 * listens for each change.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
