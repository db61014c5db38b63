package app.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import app.res.ResourceIds;

/**
 * Holder for an app install native ad. The item view must be a NativeAppInstallAdView or the cast
 * throws ClassCastException.
 */
public class AppInstallAdViewHolder extends RecyclerView.ViewHolder {

    public AppInstallAdViewHolder(View view){
        super(view);

        // The NativeAppInstallAdView is the app install ad container. Setting its subviews
        // tells the Google Mobile Ads SDK where the key assets are located.

        NativeAppInstallAdView adView = (NativeAppInstallAdView) view;

        adView.setHeadlineView(adView.findViewById(ResourceIds.nativead_headline));

        adView.setBodyView(adView.findViewById(ResourceIds.nativead_body));
        adView.setCallToActionView(adView.findViewById(ResourceIds.nativead_call_to_action));
        // The icon uses the nativead_image id, the same id ContentAdViewHolder binds as its main
        // image.
        adView.setIconView(adView.findViewById(ResourceIds.nativead_image));
        adView.setStarRatingView(adView.findViewById(ResourceIds.appinstall_stars));
        adView.setStoreView(adView.findViewById(ResourceIds.appinstall_store));
    }
}
