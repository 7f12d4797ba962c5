/*
 * Lists the how-to steps from a string-array resource in a RecyclerView through CustomAdapter. It
 * runs the same ad lifecycle as FolderActivity: onResume chooses the Google or Facebook path and
 * hides the other banner, and onPause and onDestroy pause and release through the shared
 * AdmobApplication instance. Back handling differs by network. On the Google path it returns to
 * the previous screen after the interstitial or at once. On the Facebook path, dismissing the
 * interstitial, or having none loaded, opens FolderActivity in place of this screen.
 */
package com.midevel.whatssaver.statusapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midevel.whatssaver.statusapp.midevelToolClass.AdmobApplication;
import com.midevel.whatssaver.statusapp.midevelToolClass.ConsentSDKInit;
import com.midevel.whatssaver.statusapp.midevelToolClass.InternetConnection;
import com.midevel.whatssaver.statusapp.midevelToolClass.MyPurchase;
import com.midevel.whatssaver.statusapp.midevel_adapter.CustomAdapter;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public class HowToDownloadActivity extends Activity {
    CustomAdapter adapter;
    RecyclerView recyclerView;
    Activity activity;
    /**
     * Null until a Facebook-path resume creates it, so onBackPressed and onDestroy can pass null
     * to the shared helpers.
     */
    com.facebook.ads.InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_how_to_download);
        activity = this;


        recyclerView = findViewById(R.id.rvInstructions);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is built once in onCreate; the adapter gets one entry per resource line.
        adapter = new CustomAdapter(generateData());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Copies the resource lines in their resource order into a new list: an array of three strings
     * gives three rows, and an empty array gives an empty list and an empty RecyclerView.
     */
    private List<String> generateData() {
        List<String> list = new ArrayList<>();
        String[] lines = getResources().getStringArray(R.array.howtouse);
        for (String line : lines) {
            list.add(line);
        }
        return list;
    }

    @Override
    public void onBackPressed() {
        // The Google branch always ends in BackScreen, while the Facebook branch below ends in
        // NextScreen.
        if (AdmobApplication.Show_G_Ad) {
            if (AdmobApplication.admobApp != null && AdmobApplication.admobApp.isAdLoaded()) {
                // Set just before display so the ad's dismissal or failure to show finishes this
                // screen.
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
                        // Clears the shared interstitial after it has been shown, for every screen
                        // that reads it.
                        AdmobApplication.admobApp.mInterstitialAd = null;
                    }
                });
                AdmobApplication.admobApp.displayLoadedAd(this);
            } else {

                BackScreen();
            }
        } else {
            if (AdmobApplication.admobApp != null && AdmobApplication.admobApp.isFBAdLoaded(interstitialAd)) {
                interstitialAd.show();
            } else {

                // With no Facebook ad loaded, back opens FolderActivity rather than returning to
                // the previous screen.
                NextScreen();
            }
        }
    }

    private void BackScreen() {
        // The zero transitions remove the exit animation.
        finish();
        overridePendingTransition(0, 0);
    }

    private void NextScreen() {
        // Leads to FolderActivity, which takes this screen's place, not back to the previous
        // screen.
        startActivity(new Intent(this, FolderActivity.class));
        // Finishing after the start removes this screen from the back stack, so backing out of
        // FolderActivity does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // admobApp is set only in onResume; the catches keep destruction going if it is still
            // null.
            AdmobApplication.admobApp.NativeBannerDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AdmobApplication.admobApp.FBNativeDestroy();
            // Skipped if FBNativeDestroy throws, since both share one try.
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
            // Every ad call in this class reads this static reference, which is refreshed on each
            // resume.
            AdmobApplication.admobApp = (AdmobApplication) this.getApplication();
            if (InternetConnection.isOnline(this)) {
                if (AdmobApplication.Show_G_Ad) {
                    // Google ads are requested only after the consent result arrives, regardless
                    // of its value.
                    ConsentSDK consentSDK = ConsentSDKInit.ConsentSDKinit(this);
                    consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isConsent) {
                            try {
                                // Only the container of the network in use stays visible; offline
                                // both are hidden.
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
            // Inflated without a parent, then passed to the shared helper with the placeholder and
            // banner containers it fills.
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
            AdmobApplication.admobApp.displayNativeBannerLoadedAd(this, findViewById(R.id.adnative_banner_view), findViewById(R.id.adbanner_view), adView, consentSDK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadInterstitial(ConsentSDK consentSDK) {
        // Loading goes through the shared instance, so the ad that onBackPressed checks lives in
        // AdmobApplication, not in this screen.
        AdmobApplication.admobApp.createWallAd(this, consentSDK);
    }

    private void loadFBNative() {
        com.facebook.ads.NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        AdmobApplication.admobApp.displayFBNativeLoadedAd(this, nativeAdLayout, findViewById(R.id.adbanner_fb_view));
    }

    private void loadFBInterstitial() {
        // Recreated on each resume, replacing the previous one, which is released first.
        AdmobApplication.admobApp.FBInterstitialDestroy(interstitialAd);
        interstitialAd = new com.facebook.ads.InterstitialAd(this, AdmobApplication.adfbinterstial_id);
        final com.facebook.ads.InterstitialAdListener interstitialAdListener = new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissing the Facebook interstitial opens FolderActivity, just as a back press
                // does when no ad is loaded.
                NextScreen();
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
            // Purchasers skip the request; any exception from the check or the load is ignored.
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
