/*
 * Shows a screen with three entries, each opening SavedStatuesActivity on one messenger variant's
 * saved-status folder once the matching package is found installed. Ads run beside this: onResume
 * picks the Google path (consent check, then native banner and interstitial through the shared
 * AdmobApplication instance) or the Facebook path (native banner plus an interstitial owned by
 * this screen), and hides the other network's banner view. A back press shows whichever
 * interstitial is loaded and finishes only when it is dismissed or fails; with no ad it finishes
 * at once. onPause and onDestroy pause and release ad resources, tolerating failures.
 */
package com.midevel.whatssaver.statusapp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.midevel.whatssaver.statusapp.midevelToolClass.AdmobApplication;
import com.midevel.whatssaver.statusapp.midevelToolClass.ConsentSDKInit;
import com.midevel.whatssaver.statusapp.midevelToolClass.InternetConnection;
import com.midevel.whatssaver.statusapp.midevelToolClass.MyPurchase;
import com.midevel.whatssaver.statusapp.midevel_appmodel.Utils;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAdView;

public class FolderActivity extends AppCompatActivity {
    /**
     * Stays null until loadFBInterstitial runs on a Facebook-path resume, so onBackPressed and
     * onDestroy can hand null to the shared helpers.
     */
    com.facebook.ads.InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception here, including one from Utils.createFileFolder, is logged, and the
        // screen can show without the folder being created.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.folderactivity);
            // The three rows differ only in which open method they call; each method checks its
            // own package before navigating.
            findViewById(R.id.rel_whatsapp).setOnClickListener(v -> Open_Saved_WA_Data());

            findViewById(R.id.rel_whatsappB).setOnClickListener(v -> Open_Saved_B_Data());
            findViewById(R.id.rel_whatsappG).setOnClickListener(v -> Open_Saved_GB_Data());
            Utils.createFileFolder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The same flag chose the network in onResume, so the back press looks for an interstitial
        // from the network that loaded one.
        if (AdmobApplication.Show_G_Ad) {
            if (AdmobApplication.admobApp != null && AdmobApplication.admobApp.isAdLoaded()) {
                // The callback is set just before display so that dismissing the ad, or its
                // failure to show, is what finishes this screen.
                AdmobApplication.admobApp.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        BackScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        BackScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Once shown, the shared interstitial is dropped so the shared field no
                        // longer holds an ad that has already been displayed.
                        AdmobApplication.admobApp.mInterstitialAd = null;
                    }
                });
                AdmobApplication.admobApp.displayLoadedAd(this);
            } else {

                BackScreen();
            }
        } else {
            // Facebook path: a loaded interstitial is shown and its dismissal leads to BackScreen
            // through the listener in loadFBInterstitial. Otherwise BackScreen runs directly.
            if (AdmobApplication.admobApp != null && AdmobApplication.admobApp.isFBAdLoaded(interstitialAd)) {
                interstitialAd.show();
            } else {

                BackScreen();
            }
        }
    }

    /**
     * Passing 0, 0 right after finish suppresses the exit animation, so the screen closes without
     * a transition.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }

    private void Open_Saved_WA_Data() {
        // If the package is absent, only a toast is shown and no navigation happens; the other two
        // open methods follow the same pattern with their own package, folder root and message.
        if (Utils.appInstalledOrNot(this, "com.whatsapp")) {
            // The trailing slash makes the extra a directory path: a root of R becomes "R/".
            String foldername = Utils.RootDirectoryWhatsappShow + "/";
            Intent intent = new Intent(this, SavedStatuesActivity.class).putExtra("foldername", foldername);
            startActivity(intent);
        } else {
            Toast.makeText(this, "WhatsApp Not Installed", Toast.LENGTH_LONG).show();
        }
    }

    private void Open_Saved_B_Data() {
        if (Utils.appInstalledOrNot(this, "com.whatsapp.w4b")) {
            String foldername = Utils.RootDirectoryWhatsappBShow + "/";
            Intent intent = new Intent(this, SavedStatuesActivity.class).putExtra("foldername", foldername);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Bussiness WhatsApp Not Installed!", Toast.LENGTH_LONG).show();
        }
    }

    private void Open_Saved_GB_Data() {
        if (Utils.appInstalledOrNot(this, "com.gbwhatsapp")) {
            String foldername = Utils.RootDirectoryWhatsappGBShow + "/";
            Intent intent = new Intent(this, SavedStatuesActivity.class).putExtra("foldername", foldername);
            startActivity(intent);
        } else {
            Toast.makeText(this, "GB WhatsApp Not Installed!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // admobApp is assigned only in onResume, so these calls can throw if it never ran; each
        // catch lets destruction continue.
        try {
            AdmobApplication.admobApp.NativeBannerDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AdmobApplication.admobApp.FBNativeDestroy();
            // Shares a try with FBNativeDestroy, so if that call throws, this screen's
            // interstitial is not released here.
            AdmobApplication.admobApp.FBInterstitialDestroy(interstitialAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            AdmobApplication.admobApp.NativeBannerPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AdmobApplication.admobApp.FBNativePause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Refreshed on every resume; every ad call in this class reads this static reference.
            AdmobApplication.admobApp = (AdmobApplication) this.getApplication();
            if (InternetConnection.isOnline(this)) {
                if (AdmobApplication.Show_G_Ad) {
                    // Ads load only inside the consent callback, whatever isConsent is, and the
                    // ConsentSDK is passed on so the loaders can use it.
                    ConsentSDK consentSDK = ConsentSDKInit.ConsentSDKinit(this);
                    consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isConsent) {
                            try {
                                // On the Google path the Facebook banner container is hidden; the
                                // Facebook path hides the Google one, and offline hides both.
                                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                                loadNativeBanner(consentSDK);
                                loadInterstitial(consentSDK);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_view));
                    loadFBNative();
                    loadFBInterstitial();
                }

            } else {
                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_view));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNativeBanner(ConsentSDK consentSDK) {
        try {
            // Inflated with no parent, then handed with the placeholder and banner containers to
            // the shared helper that fills and shows it.
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
            AdmobApplication.admobApp.displayNativeBannerLoadedAd(this, findViewById(R.id.adnative_banner_view), findViewById(R.id.adbanner_view), adView, consentSDK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadInterstitial(ConsentSDK consentSDK) {
        AdmobApplication.admobApp.createWallAd(this, consentSDK);
    }

    private void loadFBNative() {
        com.facebook.ads.NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        AdmobApplication.admobApp.displayFBNativeLoadedAd(this, nativeAdLayout, findViewById(R.id.adbanner_fb_view));
    }

    private void loadFBInterstitial() {
        // A new interstitial object is created on every resume and replaces the field, once the
        // previous one is released.
        AdmobApplication.admobApp.FBInterstitialDestroy(interstitialAd);
        // The ad unit id comes from the shared AdmobApplication.adfbinterstial_id value.
        interstitialAd = new com.facebook.ads.InterstitialAd(this, AdmobApplication.adfbinterstial_id);
        final com.facebook.ads.InterstitialAdListener interstitialAdListener = new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The ad is shown only from onBackPressed, so dismissing it completes the back
                // navigation.
                BackScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        try {
            // Only non-purchasers request the ad, and any exception from the purchase check or the
            // load request is ignored.
            boolean premium = MyPurchase.IsPurchase();
            if (!premium) {
                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());
            }
        } catch (Exception ignore) {

        }
    }
}
