/*
 * Holds one PangleNativeAd per native slot in a lazily created singleton whose map is filled once
 * in the constructor with two fixed slot ids. Each PangleNativeAd loads a native ad into its own
 * field, keeps it until destroy, and on showInto inflates a layout, binds the ad's title,
 * description, icon, button text, logo and media, then registers the views with the SDK for clicks
 * and impressions.
 */
package com.draderia.autoeditor.appad.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.draderia.autoeditor.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGMediaView;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.elrovan.core.CoreConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Holder cho các Pangle Native Ad instances.
 *
 * <p>
 * - Quản lý PangleNativeAd (quảng cáo native của Pangle).
 * - Cung cấp API lấy quảng cáo trong view.
 */
public class PangleNativeAdHolder {

    /**
     * Written only in the constructor and only read afterwards, so lookups need no locking once
     * getInstance has returned.
     */
    private final Map<String, PangleNativeAd> nativeAds = new HashMap<>();
    private static PangleNativeAdHolder instance;

    private PangleNativeAdHolder() {
        nativeAds.clear();
        this.nativeAds.put("YOUR_PANGLE_NATIVE_SLOT_ID_1", new PangleNativeAd("YOUR_PANGLE_NATIVE_SLOT_ID_1"));
        this.nativeAds.put("YOUR_PANGLE_NATIVE_SLOT_ID_2", new PangleNativeAd("YOUR_PANGLE_NATIVE_SLOT_ID_2")); // exit
    }

    public static synchronized PangleNativeAdHolder getInstance() {
        if (instance == null) {
            instance = new PangleNativeAdHolder();
        }
        return instance;
    }

    /**
     * Returns null for any key other than the two slot ids put in the constructor, so callers must
     * pass one of those before calling methods on the result.
     */
    public PangleNativeAd getNativeAd(String nativeAdKey) {
        return this.nativeAds.get(nativeAdKey);
    }

    /**
     * Quản lý quảng cáo native Pangle: Load -> Hiển thị -> Tương tác.
     */
    public static class PangleNativeAd {
        private final String adSlotId;
        /**
         * Set by a successful load and cleared only by destroy(), so hasAd() stays true after the
         * ad has been shown.
         */
        PAGNativeAd nativeAd;

        public PangleNativeAd(String adSlotId) {
            this.adSlotId = adSlotId;
        }

        private boolean isDisabled() {
            return CoreConfig.isAdsDisabled();
        }

        /**
         * Each call sends a new request; a success replaces whatever ad is held, while an error
         * only logs and keeps the previous ad.
         */
        public void loadAd() {
            if (isDisabled()) {
                Logger.logInfo("disable pangle native");
                return;
            }
            PAGNativeRequest nativeRequest = new PAGNativeRequest();
            PAGNativeAd.loadAd(adSlotId, nativeRequest, new PAGNativeAdLoadListener() {
                @Override
                public void onError(int code, String message) {
                    Logger.logInfo("Pangle onError ad showed " + message);
                }

                @Override
                public void onAdLoaded(PAGNativeAd ad) {
                    setNativeAd(ad);
                }

                public void setNativeAd(PAGNativeAd ad) {
                    PangleNativeAd.this.nativeAd = ad;
                }
            });
        }

        public boolean hasAd() {
            return nativeAd != null;
        }

        /**
         * Only drops the reference, so hasAd returns false and showInto does nothing until a later
         * load succeeds.
         */
        public void destroy() {
            nativeAd = null;
        }

        public void showInto(ViewGroup adContainer) {
            try {
                // With no container, ad or ad data the method returns before touching the
                // container, so its current views stay in place.
                if (adContainer == null || nativeAd == null || nativeAd.getNativeAdData() == null) {
                    Logger.logInfo("Native ad showed");
                    return;
                }
                // remove all views
                adContainer.removeAllViews();
                // Add the ad view to container
                View adView = buildAdView(adContainer.getContext());
                // Views are removed before building, so repeated calls replace the ad view instead
                // of stacking copies; if buildAdView throws, the catch below leaves the container
                // empty.
                adContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Relies on showInto having checked that nativeAd and its data are non-null.
         */
        private View buildAdView(@NonNull Context context) {
            PAGNativeAdData adData = nativeAd.getNativeAdData();
            View adView;
            // Bind native ad information to ad view
            List<View> clickViewList = new ArrayList<>();
            List<View> creativeViewList = new ArrayList<>();
            adView = LayoutInflater.from(context).inflate(R.layout.bm, null, false);
            TextView vTitle = adView.findViewById(R.id.bi);
            TextView vDescription = adView.findViewById(R.id.bd);
            TextView vCTA = adView.findViewById(R.id.be);
            ImageView vIcon = adView.findViewById(R.id.bc);
            ImageView vClose = adView.findViewById(R.id.xo);
            RelativeLayout vAdLogoRoot = adView.findViewById(R.id.a7x);
            View vNoLogo = adView.findViewById(R.id.bb);
            FrameLayout vMediaContainer = adView.findViewById(R.id.bj);

            //set title and description
            vTitle.setText(adData.getTitle());
            vDescription.setText(adData.getDescription());

            // load icon
            PAGImageItem adIcon = adData.getIcon();
            // Icon, title, description and button are clickable, while only the root view is
            // registered as the creative.
            clickViewList.add(vIcon);
            clickViewList.add(vTitle);
            clickViewList.add(vDescription);
            clickViewList.add(vCTA);
            creativeViewList.add(adView);
            // Without an icon the image view keeps whatever the layout gives it; with one Glide
            // loads the image URL into it asynchronously.
            if (adIcon != null) {
                ImageView imageView = vIcon;
                RequestManager mRequestManager = Glide.with(context);
                mRequestManager.load(adIcon.getImageUrl()).into(imageView);
            }

            String buttonText = adData.getButtonText();
            // A null button text from the ad data falls back to the label "View".
            if (buttonText != null) {
                vCTA.setText(buttonText);
            } else {
                vCTA.setText("View");
            }

            // ad logo
            ImageView adLogoView = (ImageView) adData.getAdLogoView();
            // The SDK logo is added into the logo root and the placeholder hidden; without one the
            // placeholder is shown.
            if (adLogoView != null) {
                RelativeLayout.LayoutParams adLogoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                vAdLogoRoot.addView(adLogoView, adLogoParams);
                vNoLogo.setVisibility(View.GONE);
            } else {
                vNoLogo.setVisibility(View.VISIBLE);
            }

            PAGMediaView adMediaView = adData.getMediaView();
            // The media view is added and made clickable only when both it and its container
            // exist, clearing the container first.
            if (adMediaView != null && vMediaContainer != null) {
                //load media material.
                vMediaContainer.removeAllViews();
                vMediaContainer.addView(adMediaView);
                clickViewList.add(vMediaContainer);
            }
            // register ad events
            nativeAd.registerViewForInteraction((ViewGroup) adView, creativeViewList, clickViewList, vClose, new PAGNativeAdInteractionListener() {
                // The callbacks are empty, so dismissal through the close view does not clear
                // nativeAd here.
                @Override
                public void onAdShowed() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdDismissed() {
                }
            });
            // The view is returned without a parent; showInto attaches it with full width and
            // wrapped height.
            return adView;
        }
    }

}
