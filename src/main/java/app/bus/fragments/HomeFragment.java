/*
 * Builds a home screen as a grid of cards in a RecyclerView under a toolbar that slides away on
 * scroll, plus menu actions for social links and a rewarded video. onCreate reads the integer
 * resource appID, which selects per-app branches later on, and decides whether to build the
 * rewarded ad. onViewCreated finds the views, and setupItemList then fills the grid and routes
 * each card click, by the type and variant stored on the card, either to a dialog or to a method
 * that starts an activity loaded by class name. onResume refreshes the NFC state that the
 * card-reader card checks. Each open method acts only when the host is a MainActivity and does
 * nothing if its target class can't be loaded.
 */
package app.bus.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.RewardVideoAd;
import app.adapter.TransportListAdapter;
import app.helpers.AppUtils;
import app.helpers.HideOnScrollListener;
import app.helpers.SpacingDecoration;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.ResourceIds;
import app.res.StringRes;
import app.ui.MainActivity;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ixrivik.objects.Icon;
import com.ixrivik.objects.MenuItem2;
import com.ixrivik.objects.PreferencesManager;

import java.util.ArrayList;

public class HomeFragment extends Fragment {


    /**
     * Replaced on every setupItemList call; it holds the item list passed there along with the
     * click dispatcher.
     */
    public TransportListAdapter adapter;
    public Toolbar toolbar;
    /**
     * Read from the appID resource in onCreate. The values 1, 2, 3 and 4 pick branches in the
     * browser, card-reader, transport and ad logic, and 4 turns the rewarded ad off.
     */
    public int appId;

    /**
     * Height of the theme's action bar in pixels. It is set in onViewCreated only for a
     * MainActivity host and stays 0 otherwise, and it is used both as the list's top padding and
     * as how far the toolbar slides up.
     */
    private int toolbarOffset;
    private RecyclerView recyclerView;
    private LinearLayout toolbarContainer;
    private NfcAdapter nfcAdapter;
    /**
     * Set in each onResume from whether NFC is switched on.
     */
    private Boolean nfcEnabled = false;
    public PreferencesManager profile;
    /**
     * Stays null when onCreate decides no ads are shown; onCreateOptionsMenu then hides the
     * rewarded menu item.
     */
    private RewardVideoAd rewardedAd = null;
    /**
     * Offers two ways to drop ads. The positive button leads to payment when the profile is signed
     * in and to login otherwise, while the neutral button shows or loads the rewarded video.
     */
    private void showAdRemovalDialog() {
        Context context = getContext();
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(context.getString(StringRes.remove_publicity_tittle));
        dialog.setCancelable(true);
        dialog.setMessage(context.getString(StringRes.remove_publicity_msg, RewardVideoAd.getVersionCode()))
                .setPositiveButton(context.getString(StringRes.button_one_year), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        if (getActivity() instanceof MainActivity) {

                            if (profile.isAuthenticated()) {
                                try {

                                    Class<?> c = Class.forName("com.ixrivik.base.activity.BaseIxrivikPaymentActivity");
                                    Intent newActivity = new Intent(getActivity(), c);
                                    // Started from the activity, so the result for request 452
                                    // goes to the activity's onActivityResult rather than to this
                                    // fragment's.
                                    getActivity().startActivityForResult(newActivity, 452);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }

                            } else {

                                try {
                                    Class<?> c = Class.forName("com.ixrivik.base.activity.NewBaseLoginActivity");
                                    Intent newActivity = new Intent(getActivity(), c);
                                    // Started from the fragment, so the result reaches this
                                    // fragment's onActivityResult, where request 3211 with
                                    // RESULT_OK reopens this dialog.
                                    startActivityForResult(newActivity, 3211);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                });
        dialog.setNeutralButton(context.getString(StringRes.button_eight_hours, RewardVideoAd.getVersionCode()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rewardedAd.showOrLoad();
                dialog.dismiss();
            }
        });
        AlertDialog d = dialog.create();
        d.show();
    }


    private void showRechargeDialog() {
        Context context = getContext();
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(context.getString(StringRes.recharge_web_tittle));
        dialog.setCancelable(true);
        // The message resource is parsed as HTML, so markup in it shows as styled text.
        Spanned htmlSpannedDesc = Html.fromHtml(context.getString(StringRes.recharge_web_msg_1));
        dialog.setMessage(htmlSpannedDesc)
                .setPositiveButton(context.getString(StringRes.recharge_web_button_recharge) , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The URL comes from the stored preferences, not from resources;
                        // ACTION_VIEW lets the system pick an app to open it.
                        Uri uri = Uri.parse(profile.getRecargaUrlTullave());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                    }
                });
        // The listener is empty; the dialog closes by itself when a button is pressed.
        dialog.setNegativeButton(context.getString(StringRes.button_cancel, RewardVideoAd.getVersionCode()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog d = dialog.create();
        d.show();
    }

    /**
     * Starts the CardReader activity of the app's own package. The card click handler calls it
     * directly for appId 2, and for appId 1 only when NFC is on.
     */
    public void openCardReader() {

        if (getActivity() instanceof MainActivity) {

            Class<?> c = null;
            try {
                // Using the runtime package name lets each app supply its own class. If the class
                // is absent, the empty catch swallows the error and nothing opens.
                c = Class.forName(getActivity().getPackageName() + ".CardReader");

                Intent newActivity  = new Intent(getActivity(), c);

                getActivity().startActivity(newActivity);

            } catch (ClassNotFoundException e) {
            }
        }

    }

    /**
     * Asks first, with a checkbox to skip the question in future, or goes straight to showOrLoad
     * once the profile's flag is off.
     */
    private void showRewardedAdDialog() {

        if (profile.isShowRewardedAlert()) {
            Context context = getContext();
            final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater=getLayoutInflater();
            View view =inflater.inflate(LayoutRes.custom_dialog_dont_show_again,null);
            final CheckBox chkNeverShow = view.findViewById(ResourceIds.chkNeverShow);
            dialog.setTitle(context.getString(StringRes.remove_publicity_tittle));
            dialog.setCancelable(true);
            dialog.setMessage(context.getString(StringRes.remove_publicity_msg_rewarded, RewardVideoAd.getVersionCode()));
            dialog.setView(view);
            dialog.setPositiveButton(context.getString(StringRes.button_eight_hours, RewardVideoAd.getVersionCode()), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Ticking the box stores false, so every later call takes the else branch and
                    // skips this dialog.
                    if (chkNeverShow.isChecked()) {
                        profile.setShowRewardedAlert(false);
                    }
                    rewardedAd.showOrLoad();
                    dialog.dismiss();
                }
            });
            AlertDialog d = dialog.create();
            d.show();
        } else {
            rewardedAd.showOrLoad();
        }

    }

    /**
     * openBusList, openStationList, openRechargePoints and openTourism differ only in the TYPE
     * extra; all start the package-local ActivityFragment at POSITION 0.
     */
    public void openStationList () {

        if (getActivity() instanceof MainActivity) {

            Class<?> c = null;
            try {
                c = Class.forName(getActivity().getPackageName() + ".ActivityFragment");

                Intent newActivity  = new Intent(getActivity(), c);

                newActivity.putExtra("TYPE", 2);
                newActivity.putExtra("POSITION", 0);

                getActivity().startActivity(newActivity);

            } catch (ClassNotFoundException e) {
            }
        }

    }

    public void openTourism () {

        if (getActivity() instanceof MainActivity) {

            Class<?> c = null;
            try {
                c = Class.forName(getActivity().getPackageName() + ".ActivityFragment");

                Intent newActivity  = new Intent(getActivity(), c);

                newActivity.putExtra("TYPE", 5);
                newActivity.putExtra("POSITION", 0);

                getActivity().startActivity(newActivity);

            } catch (ClassNotFoundException e) {
            }
        }

    }

    public void openBusList () {

        if (getActivity() instanceof MainActivity) {

            Class<?> c = null;
            try {
                c = Class.forName(getActivity().getPackageName() + ".ActivityFragment");

                Intent newActivity  = new Intent(getActivity(), c);

                newActivity.putExtra("TYPE", 1);
                newActivity.putExtra("POSITION", 0);

                getActivity().startActivity(newActivity);

            } catch (ClassNotFoundException e) {
            }
        }

    }

    public void openRechargePoints () {

        if (getActivity() instanceof MainActivity) {

            Class<?> c = null;
            try {
                c = Class.forName(getActivity().getPackageName() + ".ActivityFragment");

                Intent newActivity  = new Intent(getActivity(), c);

                newActivity.putExtra("TYPE", 3);
                newActivity.putExtra("POSITION", 0);

                getActivity().startActivity(newActivity);

            } catch (ClassNotFoundException e) {
            }
        }

    }

    /**
     * Opens transport selection through the fragment's own startActivity. For appId 1 it adds a
     * fixed agency and the IS_TM flag.
     */
    public void openTransportSelect() {

        if (getActivity() instanceof MainActivity) {

            Class<?> c = null;
            try {
                c = Class.forName("com.ixrivik.base.activity.BaseIxrivikSelectTransportNew");

                Intent newActivity  = new Intent(getActivity(), c);

                newActivity.putExtra("POSITION", 0);
                newActivity.putExtra("ORIGEN_DESTINO", 1);

                if (appId == 1) {
                    newActivity.putExtra("AGENCY", "TRANSMILENIO");
                    newActivity.putExtra("IS_TM", true);
                }

                startActivity(newActivity);

            } catch (ClassNotFoundException e) {
            }
        }

    }

    public void openProfileScreen() {

        if (getActivity() instanceof MainActivity) {

            Class<?> c = null;
            try {
                c = Class.forName("com.ixrivik.base.activity.l");

                Intent newActivity  = new Intent(getActivity(), c);

                getActivity().startActivity(newActivity);

            } catch (ClassNotFoundException e) {
            }
        }

    }


    /**
     * Reached when the clicked item is an Icon rather than a MenuItem2; it sends image id "0" and
     * a fixed agency.
     */
    public void openCampaign() {

        if (getActivity() instanceof MainActivity) {

            Class<?> c = null;
            try {
                c = Class.forName("com.rutasdeautobuses.transmileniositp.activities.CampaignActivity");

                Intent newActivity  = new Intent(getActivity(), c);

                newActivity.putExtra("IMAGE_ID", "0");
                newActivity.putExtra("AGENCY", "TRANSMILENIO");

                getActivity().startActivity(newActivity);

            } catch (ClassNotFoundException e) {
            }
        }

    }

    public void openSecondaryScreen() {

        if (getActivity() instanceof MainActivity) {

            Class<?> c = null;
            try {
                c = Class.forName("com.ixrivik.base.activity.n");

                Intent newActivity  = new Intent(getActivity(), c);

                getActivity().startActivity(newActivity);

            } catch (ClassNotFoundException e) {
            }
        }

    }


    /**
     * Picks the browser launch by appId. For 1 it opens with a fixed agency, for 3 it first asks
     * which of four systems to show, and for any other value it opens with agency "1".
     */
    public void openBrowser() {
        if (getActivity() instanceof MainActivity) {

            if (appId == 1) {
                try {
                    Class<?> c = Class.forName("com.ixrivik.base.activity.BaseIxrivikBrowser");

                    Intent newActivity = new Intent(getActivity(), c);

                    newActivity.putExtra("IMAGE_ID", "0");
                    newActivity.putExtra("AGENCY", "TRANSMILENIO");

                    getActivity().startActivity(newActivity);

                } catch (ClassNotFoundException e) {
                }

            } else if (appId == 3) {

                // The array order is the which index that the click listener below maps to
                // IMAGE_ID and AGENCY.
                final String[] sistemas = {"Metro", "Metrobus", "Suburbano", "Mexibus"};

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Sistemas");
                builder.setCancelable(true);

                builder.setItems(sistemas, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Class<?> c;
                        try {
                            c = Class.forName("com.ixrivik.base.activity.BaseIxrivikBrowser");

                            Intent i = new Intent(getActivity(), c);

                            // These defaults are overwritten for which 0 to 3, since putExtra
                            // replaces an existing key; they survive only for any other index.
                            i.putExtra("IMAGE_ID", "0");
                            i.putExtra("AGENCY", "1");

                            if (which == 0) {
                                i.putExtra("IMAGE_ID", "0");
                                i.putExtra("AGENCY", "METRO");
                            } else if (which == 1) {
                                i.putExtra("IMAGE_ID", "1");
                                i.putExtra("AGENCY", "MB");
                            } else if (which == 2) {
                                i.putExtra("IMAGE_ID", "2");
                                i.putExtra("AGENCY", "SUB");
                            } else if (which == 3) {
                                i.putExtra("IMAGE_ID", "3");
                                i.putExtra("AGENCY", "MEXIBUS");
                            }

                            startActivity(i);

                        } catch (ClassNotFoundException e) {
                        }

                    }

                });

                builder.show();

            } else {
                try {
                    Class<?> c = Class.forName("com.ixrivik.base.activity.BaseIxrivikBrowser");

                    Intent newActivity = new Intent(getActivity(), c);

                    newActivity.putExtra("IMAGE_ID", "0");
                    newActivity.putExtra("AGENCY", "1");

                    getActivity().startActivity(newActivity);

                } catch (ClassNotFoundException e) {
                }
            }
        }
    }


    public void openNews() {

        if (getActivity() instanceof MainActivity) {


            try {

                Class<?> c = null;

                c = Class.forName("com.ixrivik.base.activity.BaseIxrivikNews");

                Intent newActivity = new Intent(getActivity(), c);

                getActivity().startActivity(newActivity);

            } catch (ClassNotFoundException e) {
            }
        }

    }

   /**
    * Looks up the ad unit string by resource name at runtime. If admobAppIdVideo is missing,
    * getIdentifier returns 0 and getString throws Resources.NotFoundException.
    */
   public String getVideoAdAppId() {
        int ad = getResources().getIdentifier("admobAppIdVideo", "string", getActivity().getPackageName());
        String adUnit = getResources().getString(ad);

        return adUnit;
    }



    /**
     * Uses MenuItem2's margin and badge fields as data slots: postConfig goes in the top margin,
     * typeCard in the badge count and spanSize in the bottom margin. setupItemList reads them back
     * as the card's variant, its action type and its column span.
     */
    public MenuItem2 createHomeCard(Drawable icon, String title, String description, int postConfig, int typeCard, int spanSize) {
        MenuItem2 homeCard = new MenuItem2(icon, title, description);
        homeCard.setTopMargin(postConfig);
        homeCard.setBadgeCount(typeCard);
        homeCard.setBottomMargin(spanSize);

        return homeCard;
    }

    /**
     * Divides the screen width in pixels by a minimum column width of 144 dp converted to pixels,
     * and truncates the result.
     */
    public int computeColumnCount (){
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        float minColumnWidth = 144; //dps
        float minColumnWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minColumnWidth, getResources().getDisplayMetrics());
        // Example: a 1080 px wide screen at density 3.0 makes 144 dp equal 432 px, and 1080 / 432
        // = 2.5 truncates to 2 columns.
        int spanSize = (int) (size.x / minColumnWidthPx);

        return spanSize;
    }
    /**
     * Needs recyclerView and toolbarContainer, which onViewCreated assigns; calling it earlier
     * would hit null fields. Each call builds a new layout manager, adapter and scroll listener
     * for the list it is given.
     */
    public void setupItemList(final ArrayList<Object> items) {

        final int spanSize = computeColumnCount();

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanSize);


        // A MenuItem2 spans as many columns as its bottom margin holds, and any other item fills a
        // whole row. With 2 columns, a card made with spanSize 1 sits half-width beside another
        // one.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof MenuItem2) {
                    return ((MenuItem2) item).getBottomMargin();
                } else {
                    return spanSize;
                }
            }
        });


        adapter = new TransportListAdapter(getActivity(), items, new TransportListAdapter.ItemActionListener() {
            @Override
            public void onItemAction(Object item, int position) {

                if(item instanceof MenuItem2){

                    MenuItem2 currentItem = (MenuItem2)item;

                    // The badge count is the card type from createHomeCard's typeCard; types
                    // outside 1 to 9 fall to default and do nothing.
                    switch (currentItem.getBadgeCount()) {
                        case 1:
                            openTransportSelect();
                            break;
                        case 2:

                            // For types 2 and 3 the top margin (postConfig) chooses between two
                            // screens, and values other than 0 and 1 do nothing.
                            if (currentItem.getTopMargin() == 0) {
                                openBusList();
                            } else if (currentItem.getTopMargin() == 1) {
                                openStationList();
                            }
                            break;
                        case 3:
                            if (currentItem.getTopMargin() == 0) {

                                if (appId == 4) {
                                    openSecondaryScreen();
                                } else {
                                    openBrowser();
                                }

                            } else if (currentItem.getTopMargin() == 1) {
                                openRechargePoints();
                            }
                            break;
                        case 4:
                            openNews();
                            break;
                        case 5:
                            openTourism();
                            break;
                        case 6:

                            showAdRemovalDialog();

                            break;
                        case 7:

                            // For type 7, appId 2 opens the reader without checking NFC. appId 1
                            // needs nfcEnabled from the last onResume, or else shows the NFC
                            // dialog, and other apps do nothing.
                            if (appId == 2) {
                                openCardReader();
                            } else if (appId == 1) {

                                if (nfcEnabled) {
                                    openCardReader();
                                } else {
                                    AppUtils utils = new AppUtils(getActivity());
                                    utils.showNfcDialog();
                                }

                            }
                            break;
                        case 8:
                            openProfileScreen();
                            break;
                        case 9:
                            showRechargeDialog();
                            break;
                        default:
                            break;
                    }

                } else if (item instanceof Icon){
                    // Icon items carry no type, so every one opens the same campaign screen.
                    openCampaign();
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);

        // The listener drives toolbarContainer: onHide slides it up by toolbarOffset with an
        // accelerating curve, onOffsetChanged moves it along with the scroll, and onShow returns
        // it to 0 with a decelerating curve.
        recyclerView.addOnScrollListener(new HideOnScrollListener(getActivity()) {

            @Override
            public void onHide() {
                toolbarContainer.animate().translationY(-toolbarOffset).setInterpolator(new AccelerateInterpolator(2)).start();
            }

            @Override
            public void onOffsetChanged(int verticalOffset) {
                toolbarContainer.setTranslationY(-verticalOffset);
            }

            @Override
            public void onShow() {
                toolbarContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }
        });

        recyclerView.setAdapter(adapter);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            // Only the login started from showAdRemovalDialog uses 3211. After it succeeds, the
            // dialog reopens so the user can choose again.
            if (requestCode == 3211) {
                showAdRemovalDialog();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // appID is looked up by name in the app's own package. If it is missing, getIdentifier
        // returns 0 and getInteger throws Resources.NotFoundException.
        appId = getResources().getInteger(getResources().getIdentifier("appID", "integer", getActivity().getPackageName()));
        profile = new PreferencesManager(getActivity());

        final boolean showAds = appId != 4;

        // The ad is built for any appId except 4 when the profile is either not premium or premium
        // only by hours; otherwise rewardedAd stays null.
        if (showAds && (!profile.isPremium() || profile.isPremiumByHours())) {
            rewardedAd = new RewardVideoAd(getActivity(), getVideoAdAppId(), new RewardVideoAd.RewardVideoListener() {
                @Override
                public void onAdClosed() {
                    AppUtils.dismissProgress();
                }

                @Override
                public void onAdLoaded(RewardedVideoAd rewardedAd) {
                    AppUtils.dismissProgress();
                    // The progress dialog closes first. The video plays only if the ad reports it
                    // is loaded; otherwise a debug line is logged.
                    if (rewardedAd.isLoaded()) {
                        rewardedAd.show();
                    } else {
                        Log.d("RewardVideo", "No Load");
                    }
                }

                @Override
                public void onReward(int hours) {
                    // The reward's hour count is passed on to AppUtils.grantNoAdsHours.
                    AppUtils.grantNoAdsHours(getActivity(), hours);
                }

                @Override
                public void onLoadRequested() {
                    // getString needs the fragment attached to a context, so progress is shown
                    // only while the fragment is added.
                    if (HomeFragment.this.isAdded()) {
                        AppUtils.showProgress(getActivity(), getString(StringRes.load_rewarded_ad), true);
                    }
                }

                @Override
                public void onAdFailed() {
                    Toast.makeText(getActivity(), "No hay inventario de videos disponibles", Toast.LENGTH_SHORT).show();
                    AppUtils.dismissProgress();
                }
            });
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.global, menu);

        // Hides the rewarded action when onCreate built no ad, so the menu reaches
        // showRewardedAdDialog only while rewardedAd exists.
        if (rewardedAd == null) {
            menu.findItem(ResourceIds.action_rewarded).setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The home button is consumed with no action.
        if (id == android.R.id.home) {
            return true;
        } else if (id == ResourceIds.action_facebook)  {

            if (getActivity() instanceof MainActivity) {

                try {

                    // Each social link reads a string resource by name and opens it. Any
                    // exception, such as no app able to handle the URI, falls back to the matching
                    // ...Catch string.
                    int urlRes = getResources().getIdentifier("idFacebook", "string", getActivity().getPackageName());

                    String fbUrl = getString(urlRes);

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl));

                    startActivity(i);

                } catch (Exception e) {

                    int urlRes = getResources().getIdentifier("idFacebookCatch", "string", getActivity().getPackageName());

                    String fbUrl = getString(urlRes);

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl));

                    startActivity(i);

                }
            }


            return true;
        } else if (id == ResourceIds.action_twitter) {

            if (getActivity() instanceof MainActivity) {


                try {

                    int urlRes = getResources().getIdentifier("idTwitter", "string", getActivity().getPackageName());

                    String twitterUrl = getString(urlRes);


                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));

                    startActivity(intent);

                } catch (Exception e) {

                    int urlRes = getResources().getIdentifier("idTwitterCatch", "string", getActivity().getPackageName());

                    String twitterUrl = getString(urlRes);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));

                    startActivity(intent);

                }
            }

            return true;
        } else if (id == ResourceIds.action_rewarded) {
            showRewardedAdDialog();
            return  true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDefaultAdapter returns null on devices without NFC, which leaves nfcEnabled at its
        // last value (false at start).
        nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());

        if (nfcAdapter != null) {
            nfcEnabled = nfcAdapter.isEnabled();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(ResourceIds.toolbar);
        // The toolbar gets the same global menu that onCreateOptionsMenu inflates.
        toolbar.inflateMenu(MenuIds.global);
        recyclerView = view.findViewById(ResourceIds.recyclerView);


        if (getActivity() instanceof MainActivity) {
            final TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.actionBarSize});
            // Reads the theme's actionBarSize attribute, and recycle releases the TypedArray once
            // the value is taken.
            toolbarOffset = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();

            // Starts the list one toolbar height down, which matches the distance onHide slides
            // the toolbar up.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), toolbarOffset,
                    recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        }

        int middlePadding = getResources().getDimensionPixelSize(DimenRes.defaultMiddlePadding);
        // Spacing between grid items uses the defaultMiddlePadding dimension, converted to pixels.
        recyclerView.addItemDecoration(new SpacingDecoration(middlePadding));
        toolbarContainer = view.findViewById(ResourceIds.toolbarContainer);
    }

}
