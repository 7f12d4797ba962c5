/*
 * Keeps process-wide ad state and offers the ad, rating, share and privacy calls that screens
 * make. onCreate stores the instance in admobApp, builds Prefs and reads the two links before any
 * screen runs. Each display helper checks ProVersion at call time. Otherwise it adds a fresh ad
 * view, and a listener shows the container when the ad loads and hides it when the load fails.
 * createWallAd loads the interstitial into mInterstitialAd, and a screen should check isAdLoaded
 * before calling displayLoadedAd.
 */
package com.midevel.whatssaver.statusapp.midevelToolClass;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.midevel.whatssaver.statusapp.R;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pixplicity.easyprefs.library.Prefs;
import com.stepstone.apprating.AppRatingDialog;

/**
 * The app's Application: the ad configuration that SplashActivity fetches, the shared Google
 * interstitial, and the ad, rating, share and privacy helpers every screen calls. A user who bought
 * the ad-free item gets no ad: each helper hides its container instead.
 */
public class AdmobApplication extends Application {
    /**
     * Assigned in onCreate, so it is null only before the Application has been created.
     */
    public static AdmobApplication admobApp;
    /** True: Google Mobile Ads; false: Facebook Audience Network. */
    public static boolean Show_G_Ad;
    /**
     * All start empty. The helpers read them at each load, so an id assigned later takes effect on
     * the next call; an empty banner id makes that load fail.
     */
    public static String adpub_id = "", adapp_id = "", adappopen_id = "", adbanner_id = "",
            adbanner_rect_id = "", adinterstial_id = "", adnativebanner_id = "", adfbbanner_id = "",
            adfbinterstial_id = "", adfbnative_id = "", adfbnative_banner_id = "",
            adfbrectangle_banner_id = "";
    /** URL of the ad configuration JSON; set from the ad_config_link setting. */
    public static String App_Ad_Id_Link;
    /**
     * Read from privacy_policy_link in onCreate and parsed as a URI by PrivacyApp.
     */
    public static String PrivacyPolicy_id;
    /** Prefs key of the ad-free flag. */
    public static String purchased = "purchased";
    public static String Appinapp_product_code = "remove_ads";

    /**
     * Null means no interstitial is held. createWallAd skips loading while it is non-null. It is
     * public, so screens and tests can set or clear it.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * These are two slots, so loading the exit dialog's ad destroys only the previous exit ad and
     * leaves the screen's ad alive, and the reverse.
     */
    private NativeAd nativeAd, exitNativeAd;
    private NativeBannerAd fbNativeBannerAd;
    /**
     * One field is shared by every screen, so a banner requested on a second screen destroys the
     * first screen's banner view.
     */
    private com.facebook.ads.AdView fbAdView;

    @Override
    public void onCreate() {
        super.onCreate();
        admobApp = this;
        // Prefs has to be built here, before any screen reads or writes through it.
        new Prefs.Builder().setContext(this).setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName()).setUseDefaultSharedPreference(true).build();
        App_Ad_Id_Link = getString(R.string.ad_config_link);
        PrivacyPolicy_id = getString(R.string.privacy_policy_link);
        new AdmobOpenManager(this);
    }

    /**
     * The purchase state is checked on every call and not cached, so a purchase affects the next
     * helper call.
     */
    public boolean ProVersion() {
        return MyPurchase.IsPurchase();
    }

    public boolean isAdLoaded() {
        // An ad-free user gets false even when an interstitial is still held.
        return !ProVersion() && mInterstitialAd != null;
    }

    public boolean isFBAdLoaded(com.facebook.ads.InterstitialAd interstitialAd) {
        return !ProVersion() && interstitialAd != null && interstitialAd.isAdLoaded();
    }

    /**
     * This does not check for null or clear the field, so calling it without a true isAdLoaded
     * throws NullPointerException, and clearing the field is left to the caller.
     */
    public void displayLoadedAd(Activity activity) {
        mInterstitialAd.show(activity);
    }

    /** Loads the shared interstitial unless one is loaded or the user is ad-free. */
    public void createWallAd(Activity activity, ConsentSDK consentSDK) {
        // A held ad is not replaced, and an ad-free user makes no request.
        if (ProVersion() || isAdLoaded()) {
            return;
        }
        // A failed load leaves the field null, so the next call tries again.
        InterstitialAd.load(activity, adinterstial_id, ConsentSDK.getAdRequest(activity), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
        });
    }

    public void HideAd(RelativeLayout container) {
        container.setVisibility(View.GONE);
    }

    /**
     * The container is shown only after a load succeeds. A failure hides it, so a screen without
     * fill shows no empty space.
     */
    private AdListener showOrHide(RelativeLayout container) {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                HideAd(container);
            }
        };
    }

    public void displayBannerLoadedAd(Activity activity, RelativeLayout container) {
        if (ProVersion()) {
            HideAd(container);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adbanner_id);
        adView.setAdListener(showOrHide(container));
        // Clearing the container first keeps repeated calls from stacking banners.
        container.removeAllViews();
        container.addView(adView);
        // The listener is attached before loading, so the first result reaches it.
        adView.loadAd(ConsentSDK.getAdRequest(activity));
    }

    public void displayNativeBannerLoadedAd(Activity activity, FrameLayout frame, RelativeLayout container, NativeAdView adView, ConsentSDK consentSDK) {
        loadNativeAd(activity, frame, container, adView, false);
    }

    /** The exit dialog's native ad, kept apart from the screen's own. */
    public void displayNativeBannerLoadedAd_Exit(Activity activity, FrameLayout frame, RelativeLayout container, NativeAdView adView, ConsentSDK consentSDK) {
        loadNativeAd(activity, frame, container, adView, true);
    }

    private void loadNativeAd(Activity activity, FrameLayout frame, RelativeLayout container, NativeAdView adView, boolean exit) {
        if (ProVersion()) {
            HideAd(container);
            return;
        }
        // The old ad is destroyed only after a new one arrives. A failed load leaves the previous
        // ad in its slot until NativeBannerDestroy.
        new AdLoader.Builder(activity, adnativebanner_id).forNativeAd(ad -> {
            NativeAd old = exit ? exitNativeAd : nativeAd;
            if (old != null) {
                old.destroy();
            }
            if (exit) {
                exitNativeAd = ad;
            } else {
                nativeAd = ad;
            }
            adView.setNativeAd(ad);
            frame.removeAllViews();
            frame.addView(adView);
            container.setVisibility(View.VISIBLE);
        }).withAdListener(showOrHide(container)).build().loadAd(ConsentSDK.getAdRequest(activity));
    }

    /** An Audience Network listener that shows the container on load and hides it on error. */
    private NativeAdListener fbShowOrHide(RelativeLayout container, Runnable onLoaded) {
        return new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                HideAd(container);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onLoaded.run();
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
    }

    public void displayFBBannerLoadedAd(Activity activity, RelativeLayout container, LinearLayout bannerContainer) {
        if (ProVersion()) {
            HideAd(container);
            return;
        }
        // The previous banner is destroyed before the field is overwritten; without this step the
        // old AdView would no longer be reachable for destroy.
        FBBannerDestroy();
        fbAdView = new com.facebook.ads.AdView(activity, adfbbanner_id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerContainer.removeAllViews();
        bannerContainer.addView(fbAdView);
        fbAdView.loadAd(fbAdView.buildLoadAdConfig().withAdListener(fbShowOrHide(container, () -> {
        })).build());
    }

    public void displayFBNativeLoadedAd(Activity activity, NativeAdLayout nativeAdLayout, RelativeLayout container) {
        if (ProVersion()) {
            HideAd(container);
            return;
        }
        FBNativeDestroy();
        NativeBannerAd ad = new NativeBannerAd(activity, adfbnative_banner_id);
        fbNativeBannerAd = ad;
        // The render step uses the captured ad and not the field, so it draws the ad this call
        // requested.
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(fbShowOrHide(container, () -> {
            nativeAdLayout.removeAllViews();
            nativeAdLayout.addView(NativeBannerAdView.render(activity, ad, NativeBannerAdView.Type.HEIGHT_100));
        })).build());
    }

    // Native and Audience Network ads have nothing to pause; the screens call these on pause.
    public void NativeBannerPause() {
    }

    public void FBNativePause() {
    }

    public void FBBannerPause() {
    }

    /**
     * This clears both slots, including the exit dialog's ad.
     */
    public void NativeBannerDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (exitNativeAd != null) {
            exitNativeAd.destroy();
            exitNativeAd = null;
        }
    }

    public void FBNativeDestroy() {
        if (fbNativeBannerAd != null) {
            fbNativeBannerAd.destroy();
            fbNativeBannerAd = null;
        }
    }

    public void FBBannerDestroy() {
        if (fbAdView != null) {
            fbAdView.destroy();
            fbAdView = null;
        }
    }

    /**
     * The caller owns this ad and keeps its reference, which this method does not null.
     */
    public void FBInterstitialDestroy(com.facebook.ads.InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /** The rating dialog; its positive answer reaches the activity's onPositiveButtonClicked. */
    public void Rate_App_showDialog(Activity activity) {
        // create needs a FragmentActivity, so passing a plain Activity throws ClassCastException.
        new AppRatingDialog.Builder()
                .setTitle("Rate " + getString(R.string.app_name))
                .setNumberOfStars(5)
                .setDefaultRating(5)
                .setPositiveButtonText("Submit")
                .setNegativeButtonText("Cancel")
                .setNeutralButtonText("Later")
                .create((FragmentActivity) activity)
                .show();
    }

    private String storeLink(Context context) {
        // The package name comes from the given context, so the link points at this app's store
        // page.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public void RateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(context))));
    }

    public void ShareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "Save WhatsApp statuses with " + getString(R.string.app_name) + ": " + storeLink(context));
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void PrivacyApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PrivacyPolicy_id)));
    }
}
