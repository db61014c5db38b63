/*
 * Builds the app's main-menu screen on a shared base fragment. onCreate reports the screen name,
 * and onCreateView inflates home_fragment. onViewCreated hands the toolbar to the drawer,
 * refreshes the options menu, fills the menu cards and may start a one-time tutorial.
 * onActivityCreated then places a banner in the layout. The profile and toolbar come from the base
 * class, and the host activity is cast to Home in several steps.
 */
package com.ixrivik.rutasmetrodf.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrivik.rutasmetrodf.Home;
import com.ixrivik.rutasmetrodf.R;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import java.util.ArrayList;

/**
 * Show app menu (main menu) as part of the main activity
 */
public class HomeFragment extends app.bus.fragments.HomeFragment {

    /**
     * Builds the card list in a fixed order (plan trip, bus routes, stops, system map, news,
     * tourism, then premium) and hands it to setupItemList, so the order here is the order passed
     * on. The trailing three integers of each card are passed through unchanged.
     */
    private void addMenuCards() {

        ArrayList<Object> items = new ArrayList<>();
        // Planear
        items.add(createHomeCard(
                getResources().getDrawable(R.drawable.card_calculo),
                getString(R.string.home_route),
                getResources().getString(R.string.planear_viaje),
                0, 1, 2));
        // Routes of buses
        items.add(createHomeCard(
                getResources().getDrawable(R.drawable.card_buses),
                getString(R.string.home_buses),
                getResources().getString(R.string.rutas_buses),
                0, 2, 1));
        // Paraderos
        items.add(createHomeCard(
                getResources().getDrawable(R.drawable.card_paraderos),
                getString(R.string.home_stops),
                getResources().getString(R.string.paraderos),
                1, 2, 1));
        // System Map
        items.add(createHomeCard(
                getResources().getDrawable(R.drawable.card_mapa),
                getString(R.string.home_system_map),
                getResources().getString(R.string.mapa_sistema),
                0, 3, 1));
        // News
        items.add(createHomeCard(
                getResources().getDrawable(R.drawable.card_noticias),
                getString(R.string.home_news),
                getResources().getString(R.string.noticias),
                0, 4, 1));
        // Tourism
        items.add(createHomeCard(
                getResources().getDrawable(R.drawable.card_turismo),
                getString(R.string.home_tourism),
                getResources().getString(R.string.home_tourism),
                0, 5, 1));
        // Be premiums
        if (!profile.isPremium() || profile.isPremiumByHours())
            items.add(createHomeCard(
                    getResources().getDrawable(R.drawable.card_premium),
                    getString(R.string.noAdsVersion),
                    getResources().getString(R.string.bePremium),
                    0, 6, 1));

        // A user who is premium and not premium-by-hours reaches this point with six cards; any
        // other user has seven, the last being the premium offer.
        setupItemList(items);

    }

    // Activate the navigation drawer from the main menu tutorial
    public void showMenuTutorial() {
        // The whole block runs only while the profile's first-home flag is false; once the
        // listener below sets it, later calls do nothing.
        if (!profile.isFirstHome()) {
            TapTargetSequence sequence = new TapTargetSequence(getActivity());

            TapTarget tpMenu = TapTarget.forToolbarNavigationIcon(
                    toolbar,
                    getString(R.string.titleMenu),
                    getString(R.string.descMenu)
            );

            // For common configurations
            tpMenu.dimColor(android.R.color.black);
            tpMenu.outerCircleColor(R.color.accentColor);
            tpMenu.targetCircleColor(android.R.color.white);
            tpMenu.transparentTarget(true);
            tpMenu.textColor(android.R.color.black);
            tpMenu.id(1);

            // Add the target to the sequence
            sequence.target(tpMenu);

            // Cancel and finish both mark the tutorial as done. A step leaves the flag
            // untouched.
            sequence.listener(new TapTargetSequence.Listener() {
                @Override
                public void onSequenceCanceled(TapTarget tapTarget) {
                    // Say the tutorial completed
                    profile.setFirstHome(true);
                }

                @Override
                public void onSequenceFinish() {
                    // Say the tutorial completed
                    profile.setFirstHome(true);
                }

                @Override
                public void onSequenceStep(TapTarget lastTarget, boolean userClicked) {
                }
            });

            // The flag is written only from the cancel or finish callbacks, so until one of them
            // runs, each call to this method starts the tutorial again.
            sequence.start();
        }
    }

// Return an instance from this class

    public static HomeFragment newInstance() {
        // The bundle is empty; nothing in this class reads fragment arguments.
        Bundle bundle = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

// Configure the fragment

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen name is reported only when the host is Home, while onViewCreated and
        // onActivityCreated require a Home host.
        if (getActivity() instanceof Home)
            (
                    (Home) getActivity()
            ).setScreenName(
                    getActivity(),
                    "Home"
            );
    }

    /**
     * Inflated with attachToRoot false, because the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cargar el layout de esta vista
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

// Configure views after fragment was loaded

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The drawer receives the toolbar before the tutorial, which targets that toolbar's
        // navigation icon.
        super.onViewCreated(view, savedInstanceState);

        ((Home) getActivity()).setupDrawer(toolbar);

        // Refresh the menu at toolbar
        getActivity().supportInvalidateOptionsMenu();

        // Cards
        addMenuCards();

        // Show the tutorial to navigate to the navigation drawer
        showMenuTutorial();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getView() is the layout inflated in onCreateView, and the banner goes into its
        // lytFrgMain container.
        super.onActivityCreated(savedInstanceState);

        ((Home) getActivity()).showBanner(
                (LinearLayout) getView().findViewById(R.id.lytFrgMain)
        );
    }

}
