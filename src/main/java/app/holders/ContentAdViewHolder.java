package app.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeContentAdView;

import app.res.ResourceIds;

/**
 * Holder for a content native ad. The view passed in must be a NativeContentAdView or the cast
 * throws.
 */
public class ContentAdViewHolder extends RecyclerView.ViewHolder {

    public ContentAdViewHolder(View view) {

        super(view);

        // The NativeContentAdView is the content ad container. Setting its subviews
        // tells the Google Mobile Ads SDK where the key assets are located.

        NativeContentAdView adView = (NativeContentAdView) view;

        adView.setHeadlineView(adView.findViewById(ResourceIds.nativead_headline));
        // This shares its ids with the install ad layout, and here nativead_image is the main
        // image.
        adView.setImageView(adView.findViewById(ResourceIds.nativead_image));
        adView.setBodyView(adView.findViewById(ResourceIds.nativead_body));
        adView.setCallToActionView(adView.findViewById(ResourceIds.nativead_call_to_action));
    }
}
