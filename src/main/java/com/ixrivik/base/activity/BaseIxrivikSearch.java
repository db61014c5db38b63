/*
 * An Android activity that lets the user pick a trip point and hands it back to the activity that
 * started it as a result intent. With the search box empty it shows shortcuts: current location,
 * pick on map, home, work and saved favourites. Typing hides them and lists matching stations from
 * the route database. Picks come back in one of three forms: a station id and name, a flag to use
 * the current location, or a place with its location. Map screens are launched for a result under
 * request codes 34562 to 34565, and onActivityResult forwards a map pick or refreshes the home,
 * work and favourite rows after the user edits them.
 */
package com.ixrivik.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import app.adapter.PlaceAdapter;
import app.adapter.StationAdapter;
import app.ads2.BusRouteDatabase;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.ResourceIds;
import app.res.StringRes;
import app.base.BaseAnalyticsActivity;
import app.helpers.AppUtils;

import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.ExpandableHeightListView;
import com.ixrivik.objects.Place2;
import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.objects.RouteDetail;
import com.ixrivik.util.LocationPermissions;
import com.ixrivik.util.MainLooperLocationTracker;

import java.util.ArrayList;
import java.util.List;

public class BaseIxrivikSearch extends BaseAnalyticsActivity {
	private EditText searchInput;
	/**
	 * Favourites shown in the list, read from placeStore, minus the first one at the same position
	 * as selectedPlace; the item-click listener reads this field at click time, so reassigning it
	 * in onActivityResult keeps clicks in step with the new adapter.
	 */
	private ArrayList<Place2> favPlaces;
	private CardView gpsCard, listCard, favAddCard, favsCard;
	private ListView resultList;
	private ExpandableHeightListView favsList;
	private PlaceAdapter favsAdapter;
	/**
	 * searchType comes from the "TYPE" extra (-1 when absent): 0 picks the origin hint, any other
	 * value the destination hint.
	 */
	private int searchType, appId;
	private String agency;
	private BusRouteDatabase database;
	/**
	 * When true (from the "IS_LOCATION" extra), the current-location row and its divider are
	 * hidden.
	 */
	private boolean isLocationMode;
	private Location centerLocation;
	private RelativeLayout gpsLayout, mapLayout, homeLayout, workLayout, favAddLayout;
	private TextView homeText, workText, addText;
	private AppUtils permissionHelper;
	/**
	 * The place passed in as the "PLACE" extra; home, work or a favourite at the same position is
	 * hidden so it is not offered again. It is also passed on to the map picker.
	 */
	private Place2 selectedPlace;
	private PreferencesManager placeStore;
	private Class<?> mapActivityClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The integer resource is looked up by name in this package, so each app build supplies
		// its own appID.
		appId = getResources().getInteger(getResources().getIdentifier("appID",
				"integer",getPackageName()));
		// setStatusBarColor exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(
				getResources().getIdentifier("primaryDarkColor", "color",getPackageName())));
		}
		// The application's ad and user data are filled in only once, while no token is set. This
		// runs before super.onCreate, so the values are already in place when the base class's
		// onCreate runs.
		if (((IxrivikApp)getApplication()).getToken() == null) {
			if (appId != 4) {
				((IxrivikApp)getApplication()).setUserData(
						getString(getResources().getIdentifier("admobBannerNative", "string", 
							getPackageName())), getString(getResources().getIdentifier("admobAppId", "string", 
							getPackageName())), AppUtils.getAdIcons(this, appId), 
						AppUtils.getAdPackages(this, appId), getString(getResources().getIdentifier("fbAppId", 
								"string", getPackageName())));
			} else {
				((IxrivikApp)getApplication()).setToken(getString(getResources().getIdentifier(
					"fbAppId", "string", getPackageName())));
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.search_layout);
		try {
			// The map activity class is looked up by name at run time; if the lookup fails, the
			// stack trace is printed and the field stays null.
			mapActivityClass = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		placeStore = new PreferencesManager(this);
		favPlaces = placeStore.getPlaces();

		// The database is opened and closed around each station query in the text watcher, not
		// held open.
		database = new BusRouteDatabase(getApplicationContext(), appId,
				AppUtils.getVersionCode(getApplicationContext()));
		searchType = getIntent().getIntExtra("TYPE", -1);
		agency = getIntent().getStringExtra("AGENCY");
		isLocationMode = getIntent().getBooleanExtra("IS_LOCATION", false);
		centerLocation = getIntent().getParcelableExtra("LOCATION");
		Toolbar myToolbar = findViewById(ResourceIds.toolbar);

		setSupportActionBar(myToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		((CardView)findViewById(ResourceIds.cardSearch)).setBackgroundColor(Color.WHITE);

		permissionHelper = new AppUtils(this);
		
		searchInput = findViewById(ResourceIds.etSearch);
		gpsCard = findViewById(ResourceIds.cardGpsMap);
		listCard = findViewById(ResourceIds.cardList);
		favAddCard = findViewById(ResourceIds.cardFavAdd);
		favsCard = findViewById(ResourceIds.cardFavs);
		resultList = findViewById(ResourceIds.list);
		favsList = findViewById(ResourceIds.listFavs);
		gpsLayout = findViewById(ResourceIds.lytGps);
		mapLayout = findViewById(ResourceIds.lytMap);
		homeLayout = findViewById(ResourceIds.lytHome);
		workLayout = findViewById(ResourceIds.lytWork);
		favAddLayout = findViewById(ResourceIds.lytFavAdd);
		homeText = findViewById(ResourceIds.tvHome);
		workText = findViewById(ResourceIds.tvWork);
		addText = findViewById(ResourceIds.tvAdd);

		listCard.setVisibility(View.GONE);
		gpsLayout.setOnClickListener(view -> useCurrentLocation());
		// selectedPlace is read when the row is clicked, so the value assigned further down from
		// the intent is the one passed to the map. A result under 34562 is forwarded by
		// onActivityResult.
		mapLayout.setOnClickListener(view -> {
			Intent searchIntent = new Intent(this, mapActivityClass);
			searchIntent.putExtra("TYPE", 1);
			searchIntent.putExtra("SEARCH_SELECT", 1);
			searchIntent.putExtra("SELECT_LOCATION", true);
			searchIntent.putExtra("PLACE", selectedPlace);
			searchIntent.putExtra("AGENCY", agency);
			if (centerLocation != null)
				searchIntent.putExtra("LOCATION_CENTER", centerLocation);
			startActivityForResult(searchIntent, 34562);
		});

		// If the incoming place sits at the saved home position, the home row is hidden; failing
		// that, the work row is hidden if it matches. In both cases the divisorHome view is
		// hidden.
		if (getIntent().getSerializableExtra("PLACE") != null) {
			selectedPlace = (Place2) getIntent().getSerializableExtra("PLACE");
			if (placeStore.getHomePlace().isAt(selectedPlace.toLatLng())) {
				homeLayout.setVisibility(View.GONE);
				findViewById(ResourceIds.divisorHome).setVisibility(View.GONE);
			} else if (placeStore.getWorkPlace().isAt(selectedPlace.toLatLng())) {
				workLayout.setVisibility(View.GONE);
				findViewById(ResourceIds.divisorHome).setVisibility(View.GONE);
			}
		}

		// With a saved home, tapping the row returns it and the edit icon opens the map prefilled
		// with it; without one, tapping the row opens the map to create it. Either map call uses
		// 34563, which onActivityResult handles by rebuilding this same state.
		if (placeStore.isHome()) {
			final Place2 home = placeStore.getHomePlace();
			homeText.setText(home.getAddress());
			homeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finishWithPlace(home);
				}
			});
			ImageView image = findViewById(ResourceIds.imgEditHome);
			image.setVisibility(View.VISIBLE);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Place2 home = placeStore.getHomePlace();
					Intent mapIntent = new Intent(BaseIxrivikSearch.this, mapActivityClass);
					mapIntent.putExtra("TYPE", 10);
					mapIntent.putExtra("ADD_PLACE", true);
					mapIntent.putExtra("IS_HOME", true);
					mapIntent.putExtra("PLACE", home);
					startActivityForResult(mapIntent, 34563);
				}
			});
		} else {
			homeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mapIntent = new Intent(BaseIxrivikSearch.this, mapActivityClass);
					mapIntent.putExtra("TYPE", 10);
					mapIntent.putExtra("ADD_PLACE", true);
					mapIntent.putExtra("IS_HOME", true);
					startActivityForResult(mapIntent, 34563);
				}
			});
		}

		// Same arrangement for the work place, under request code 34564.
		if (placeStore.isWork()) {
			final Place2 work = placeStore.getWorkPlace();
			workText.setText(work.getAddress());
			workLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finishWithPlace(work);
				}
			});
			ImageView image = findViewById(ResourceIds.imgEditWork);
			image.setVisibility(View.VISIBLE);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Place2 work = placeStore.getWorkPlace();
					Intent mapIntent = new Intent(BaseIxrivikSearch.this, mapActivityClass);
					mapIntent.putExtra("TYPE", 10);
					mapIntent.putExtra("ADD_PLACE", true);
					mapIntent.putExtra("IS_WORK", true);
					mapIntent.putExtra("PLACE", work);
					startActivityForResult(mapIntent, 34564);
				}
			});
		} else {
			workLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mapIntent = new Intent(BaseIxrivikSearch.this, mapActivityClass);
					mapIntent.putExtra("TYPE", 10);
					mapIntent.putExtra("ADD_PLACE", true);
					mapIntent.putExtra("IS_WORK", true);
					startActivityForResult(mapIntent, 34564);
				}
			});
		}

		if (isLocationMode) {
			gpsLayout.setVisibility(View.GONE);
			findViewById(ResourceIds.divisorView).setVisibility(View.GONE);
		}

		if (searchType == 0)
			searchInput.setHint(getString(StringRes.searchOrigenHint));
		else
			searchInput.setHint(getString(StringRes.searchDestinoHint));

		searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Keeps the keyboard up while the search box has focus, overriding the hidden
				// state set at the end of onCreate.
				if (hasFocus)
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence src, int start,
					int before, int count) {
				// An empty box restores the shortcut cards and hides the result list; any other
				// text does the reverse and runs a fresh station query on every change.
				if (src.length() == 0) {
					gpsCard.setVisibility(View.VISIBLE);
					favAddLayout.setVisibility(View.VISIBLE);
					favAddCard.setVisibility(View.VISIBLE);
					favsCard.setVisibility(View.VISIBLE);
					listCard.setVisibility(View.GONE);
				} else {
					gpsCard.setVisibility(View.GONE);
					favAddLayout.setVisibility(View.GONE);
					favAddCard.setVisibility(View.GONE);
					favsCard.setVisibility(View.GONE);
					listCard.setVisibility(View.VISIBLE);
					database.open();
					final List<RouteDetail> list = database.searchStations(
							src.toString(), agency);

					// The adapter is built from the query result before the database is closed;
					// the click listener captures this query's list, so positions map to the
					// stations currently shown.
					StationAdapter adapter = new StationAdapter(BaseIxrivikSearch.this, list);
					database.close();
					resultList.setAdapter(adapter);
					resultList.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent returnIntent = new Intent();
							// The station's id and its subtitle go back as ESTACION_ID and
							// ESTACION_NAME.
							returnIntent.putExtra("ESTACION_ID", list.get(position).getId());
							returnIntent.putExtra("ESTACION_NAME", list.get(position).getSubtitle());
							setResult(Activity.RESULT_OK, returnIntent);
							finish();
						}
					});
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		addText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mapIntent = new Intent(BaseIxrivikSearch.this, mapActivityClass);
				mapIntent.putExtra("TYPE", 10);
				mapIntent.putExtra("ADD_PLACE", true);
				// Request code 34565 makes onActivityResult reload the favourites after a place is
				// added.
				startActivityForResult(mapIntent, 34565);
			}
		});

		favsList.setExpanded(true);
		favsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

		// Emptiness is checked before the selected place is filtered out below.
		if (favPlaces.isEmpty())
			favsCard.setVisibility(View.GONE);
		if (selectedPlace != null) {
			for (int i = 0; i < favPlaces.size(); i++) {
				if (favPlaces.get(i).isAt(selectedPlace.toLatLng())) {
					favPlaces.remove(i);
					break;
				}
			}
		}
		favsAdapter = new PlaceAdapter(this, LayoutRes.item_place, favPlaces);
		favsList.setAdapter(favsAdapter);
		favsList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos,
					long id) {
				finishWithPlace(favPlaces.get(pos));
			}
		});
		favsList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
				// The title counts the list's checked items, while the adapter keeps its own
				// selection set, which the delete action reads.
				mode.setTitle(favsList.getCheckedItemCount() + " selected");
				favsAdapter.toggleSelection(position);
			}
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				MenuInflater inflater = mode.getMenuInflater();
				inflater.inflate(MenuIds.delete_menu, menu);
				return true;
			}
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false tells the framework the menu was not changed.
				return false;
			}
			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				if (item.getItemId() == ResourceIds.delete_mode) {
					SparseBooleanArray selected = favsAdapter.getSelectedItems();
					// Selected positions are walked from highest to lowest, because each removal
					// shifts later items down. With positions 1 and 3 selected, item 3 goes first
					// and then item 1; in ascending order, removing 1 would move the old item 4
					// into position 3.
					for (int i = (selected.size() - 1); i >= 0; i--) {
						if (selected.valueAt(i)) {
							Place2 selectedItem = favsAdapter.getItem(selected.keyAt(i));
							// Each deleted favourite is removed from the stored places as well as
							// from the adapter.
							placeStore.removePlace(selectedItem);
							favsAdapter.remove(selectedItem);
						}
					}
					// The card is hidden once the last shown favourite is gone.
					if (favsAdapter.isEmpty())
						favsCard.setVisibility(View.GONE);
					// Action picked, so close the CAB
					mode.finish();
					return true;
				}
				return false;
			}
			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Clears the adapter's selection when the action mode closes, whether through
				// delete or by cancelling.
				favsAdapter.clearSelection();
			}
		});

		// The window starts with the keyboard hidden; showSoftKeyboard then focuses the box and
		// asks for the keyboard explicitly.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setScreenName(this, "Search");
		showBanner((LinearLayout)findViewById(ResourceIds.mainLayout));
		showSoftKeyboard(searchInput);
	}

	@Override
	public void onBackPressed() {
		// An IllegalStateException thrown by the default back handling is caught and ignored,
		// leaving the activity as it is.
		try {
			super.onBackPressed();
		} catch (IllegalStateException e) { }
	}

	/**
	 * Returns LOCATION=true only when location permission is held and GPS is on. Otherwise, with
	 * GPS off, it asks for location settings; with GPS on and a rationale due, it requests
	 * permission; in all remaining cases it shows the helper's GPS dialog.
	 */
	public void useCurrentLocation() {
		MainLooperLocationTracker.getInstance(this);
		if(MainLooperLocationTracker.hasLocationPermission() && LocationPermissions.isGpsEnabled()) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("LOCATION", true);
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		} else {
			if (!LocationPermissions.isGpsEnabled()) {
				MainLooperLocationTracker.requestLocationSettings(this);
			} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
					|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			    LocationPermissions.requestPermission(this);
            } else {
				permissionHelper.showGpsDialog();
			}
		}
	}

	/**
	 * The view is focused first so that the input method has a target to show the keyboard for.
	 */
	public void showSoftKeyboard(View view) {
	    InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
	    view.requestFocus();
	    imm.showSoftInput(view, 0);
	}

	/**
	 * Returns the place together with a Location built from its latitude and longitude under the
	 * provider name "GPS", passed as LOCATION_CENTER.
	 */
	private void finishWithPlace(Place2 place) {
		Location location = new Location("GPS");
		location.setLatitude(place.getLatitude());
		location.setLongitude(place.getLongitude());
		Intent returnIntent = new Intent();
		returnIntent.putExtra("LOCATION_CENTER", location);
		returnIntent.putExtra("PLACE", place);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled map or settings screen leaves
		// this screen unchanged.
		if (resultCode == Activity.RESULT_OK) {
			// A map pick is passed straight back as this activity's result; if no data came back,
			// the result is RESULT_CANCELED. In both cases this activity finishes.
			if (requestCode == 34562) {
				if (data != null)
					setResult(Activity.RESULT_OK, data);
				else
					setResult(Activity.RESULT_CANCELED);
				finish();
			} else if (requestCode == 34563) {
				// Re-reads home from the store, since the map screen has saved it, then rewires
				// the row and edit icon as onCreate does when a home exists.
				final Place2 home = placeStore.getHomePlace();
				homeText.setText(home.getAddress());
				homeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finishWithPlace(home);
					}
				});
				ImageView image = findViewById(ResourceIds.imgEditHome);
				image.setVisibility(View.VISIBLE);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Place2 home = placeStore.getHomePlace();
						Intent mapIntent = new Intent(BaseIxrivikSearch.this, mapActivityClass);
						mapIntent.putExtra("TYPE", 10);
						mapIntent.putExtra("ADD_PLACE", true);
						mapIntent.putExtra("IS_HOME", true);
						mapIntent.putExtra("PLACE", home);
						startActivityForResult(mapIntent, 34563);
					}
				});
			} else if (requestCode == 34564) {
				// Same refresh for the work place after the map screen saved it.
				final Place2 work = placeStore.getWorkPlace();
				workText.setText(work.getAddress());
				workLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finishWithPlace(work);
					}
				});
				ImageView image = findViewById(ResourceIds.imgEditWork);
				image.setVisibility(View.VISIBLE);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Place2 work = placeStore.getWorkPlace();
						Intent mapIntent = new Intent(BaseIxrivikSearch.this, mapActivityClass);
						mapIntent.putExtra("TYPE", 10);
						mapIntent.putExtra("ADD_PLACE", true);
						mapIntent.putExtra("IS_WORK", true);
						mapIntent.putExtra("PLACE", work);
						startActivityForResult(mapIntent, 34564);
					}
				});
			} else if (requestCode == 34565) {
				// The favourites card is shown again and the list is reloaded from the store. The
				// selected place is filtered out as in onCreate, and a new adapter replaces the
				// old one; the delete handler reads the favsAdapter field, so it works on the new
				// adapter.
				favsCard.setVisibility(View.VISIBLE);
				favPlaces = placeStore.getPlaces();
				if (selectedPlace != null) {
					for (int i = 0; i < favPlaces.size(); i++) {
						if (favPlaces.get(i).isAt(selectedPlace.toLatLng())) {
							favPlaces.remove(i);
							break;
						}
					}
				}
				favsAdapter = new PlaceAdapter(this, LayoutRes.item_place, favPlaces);
				favsList.setAdapter(favsAdapter);
				favsList.setExpanded(true);
			} else if (requestCode == LocationPermissions.REQUEST_CODE) {
				// After the location settings or permission flow returns OK, the checks run again
				// and finish with the current location if they now pass.
				useCurrentLocation();
			}
		}
	}
}
