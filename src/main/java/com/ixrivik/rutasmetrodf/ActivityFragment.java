/*
 * Hosts fragments in the user's chosen language and, on API 21 and later, colors the status bar.
 * It also registers ad data on the application when no ad manager is set yet.
 */
package com.ixrivik.rutasmetrodf;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import app.helpers.AppUtils;
import app.ui.FragmentHostActivity;

import com.ixrivik.application.IxrivikApp;

import java.io.Serializable;
import java.util.Locale;

public class ActivityFragment extends FragmentHostActivity implements Serializable {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
		Configuration config = new Configuration(getResources().getConfiguration());
		// The language code comes from the language_list preference and falls back to the device's
		// language; updating the configuration before super.onCreate lets resources loaded during
		// creation use it.
		config.locale = new Locale(preference.getString("language_list", Locale.getDefault().getLanguage()));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		super.onCreate(savedInstanceState);
		int appIdInt = getResources().getInteger(getResources().getIdentifier("appID", "integer", getPackageName()));
		if (((IxrivikApp) getApplication()).getAdManager() == null) {
			((IxrivikApp) getApplication()).setUserData(getResources().getString(R.string.admobBannerNative),
			getResources().getString(R.string.admobAppId),
			AppUtils.getAdIcons(this, appIdInt),
			AppUtils.getAdPackages(this, appIdInt),
					getResources().getString(R.string.fbAppId));
		}
		if (Build.VERSION.SDK_INT >= 21) {
			// This flag must be set for setStatusBarColor, which was added in API 21, to take
			// effect.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    getWindow().setStatusBarColor(getResources().getColor(R.color.primaryDarkColor));
		}
	}
}
