package app.ads;

import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import c.c.b.c.a.q;
import c.c.b.c.a.t.j;
import c.c.b.c.c.n.o;
import c.c.b.c.f.a.n2;
import c.c.b.c.f.a.o4;
import c.c.b.c.f.a.uk2;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.evroza.popart.maker.R;

public class NativeAdBinder extends AdTag {

    public UnifiedNativeAdView nativeAdView;

    /**
     * Registers each asset view once. bindNativeAd casts them later, so ad_headline, ad_body and
     * ad_price must be TextViews, ad_call_to_action a Button, ad_icon an ImageView and ad_stars a
     * RatingBar.
     */
    public NativeAdBinder(UnifiedNativeAdView unifiedNativeAdView) {
        nativeAdView = unifiedNativeAdView;

        // Raises the attribution view above its siblings in the same parent.
        unifiedNativeAdView.findViewById(R.id.ad_attribution).bringToFront();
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
     * headline or body keeps the previous text, and media hidden once stays hidden.
     */
    public void bindNativeAd(j nativeAd, boolean showMedia) {

        if (nativeAd.b() != null) {
            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.b());
        }

        if (nativeAd.a() != null) {
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.a());
        }

        Button callToActionView = (Button) nativeAdView.getCallToActionView();
        // Throws ClassCastException unless nativeAd is an o4.
        o4 adImpl = (o4) nativeAd;
        String callToAction;
        try {
            callToAction = adImpl.a.h();
        } catch (RemoteException e) {
            // A RemoteException leaves the button with empty text instead of stopping the bind.
            o.L3("", e);
            callToAction = null;
        }
        callToActionView.setText(callToAction);

        n2 icon = adImpl.c_4;
        if (icon == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.b);
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.d() == null) {
            // INVISIBLE keeps the price's layout space, unlike the icon and stars, which use GONE.
            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.d());
        }

        if (nativeAd.e() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.GONE);
        } else  if (nativeAd.e().floatValue() == 0.0) {
            nativeAdView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.e().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }


        if (nativeAd.c() != null) {
            uk2 mediaContent = (uk2) nativeAd.c();
            try {
                if (mediaContent.a.getVideoController() != null) {
                    mediaContent.b.b(mediaContent.a.getVideoController());
                }
            } catch (RemoteException e) {
                // A failure here still lets the callback registration and setNativeAd run.
                o.L3("Exception occurred while getting video controller", e);
            }
            mediaContent.b.a(new q.a_2()
            {
                @Override
                public void a() {
                    // Video lifecycle events are ignored.
                }
            });
        }

        if (!showMedia) {
            nativeAdView.getMediaView().setVisibility(View.GONE);
        }

        // Kept last, after all asset views are filled.
        nativeAdView.setNativeAd(nativeAd);

    }

}
