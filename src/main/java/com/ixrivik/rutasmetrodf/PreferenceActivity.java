/*
 * Shows the general preferences screen from pref_general. Before super.onCreate, it colors the
 * status bar on API 21 and later and applies the language stored in language_list, so the settings
 * screen is built with both.
 */
package com.ixrivik.rutasmetrodf;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import app.ui.SettingsActivity;

import java.util.Locale;

public class PreferenceActivity extends SettingsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryDarkColor));
        }
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        Configuration config = new Configuration(getResources().getConfiguration());
        // Uses the same locale override as ActivityFragment: the preference's language code, or
        // the device language when the preference is unset.
        config.locale = new Locale(preference.getString("language_list", Locale.getDefault().getLanguage()));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        setPrefXml(R.xml.pref_general);
        setCodeAndName(44, "4.1.2-g");
        super.onCreate(savedInstanceState);
    }
}
