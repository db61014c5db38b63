/*
 * Shows one list screen chosen by the TYPE intent extra and opened at the POSITION extra, and
 * records a view_item_list analytics event with that screen's category. onCreate builds the
 * fragment, passes the position both to its factory and as a PAGE argument, and swaps it into the
 * container. onActivityResult uses the same fragment and extras afterwards. After a successful
 * result for request 3211 it reopens the main activity class, found by name at runtime, with the
 * same selection. After a location request it reruns the nearby search.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseAnalyticsActivity;
import app.bus.fragments.BusListFragment;
import app.bus.fragments.StationListFragment;
import app.bus.fragments.StationsFragment;
import app.bus.fragments.TourismPagerFragment;
import app.helpers.AppUtils;
import app.res.LayoutRes;
import app.res.ResourceIds;

import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.util.FavoritesManager;
import com.ixrivik.util.LocationPermissions;

public class FragmentHostActivity extends BaseAnalyticsActivity
{

	/**
	 * Both fields are copied from the intent extras in onCreate and sent again in
	 * onActivityResult, so the relaunched screen opens on the same type and page.
	 */
	private int position;
	private int type;

	/**
	 * Found by name in onCreate and left null if either lookup there throws.
	 */
	Class _mainActivityClass;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Starts a fresh main screen with the current TYPE and POSITION, then finishes this
		// activity so it does not stay in the back stack under the new one.
		if (resultCode == Activity.RESULT_OK && requestCode == 3211) {
			Intent i = new Intent(getApplicationContext(), _mainActivityClass);
			i.putExtra("TYPE", type);
			i.putExtra("POSITION", position);
			startActivity(i);
			finish();
		}

		if (requestCode == LocationPermissions.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// Only the stations screen has a nearby search, so a location result is ignored for
			// the other types.
			if (currentFragment instanceof StationsFragment) {
				((StationsFragment) currentFragment).findNearbyStations();
			}
		}
	}

	/**
	 * Assigned only for TYPE 1, 2, 3 or 5; any other value leaves it null, so nothing is added to
	 * the container.
	 */
	Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.activity_fragment);

		AppUtils.applyTransition(this, getApplicationContext());

		try
		{
			// This first lookup only checks that the class exists; if it throws, the second lookup
			// is skipped and _mainActivityClass stays null.
			Class.forName("com.ixrivik.base.activity.NewBaseLoginActivity");
			_mainActivityClass = Class.forName(this.getPackageName() + ".ActivityFragment");
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// Built only for what its constructor does; the instance is not kept.
		new FavoritesManager(this);

		// Missing extras read as 0, and type 0 matches no branch below.
		position = getIntent().getIntExtra("POSITION", 0);
		type = getIntent().getIntExtra("TYPE", 0);

		PreferencesManager prefs = new PreferencesManager(this);
		prefs.setClear(false);

		Toolbar toolbar = findViewById(ResourceIds.toolbar);

		Bundle args = new Bundle();
		// The toolbar is hidden for every type.
		toolbar.setVisibility(View.GONE);

		args.putInt("PAGE", position);

		if (type == 1)
		{
			currentFragment = BusListFragment.newInstance(position);
			currentFragment.setHasOptionsMenu(true);
			currentFragment.setArguments(args);

			final Bundle bundle = new Bundle();
			bundle.putString("item_category", "buses");
			trackEvent("view_item_list", bundle);
		}
		else if (type == 2)
		{
			currentFragment = StationsFragment.newInstance(position);
			currentFragment.setHasOptionsMenu(true);
			currentFragment.setArguments(args);

			final Bundle bundle = new Bundle();
			bundle.putString("item_category", "paraderos");
			trackEvent("view_item_list", bundle);
		}
		else if (type == 3)
		{
			currentFragment = StationListFragment.newInstance(position);
			currentFragment.setHasOptionsMenu(true);
			currentFragment.setArguments(args);

			final Bundle bundle = new Bundle();
			bundle.putString("item_category", "recargas");
			trackEvent("view_item_list", bundle);
		}
		else if (type == 5)
		{
			currentFragment = TourismPagerFragment.newInstance(position);
			currentFragment.setHasOptionsMenu(true);
			currentFragment.setArguments(args);
			setTitle("Turismo");

			final Bundle bundle = new Bundle();
			bundle.putString("item_category", "turismo");
			trackEvent("view_item_list", bundle);
		}

		// Replace rather than add, so the container holds exactly one fragment.
		if (currentFragment != null)
		{
			currentFragment.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(ResourceIds.container, currentFragment);
			ft.commit();
		}
	}
}
