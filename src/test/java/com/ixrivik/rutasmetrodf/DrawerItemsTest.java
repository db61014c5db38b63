/*
 * Exercises the drawer of Home. Each item is fired through the NavigationView menu and the intent
 * it starts is checked; where that intent leads to a screen, the screen is built from it and its
 * own buttons are checked in turn. Preferences the screens read are written before the item is
 * picked, so each screen sees them when it is created. The later tests cover the rate button's
 * fallback when only the web store page resolves, and the premium summary in settings.
 */
package com.ixrivik.rutasmetrodf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drawer items: the drawer's settings, about, feedback and terms. */
@RunWith(RobolectricTestRunner.class)
public class DrawerItemsTest {

    /**
     * performIdentifierAction runs the item's selection as a tap would. The intent it started is
     * then popped, so each pick consumes one intent.
     */
    private Intent pick(Home home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndIntents() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        // settings: its entries, the login entry opens the login, a chosen language is applied
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("language_list", "en").commit();
        // The language was set to "en" before settings opened, so the English "Language" title
        // shows the stored choice was applied.
        Intent settings = pick(home, R.id.nav_settings);
        PreferenceActivity prefs = Robolectric.buildActivity(PreferenceActivity.class, settings).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) prefs.getFragmentManager().findFragmentById(R.id.frmPreferences);
        assertEquals("Language", fragment.findPreference("language_list").getTitle().toString());
        // Each of these keys must exist in the fragment's preference tree.
        for (String key : new String[]{"language_list", "zoom_list", "isPremium"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        android.preference.Preference login = fragment.findPreference("isAuthenticated");
        // The entry's click listener is called directly, just as a tap on the login entry would
        // call it.
        login.getOnPreferenceClickListener().onPreferenceClick(login);
        assertEquals("com.ixrivik.base.activity.NewBaseLoginActivity",
                shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());

        // about: name and version shown, each button fires its intent
        AboutUs about = Robolectric.buildActivity(AboutUs.class, pick(home, R.id.nav_about)).setup().get();
        assertEquals(about.getString(R.string.app_name), about.findViewById(R.id.imgSplashLogo).getContentDescription());
        assertEquals(about.getString(R.string.version) + " 1.0",
                ((TextView) about.findViewById(R.id.txtVersionApp)).getText().toString());
        about.findViewById(R.id.btnShare).performClick();
        // Share must start a chooser, projects a market: URI, and rate us the store_page_in
        // string.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(about).getNextStartedActivity().getAction());
        about.findViewById(R.id.btnProjects).performClick();
        assertEquals("market", shadowOf(about).getNextStartedActivity().getData().getScheme());
        about.findViewById(R.id.btnRateUs).performClick();
        assertEquals(about.getString(R.string.store_page_in), shadowOf(about).getNextStartedActivity().getDataString());

        // feedback: an email chooser; terms: the terms page
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("userId", "ana@correo.mx").commit();
        // userId was stored just before this pick so the mail text can include it.
        Intent feedback = pick(home, R.id.nav_feedback);
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        // The chooser wraps the mailto: intent in EXTRA_INTENT, so the data and text are read from
        // that inner intent.
        Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("ana@correo.mx"));
        assertEquals("http://transit-app.example/eula", pick(home, R.id.nav_term_and_condition).getDataString());
    }

    @Test
    public void storeLinksFallBackToTheWebWithoutAStoreApp() {
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // for any intent nothing resolves. Only the web store_page intent is given a ResolveInfo.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(about.getString(R.string.store_page))), new ResolveInfo());
        about.findViewById(R.id.btnRateUs).performClick();
        // The rate button must therefore end on store_page rather than on store_page_in, which the
        // first test saw while intents went unchecked.
        assertEquals(about.getString(R.string.store_page), shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void paidUserSeesNoAdsUntil() {
        // isPremium is set to true with expirationNoAdsYear stored as 0.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isPremium", true).putLong("expirationNoAdsYear", 0L).commit();
        PreferenceActivity prefs = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) prefs.getFragmentManager().findFragmentById(R.id.frmPreferences);
        // Even with a stored expiration of 0, the premium entry's summary must start with the
        // noAdsUntil text.
        assertTrue(fragment.findPreference("isPremium").getSummary().toString().startsWith(prefs.getString(R.string.noAdsUntil)));
    }
}
