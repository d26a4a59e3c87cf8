/*
 * Registers the layout's child views as the ad slots of a UnifiedNativeAdView, then fills those
 * slots from one UnifiedNativeAd. The constructor looks up seven children by id and stores each in
 * the view as its media, headline, body, call-to-action, icon, price or star-rating slot.
 * bindNativeAd reads the slots back through the view's getters, writes the ad's assets into them,
 * sets their visibility, and finally hands the ad to the view. It can be called again with another
 * ad.
 */
package app.ads;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.evroza.popart.maker.R;

public class NativeAdBinder extends AdTag {

    public UnifiedNativeAdView nativeAdView;

    public NativeAdBinder(UnifiedNativeAdView unifiedNativeAdView) {
        nativeAdView = unifiedNativeAdView;

        // Moves the attribution child to the top of its parent's drawing order, so siblings
        // declared after it in the layout do not cover it.
        unifiedNativeAdView.findViewById(R.id.ad_attribution).bringToFront();
        // Every id must exist in the layout, or bindNativeAd throws a NullPointerException on that
        // slot. The media child must be a MediaView, or this cast throws.
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));

    }

    /**
     * Views are updated only for assets that are present. When this view is reused, a null
     * headline or body keeps the previous text. The media view shows only when showMedia is set.
     */
    public void bindNativeAd(UnifiedNativeAd nativeAd, boolean showMedia) {

        if (nativeAd.getHeadline() != null) {
            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        if (nativeAd.getBody() != null) {
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        // Set even when the ad has no call-to-action text. The child must be a Button, or the cast
        // throws a ClassCastException.
        Button callToActionView = (Button) nativeAdView.getCallToActionView();
        callToActionView.setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        // INVISIBLE keeps the price's layout space, unlike the GONE used for icon and stars, so
        // neighbouring views do not shift when an ad has no price.
        if (nativeAd.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }

        // A missing rating and a rating of exactly zero both hide the bar. A rating of 4.5 is
        // shown as 4.5 stars, but 0.0 is hidden.
        if (nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.GONE);
        } else  if (nativeAd.getStarRating().floatValue() == 0.0) {
            nativeAdView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }


        if (nativeAd.getMediaContent() != null) {
            nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks()
            {
                @Override
                public void onVideoEnd() {
                    // Video lifecycle events are ignored.
                }
            });
        }

        // The flag alone decides this. With showMedia false the media stays hidden even when the
        // ad carries media content.
        nativeAdView.getMediaView().setVisibility(showMedia ? View.VISIBLE : View.GONE);

        // Called last, once every slot holds this ad's content and visibility.
        nativeAdView.setNativeAd(nativeAd);

    }

}
