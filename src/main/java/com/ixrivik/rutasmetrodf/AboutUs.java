/*
 * Fills the about screen of the base AboutActivity with this app's logo, name, labels, links,
 * version and share texts. All of them are set before super.onCreate, so they are in place while
 * the base class is created. Before that, it registers ad data on the application object, but only
 * while that object's ad manager is still null.
 */
package com.ixrivik.rutasmetrodf;

import android.content.pm.PackageManager;
import android.os.Bundle;

import app.base.AboutActivity;
import app.helpers.AppUtils;

import com.ixrivik.application.IxrivikApp;

public class AboutUs extends AboutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is looked up by resource name; if no integer named appID exists,
        // getIdentifier returns 0 and getInteger throws Resources.NotFoundException.
        int appIdInt = getResources().getInteger(getResources().getIdentifier("appID", "integer", getPackageName()));
        if (((IxrivikApp) getApplication()).getAdManager() == null) {
            ((IxrivikApp) getApplication()).setUserData(getResources().getString(R.string.admobBannerNative),
            getResources().getString(R.string.admobAppId),
            AppUtils.getAdIcons(this, appIdInt),
            AppUtils.getAdPackages(this, appIdInt),
                getResources().getString(R.string.fbAppId));
        }
        setLogoResourceId(R.drawable.logo_login);
        setAppName(getString(R.string.app_name));
        setIndependentLabel(getString(R.string.independent));
        setDevelopedText(getString(R.string.developed));
        setUrl(getString(R.string.url));
        setShareLabel(getString(R.string.share));
        setBrowseLabel(getString(R.string.projects));
        setRateUsLabel(getString(R.string.rateUs));
        setCloseLabel(getString(R.string.close));
        String version = getString(R.string.version);
        try {
            // Appends the installed versionName after a space, e.g. the label "Version" and
            // versionName "beta" give "Version beta"; if the package is not found, the label is
            // used alone.
            version += " " + getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setAppVersion(version);
        setShareTitle(getString(R.string.share_using));
        setShareSubject(getString(R.string.share_app_subject));
        setShareMessage(getString(R.string.share_app_msg));
        setWebUrl(getString(R.string.store_page));
        setPlayUrl(getString(R.string.store_page_in));
        super.onCreate(savedInstanceState);
    }
}
