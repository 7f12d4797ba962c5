/*
 * An about screen with cards to rate the app, share it, buy ad removal, open the privacy policy
 * and update ad consent, with ads shown around it. onResume stores the shared AdmobApplication in
 * the static admobApp field and, when online, loads either Google or Facebook ads depending on
 * Show_G_Ad; onBackPressed then shows that network's loaded interstitial and closes the screen
 * after it is dismissed. The buy card drives a BillingClient built in onCreate, and
 * onPurchasesUpdated records results through MyPurchase and hides the card. onPause and onDestroy
 * pause and release the ad objects.
 */
package com.midevel.whatssaver.statusapp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.midevel.whatssaver.statusapp.midevelToolClass.AdmobApplication;
import com.midevel.whatssaver.statusapp.midevelToolClass.ConsentSDKInit;
import com.midevel.whatssaver.statusapp.midevelToolClass.InternetConnection;
import com.midevel.whatssaver.statusapp.midevelToolClass.MyPurchase;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RatingDialogListener lets the rating dialog opened from the rate card report back here, and
 * PurchasesUpdatedListener receives results from the billing flow started in InAppDialog.
 */
public class AppInformation extends AppCompatActivity implements RatingDialogListener, PurchasesUpdatedListener {

    /**
     * Built and connected in onCreate; the buy button queries product details and launches the
     * purchase through it, and onPurchasesUpdated passes it on to MyPurchase.handlePurchase.
     */
    private BillingClient mBillingClient;

    /**
     * Facebook exit ad used when Show_G_Ad is false; replaced on each loadFBInterstitial call and
     * released in onDestroy.
     */
    InterstitialAd fbInterstitialAd;


    /**
     * Closes the screen with no exit animation; every back path ends here, whether or not an exit
     * ad was shown.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Hides only the ad-free card so a user who already owns the purchase is not offered it again;
     * ad slots are handled elsewhere.
     */
    private void HideViews() {

        findViewById(R.id.cv_ad_free).setVisibility(View.GONE);

    }

    /**
     * Run from the consent card: asks for ad consent again, then reloads the Google native banner
     * and interstitial under the new choice. Does nothing offline or when Google ads are off.
     */
    private void UpdateGDPR() {

        if (InternetConnection.isOnline(AppInformation.this)) {

            if (AdmobApplication.Show_G_Ad) {

                ConsentSDK consentSdk = ConsentSDKInit.ConsentSDKinit(AppInformation.this);

                consentSdk.requestConsent(new ConsentSDK.ConsentStatusCallback() {
                    @Override
                    public void onResult(boolean isRequestLocationInEea, int consentStatus) {

                        // Used only for the log line; a status other than -1, 0 or 1 leaves it
                        // empty.
                        String consentStatusString = "";

                        switch (consentStatus) {
                            case -1:

                                consentStatusString = "Error accrued";

                                break;
                            case 1:

                                consentStatusString = "Personalized";

                                break;
                            case 0:

                                consentStatusString = "Non-Personalize";

                                break;
                        }

                        Log.v("choice", consentStatusString);

                        // A fresh instance is built inside the callback and shadows the outer one;
                        // it is the one handed to the ad loaders below.
                        ConsentSDK consentSdk = ConsentSDKInit.ConsentSDKinit(AppInformation.this);

                        // Runs only after the consent request has finished, so the ads loaded in
                        // its callback use the status the user just chose.
                        consentSdk.checkConsent(new ConsentSDK.ConsentCallback() {
                            @Override
                            public void onResult(boolean isRequestLocationInEea) {

                                loadNativeBanner(consentSdk);

                                loadInterstitial(consentSdk);

                            }
                        });

                    }
                });
            }
        }

    }

    /**
     * Builds a new Facebook interstitial on every call, releasing the previous one. Dismissing it
     * leaves the screen, so it serves as the exit ad on the non-Google path.
     */
    private void loadFBInterstitial() {
        // Releases the previous ad before the field is overwritten, so repeated onResume calls do
        // not keep old instances alive.
        AdmobApplication.admobApp.FBInterstitialDestroy(fbInterstitialAd);

        fbInterstitialAd = new InterstitialAd(this, AdmobApplication.adfbinterstial_id);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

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

        // Loads only while no purchase is recorded; exceptions from the purchase check or the load
        // are swallowed so the screen still opens.
        try {
            if (!MyPurchase.IsPurchase()) {

                fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            }
        } catch (Exception ignored) {

        }


    }

    /**
     * Shows the Facebook native ad; onResume hides the Google banner view before calling this.
     */
    private void loadFBNative() {

        AdmobApplication.admobApp.displayFBNativeLoadedAd(this, findViewById(R.id.native_banner_ad_container), findViewById(R.id.adbanner_fb_view));

    }

    /**
     * Hands the consent state to createWallAd on the shared application object; onBackPressed
     * later shows admobApp.mInterstitialAd when isAdLoaded is true.
     */
    private void loadInterstitial(ConsentSDK consentSdk) {

        AdmobApplication.admobApp.createWallAd(this, consentSdk);

    }

    private void loadNativeBanner(ConsentSDK consentSdk) {

        try {

            // Inflated with no parent and passed, together with the two banner containers, to
            // displayNativeBannerLoadedAd; failures are only printed, so the screen works without
            // the banner.
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);

            AdmobApplication.admobApp.displayNativeBannerLoadedAd(this, findViewById(R.id.adnative_banner_view), findViewById(R.id.adbanner_view), adView, consentSdk);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Confirmation dialog for the ad-removal product: confirming queries details for the single
     * product code and launches billing for the matching entry, and the outcome arrives in
     * onPurchasesUpdated.
     */
    public void InAppDialog(Context context) {

        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inapp_dialog);

        Button dialogButtonAdd = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button dialogButtonClose = dialog.findViewById(R.id.dialog_conform_btn_no);

        final TextView txtheader = dialog.findViewById(R.id.dialog_conform_txt_header);
        final TextView txtmessage = dialog.findViewById(R.id.dialog_conform_txt_message);


        txtheader.setText("Confirm Your In-App Purchase");
        txtmessage.setText("With purchasing this item Northwind ads from application will be removed.");


        dialogButtonAdd.setText("BUY");
        dialogButtonClose.setText("Cancel");


        dialogButtonAdd.setOnClickListener(v -> {
            try {

                List<String> skuList = new ArrayList<>();
                skuList.add(AdmobApplication.Appinapp_product_code);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                // Asynchronous: the dialog is dismissed below before this callback runs, and the
                // loop launches the flow only for an entry whose code equals the requested one.
                mBillingClient.querySkuDetailsAsync(params.build(), (result, skuDetails) -> {

                    for (SkuDetails skuDet : skuDetails) {

                        String sku = skuDet.getSku();

                        if (AdmobApplication.Appinapp_product_code.equals(sku)) {

                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDet)
                                    .build();
                            mBillingClient.launchBillingFlow(this, flowParams).getResponseCode();

                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();

            }

            // Dismissed whether or not the query could be started.
            dialog.dismiss();

        });

        dialogButtonClose.setOnClickListener(v -> dialog.dismiss());

        dialog.show();

    }

    /**
     * Back shows the loaded exit interstitial of the active network and finishes only after it is
     * dismissed, or for Google also when it fails to show; with no loaded ad it finishes at once.
     */
    @Override
    public void onBackPressed() {

        if (AdmobApplication.Show_G_Ad) {

            if (AdmobApplication.admobApp != null && AdmobApplication.admobApp.isAdLoaded()) {

                // The callback is set before displayLoadedAd so that both dismissal and a show
                // failure end in BackScreen.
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
                        // Cleared once shown so the same interstitial object is not shown a second
                        // time.
                        AdmobApplication.admobApp.mInterstitialAd = null;

                    }
                });

                AdmobApplication.admobApp.displayLoadedAd(this);

            } else {

                BackScreen();
            }

        } else {

            // The listener set in loadFBInterstitial finishes the screen when this ad is
            // dismissed, so nothing more is needed here.
            if (AdmobApplication.admobApp != null && AdmobApplication.admobApp.isFBAdLoaded(fbInterstitialAd)) {

                fbInterstitialAd.show();


            } else {

                BackScreen();

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_information);

        // setListener routes purchase results to onPurchasesUpdated; the connection callbacks are
        // empty, so nothing reconnects after a disconnect.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });


        // The consent card is offered only to users the consent SDK places inside the EEA.
        if (ConsentSDK.isUserLocationWithinEea(this)) {

            findViewById(R.id.cv_consent_free).setVisibility(View.VISIBLE);

        } else {

            findViewById(R.id.cv_consent_free).setVisibility(View.GONE);
        }

        // These handlers read AdmobApplication.admobApp at click time; onResume assigns it, and it
        // runs before the user can click.
        findViewById(R.id.cv_rate_us).setOnClickListener(v -> AdmobApplication.admobApp.Rate_App_showDialog(AppInformation.this));

        findViewById(R.id.cv_share_us).setOnClickListener(v -> AdmobApplication.admobApp.ShareApp(AppInformation.this));

        findViewById(R.id.cv_ad_free).setOnClickListener(v -> InAppDialog(AppInformation.this));

        findViewById(R.id.cv_privacy_policy).setOnClickListener(v -> AdmobApplication.admobApp.PrivacyApp(AppInformation.this));

        findViewById(R.id.cv_consent_free).setOnClickListener(v -> UpdateGDPR());


        // Hides the purchase card at start when MyPurchase already records a purchase; onResume
        // checks again through ProVersion.
        try {

            if (MyPurchase.IsPurchase()) {
                HideViews();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Releases both native ads and the Facebook interstitial; the Google banner has its own try
     * block so a failure there does not skip the Facebook cleanup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            AdmobApplication.admobApp.NativeBannerDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            AdmobApplication.admobApp.FBNativeDestroy();

            AdmobApplication.admobApp.FBInterstitialDestroy(fbInterstitialAd);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onNegativeButtonClicked() {

    }

    @Override
    public void onNeutralButtonClicked() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow takes the same exit-ad path as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses both native ads, each in its own try block so one failure does not stop the other.
     */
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

    /**
     * Any positive choice, whatever the rating or comment, goes straight to RateApp; negative and
     * neutral choices do nothing.
     */
    @Override
    public void onPositiveButtonClicked(int rate, String comment) {

        AdmobApplication.admobApp.RateApp(AppInformation.this);

    }

    /**
     * On OK, each purchase goes to MyPurchase.handlePurchase and the card is hidden once
     * IsPurchase reports true; an OK result with a null list does nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {

                MyPurchase.handlePurchase(mBillingClient, purchase);

                try {

                    if (MyPurchase.IsPurchase()) {
                        HideViews();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }



        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

            // Nothing to do when the user cancels the purchase.

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            // ITEM_ALREADY_OWNED means the product was bought before, so the pro flag is set
            // directly and the card hidden without any purchase object.
            try {

                MyPurchase.SetPro(true);

                if (MyPurchase.IsPurchase()) {
                    HideViews();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {

            // Refreshed each time the screen comes to the front; every other ad call on this
            // screen goes through this static reference.
            AdmobApplication.admobApp = (AdmobApplication) getApplication();


            // Online with Google ads: hide the Facebook banner view and load Google ads after
            // consent is checked. Online without: hide the Google banner view and load Facebook
            // ads. Offline: hide both views and load nothing.
            if (InternetConnection.isOnline(this)) {

                if (AdmobApplication.Show_G_Ad) {

                    ConsentSDK consentSdk = ConsentSDKInit.ConsentSDKinit(AppInformation.this);

                    consentSdk.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isRequestLocationInEea) {

                            try {

                                // Native Banner FB
                                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));

                                loadNativeBanner(consentSdk);

                                loadInterstitial(consentSdk);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                } else {

                    // Native Banner
                    AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_view));

                    loadFBNative();

                    loadFBInterstitial();

                }

            } else {

                // Native Banner FB
                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));

                // Native Banner
                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_view));


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In its own try block so the ad-free card is still hidden if the ad setup above threw.
        try {

            if (AdmobApplication.admobApp.ProVersion()) {
                HideViews();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
