/*
 * Checks that FavoritesManager keeps starred line ids and starred station ids as separate
 * ";"-joined preference strings in toggle order. A second instance reading the same preferences
 * sees earlier toggles, and a second toggle of an id removes it.
 */
package com.ixrivik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesManagerTest {

    @Test
    public void togglesAddAndRemoveWholeIdsKeptInPreferences() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FavoritesManager favorites = new FavoritesManager(activity);
        favorites.toggleFavorite(12);
        favorites.toggleFavorite(1);
        favorites.toggleStation(7);

        // A new instance on the same preferences proves the ids were persisted, not just held in
        // memory.
        FavoritesManager later = new FavoritesManager(activity);
        // "1" matches only the whole id 1, not part of "12", and station 7 is not a line.
        assertTrue(later.isFavorite("1"));
        assertFalse(later.isFavorite("2"));
        assertTrue(later.isFavoriteStation("7"));
        assertFalse(later.isFavorite("7"));
        // Line ids join in the order they were toggled.
        assertEquals("12;1", PreferenceManager.getDefaultSharedPreferences(activity).getString("favorites", ""));

        later.toggleFavorite(12);
        later.toggleStation(7);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString("favorites", ""));
        // Removing the only station leaves an empty string stored.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("favorites_station", ""));
        // The first instance also reports 12 as removed, so isFavorite reads the current stored
        // state rather than a snapshot taken at creation.
        assertFalse(favorites.isFavorite("12"));
    }
}
