/*
 * The main drawer activity. onCreate supplies the layout and the login, profile and about-screen
 * classes before the base MainActivity is created. A drawer selection either starts another
 * activity (feedback, about, settings, terms) or swaps the fragment in the container for the home
 * or favorites page. The drawer closes after every selection.
 */
package com.ixrivik.rutasmetrodf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.helpers.AdRateHelper;
import app.ui.MainActivity;
import app.bus.fragments.FavoritesFragment;

import com.ixrivik.base.activity.BaseIxrivikBusStops;
import com.ixrivik.base.activity.BaseIxrivikMap;
import com.ixrivik.base.activity.BaseIxrivikStation;
import com.ixrivik.base.activity.NewBaseLoginActivity;
import com.ixrivik.base.activity.NewBaseIxrivikProfile;
import com.ixrivik.rutasmetrodf.fragments.HomeFragment;

public class Home extends MainActivity {

	private Fragment currentFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home);
		setLoginClass(NewBaseLoginActivity.class);
		setProfileClass(NewBaseIxrivikProfile.class);
		setHomeClass(AboutUs.class);
		super.onCreate(savedInstanceState);
		new AppStarter(this).start();
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Items that open another screen are handled by the switch; any other id goes to the
		// fragment branch.
		if (item.getItemId() == R.id.nav_feedback || item.getItemId() == R.id.nav_about
				|| item.getItemId() == R.id.nav_settings || item.getItemId() == R.id.nav_term_and_condition) {
			switch (item.getItemId()) {
				case R.id.nav_feedback:
                    homeLoaded = true;
                    String userEmail = PreferenceManager.getDefaultSharedPreferences(this).getString("userId", "");
					// The stored userId preference is passed into the feedback intent, and the
					// chooser lets the user pick an app to send it with.
					Intent intent = AdRateHelper.createFeedbackIntent(getApplicationContext(), userEmail);
                    startActivity(Intent.createChooser(intent, getString(R.string.send_email_using)));
					break;
				case R.id.nav_about:
                    homeLoaded = true;
					openHomeActivity();
					break;
				case R.id.nav_settings:
					startActivity(new Intent(this, PreferenceActivity.class));
					break;
				case R.id.nav_term_and_condition:
					// ACTION_VIEW with the terms address hands it to whichever app handles that
					// URI, typically a browser.
					Intent intentTerms = new Intent(Intent.ACTION_VIEW);
					intentTerms.setData(Uri.parse("http://transit-app.example/eula"));
					startActivity(intentTerms);
					break;
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("PAGE", 0);
			bundle.putInt("APP_ID", getResources().getInteger(R.integer.appID));
			bundle.putSerializable("MAP", BaseIxrivikMap.class);
			bundle.putSerializable("BUS_STOPS", BaseIxrivikBusStops.class);
			bundle.putSerializable("STATION", BaseIxrivikStation.class);
			if (id == R.id.nav_home) {
				selectMenuItem(item);
                homeLoaded = true;
				currentFragment = HomeFragment.newInstance();
                currentFragment.setHasOptionsMenu(true);
			} else if (id == R.id.nav_favorites) {
                selectMenuItem(item);
                homeLoaded = false;
                // Favorites gets a fresh bundle that holds only APP_ID and BUS_STOPS, replacing
                // the one built above.
                bundle = new Bundle();
                bundle.putInt("APP_ID", getResources().getInteger(R.integer.appID));
                bundle.putSerializable("BUS_STOPS", BaseIxrivikBusStops.class);
				currentFragment = FavoritesFragment.newInstance();
				currentFragment.setArguments(bundle);
			}
			if (currentFragment != null) {
				setTitle(item.getTitle().toString());
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // replace removes whatever fragment is in the container and adds this one; commit
                // schedules the change to run asynchronously.
                fragmentTransaction.replace(R.id.container, currentFragment);
                fragmentTransaction.commit();
            }
		}
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the selection as handled.
        return true;
	}
}
