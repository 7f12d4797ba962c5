/*
 * Menu that opens the shared media screen for one of three app variants, after checking that the
 * matching package is installed. The chosen variant is passed in the "name" extra. On resume it
 * picks ads by AdmobApplication.Show_G_Ad. The Google path loads a native banner and an
 * interstitial after consent; the FB path loads a native ad and its own interstitial, held in
 * interstitialAd. A back press shows a loaded interstitial first, and where the user lands
 * afterwards depends on the network, as onBackPressed shows. onPause and onDestroy pause and free
 * the ads.
 */
package com.midevel.whatssaver.statusapp;

import android.annotation.SuppressLint;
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
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAdView;

public class Main_Menu_MainActivity extends AppCompatActivity {

    /**
     * FB interstitial owned by this activity. It is replaced on each online FB resume and freed in
     * onDestroy.
     */
    InterstitialAd interstitialAd;

    /**
     * overridePendingTransition(0, 0) removes the close animation.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The menu is finished after FolderActivity starts, so back from there does not return here.
     */
    private void NextScreen() {
        startActivity(new Intent(Main_Menu_MainActivity.this, FolderActivity.class));
        finish();
    }

    /**
     * Wa_all_media_Activity opens with name "whatsappB" only when the checked package is
     * installed; otherwise a long toast is shown. The two methods below follow the same pattern
     * with other packages and name values.
     */
    private void Open_bwa_screen() {
        if (Utils.appInstalledOrNot(this, "com.whatsapp.w4b")) {
            startActivity(new Intent(this, Wa_all_media_Activity.class).putExtra("name", "whatsappB"));
        } else {
            Toast.makeText(this, "Bussiness WhatsApp Not Installed!", Toast.LENGTH_LONG).show();
        }
    }

    private void Open_wa_screen() {
        if (Utils.appInstalledOrNot(this, "com.whatsapp")) {
            startActivity(new Intent(this, Wa_all_media_Activity.class).putExtra("name", "whatsapp"));
        } else {
            Toast.makeText(this, "WhatsApp Not Installed", Toast.LENGTH_LONG).show();
        }
    }

    private void Open_wagb_screen() {
        if (Utils.appInstalledOrNot(this, "com.gbwhatsapp")) {
            startActivity(new Intent(this, Wa_all_media_Activity.class).putExtra("name", "whatsappGB"));
        } else {
            Toast.makeText(this, "GB WhatsApp Not Installed!", Toast.LENGTH_LONG).show();
        }
    }

    private void loadFBInterstitial() {
        // The interstitial of an earlier resume is released before it is replaced.
        AdmobApplication.admobApp.FBInterstitialDestroy(interstitialAd);
        // A new ad object with the shared FB interstitial id replaces the one released just above.
        interstitialAd = new InterstitialAd(this, AdmobApplication.adfbinterstial_id);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissing the FB interstitial is what moves the user to FolderActivity, so
                // interstitialAd.show() in onBackPressed ends there.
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
            // When MyPurchase.IsPurchase() reports a purchase, no load is requested, so this
            // listener never fires for this instance. Load exceptions are swallowed.
            if (!MyPurchase.IsPurchase()) {
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            }
        } catch (Exception e) {

        }
    }

    private void loadFBNative() {
        AdmobApplication.admobApp.displayFBNativeLoadedAd(this,
                findViewById(R.id.native_banner_ad_container),
                findViewById(R.id.adbanner_fb_view));
    }

    private void loadInterstitial(ConsentSDK consentForm) {
        // createWallAd prepares the shared Google interstitial that onBackPressed later checks
        // with isAdLoaded.
        AdmobApplication.admobApp.createWallAd(this, consentForm);
    }

    private void loadNativeBanner(ConsentSDK consentForm) {
        try {
            @SuppressLint("InflateParams") NativeAdView adView = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.native_ad_unified, null);
            AdmobApplication.admobApp.displayNativeBannerLoadedAd(this,
                    findViewById(R.id.adnative_banner_view),
                    findViewById(R.id.adbanner_view), adView, consentForm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Google path closes the screen after the ad, or at once if none is loaded. The FB path
     * instead opens FolderActivity in its place, either after the ad or directly.
     */
    @Override
    public void onBackPressed() {
        // google ad
        if (AdmobApplication.Show_G_Ad) {
            if (AdmobApplication.admobApp != null) {
                // The callback is set before displayLoadedAd, so both dismissal and a failure to
                // show close the screen.
                if (AdmobApplication.admobApp.isAdLoaded()) {
                    //set the listener
                    AdmobApplication.admobApp.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            BackScreen();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            BackScreen();
                        }

                        // The shared mInterstitialAd is cleared once the ad is on screen; the
                        // dismissal callback still runs afterwards.
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            AdmobApplication.admobApp.mInterstitialAd = null;
                        }
                    });
                    AdmobApplication.admobApp.displayLoadedAd(this);
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        }
        // facebook ad
        else {
            if (AdmobApplication.admobApp != null) {
                if (AdmobApplication.admobApp.isFBAdLoaded(interstitialAd)) {
                    // Showing the ad defers navigation to onInterstitialDismissed, which calls
                    // NextScreen.
                    interstitialAd.show();
                } else {
                    NextScreen();
                }
            } else {
                NextScreen();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup exceptions are printed, and the tiles wired before the throw stay active.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main_menu);
            findViewById(R.id.rel_whatsapp).setOnClickListener(view -> {
                Open_wa_screen();
            });

            findViewById(R.id.rel_whatsappB).setOnClickListener(view -> {
                Open_bwa_screen();
            });

            findViewById(R.id.rel_whatsappG).setOnClickListener(view -> {
                Open_wagb_screen();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // FBInterstitialDestroy runs only if FBNativeDestroy returns normally, because the two
        // share one try.
        try {
            AdmobApplication.admobApp.NativeBannerDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AdmobApplication.admobApp.FBNativeDestroy();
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
            // The static reference is refreshed on every resume, before any ad call uses it.
            AdmobApplication.admobApp = (AdmobApplication) getApplication();
            if (InternetConnection.isOnline(this)) {
                if (AdmobApplication.Show_G_Ad) {
                    ConsentSDK consent = ConsentSDKInit.ConsentSDKinit(this);
                    // Both Google loads wait for the consent result, and the FB container is
                    // hidden inside the same callback.
                    consent.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                            try {
                                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                                loadNativeBanner(consent);
                                loadInterstitial(consent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_view));
                    loadFBNative();
                    // Each online FB resume builds a new interstitial and releases the previous
                    // one first.
                    loadFBInterstitial();
                }
            } else {
                // When offline, both containers are hidden and no interstitial is loaded, so
                // onBackPressed falls through to its no-ad branches.
                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_view));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
