/*
 * Runs the launch screen. It makes sure storage access is granted, then fetches an ad
 * configuration as JSON with Volley and stores the ad unit ids and the network choice in
 * AdmobApplication's static fields. After that it opens MainActivity, either at once or under a
 * Google or Facebook interstitial. The permission callbacks lead to Go_Next_Screen, whose Volley
 * handlers post messages to mHandler: message 0 runs consent and then goToMainwithad, and message
 * 1 goes straight on. The flag waitingForAd is shared by every delayed fallback and ad callback,
 * and goToAppMain clears it, so the first path to navigate wins and later timers do nothing.
 */
package com.midevel.whatssaver.statusapp;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midevel.whatssaver.statusapp.midevelToolClass.AdmobApplication;
import com.midevel.whatssaver.statusapp.midevelToolClass.ConsentSDKInit;
import com.midevel.whatssaver.statusapp.midevelToolClass.InternetConnection;
import com.midevel.whatssaver.statusapp.midevelToolClass.MyPurchase;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Set from getApplication() in onCreate and used by the Facebook ad listener and by onDestroy,
     * so onCreate must run before either.
     */
    public static AdmobApplication s_admobApp;
    @SuppressLint("StaticFieldLeak")
    public static Activity mSplashActivity;
    /**
     * Request code for the runtime read and write request below Android R, kept apart from 1002,
     * which is used for the all-files settings screen.
     */
    private static final int PERMISSION_REQUEST_CODE = 1007;
    public InterstitialAd mInterstitialAd;
    ConsentSDK consentSdk;
    com.facebook.ads.InterstitialAd fbInterstitialAd;
    RequestQueue requestQueue;

    /**
     * True while an interstitial is being waited for. Each delayed fallback checks it before
     * navigating, and goToAppMain and the ad load handlers clear it, so only the first path that
     * reaches navigation opens MainActivity.
     */
    boolean waitingForAd = false;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if (InternetConnection.isOnline(SplashActivity.this)) {
                        // Consent is set up only here, after the ad ids are stored, and this
                        // instance is the one later handed to LoadAd.
                        SplashActivity.this.consentSdk = ConsentSDKInit.ConsentSDKinit(SplashActivity.this);

                        SplashActivity.this.consentSdk.checkConsent(new ConsentSDK.ConsentCallback() {
                            @Override
                            public void onResult(boolean isPersonalized) {
                                // The consent outcome is not used here; the ad path runs for both
                                // personalized and non-personalized results.
                                SplashActivity.this.goToMainwithad();
                            }
                        });
                    } else {
                        // Connectivity can drop between the request and this message, so an
                        // offline user still reaches MainActivity after three seconds, without any
                        // ad.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> goToAppMain(true), 3000L);
                    }

                    break;
                case 1:
                    // A failed request skips consent and ads and opens MainActivity at once.
                    SplashActivity.this.goToAppMain(true);
                    break;
                default:
                    break;
            }
        }
    };

    private void GetAppListVolleyProcess() {
        // Dropping the cached entry for the link makes Volley go to the network instead of serving
        // an earlier response, so changed ad ids are picked up on each launch.
        requestQueue.getCache().remove(AdmobApplication.App_Ad_Id_Link);

        StringRequest volleyRequest = new StringRequest(Request.Method.GET, AdmobApplication.App_Ad_Id_Link, response -> {
            JSONObject obj = null;
            JSONArray jsonarray = null;
            try {
                obj = new JSONObject(response);
            } catch (Exception e) {
                Log.e("JSON", e.toString());
            }

            if (obj == null) {
                SplashActivity.this.mHandler.sendMessage(SplashActivity.this.mHandler.obtainMessage(99));
            }

            if (obj != null) {
                jsonarray = obj.optJSONArray("ad_id");
            }

            if (jsonarray == null) {
                SplashActivity.this.mHandler.sendMessage(SplashActivity.this.mHandler.obtainMessage(99));
            }

            if (jsonarray != null) {
                // Each element overwrites the same static fields, so with two entries the values
                // of the second one, at index 1, are the ones kept. An empty array leaves the
                // fields as they were.
                for (int i = 0; i < jsonarray.length(); ++i) {
                    JSONObject c = jsonarray.optJSONObject(i);

                    String gAd = c.optString("g_ad");
                    String fbAd = c.optString("fb_ad");

                    // optString yields an empty string for a missing key, so any g_ad value other
                    // than "1", including none, selects the Facebook path in goToMainwithad.
                    if (gAd.equals("1")) {
                        AdmobApplication.Show_G_Ad = true;
                    } else {
                        AdmobApplication.Show_G_Ad = false;
                    }

                    String adPubId = c.optString("adpub_id");
                    String adAppId = c.optString("adapp_id");
                    String adAppOpenId = c.optString("adappopen_id");
                    String adBannerId = c.optString("adbanner_id");
                    String adBannerRectId = c.optString("adbanner_rect_id");
                    String adInterstialId = c.optString("adinterstial_id");
                    String adNativebannerId = c.optString("adnativebanner_id");
                    String adFbbannerId = c.optString("adfbbanner_id");
                    String adFbinterstialId = c.optString("adfbinterstial_id");
                    String adFbnativeId = c.optString("adfbnative_id");
                    String adfbnativebannerId = c.optString("adfbnative_banner_id");
                    String adfbrectbannerId = c.optString("adfbrectangle_banner_id");

                    AdmobApplication.adpub_id = adPubId;
                    AdmobApplication.adapp_id = adAppId;
                    AdmobApplication.adappopen_id = adAppOpenId;
                    AdmobApplication.adbanner_id = adBannerId;
                    AdmobApplication.adbanner_rect_id = adBannerRectId;
                    AdmobApplication.adinterstial_id = adInterstialId;
                    AdmobApplication.adnativebanner_id = adNativebannerId;
                    AdmobApplication.adfbbanner_id = adFbbannerId;
                    AdmobApplication.adfbinterstial_id = adFbinterstialId;
                    AdmobApplication.adfbnative_id = adFbnativeId;
                    AdmobApplication.adfbnative_banner_id = adfbnativebannerId;
                    AdmobApplication.adfbrectangle_banner_id = adfbrectbannerId;
                }
            }

            // Message 0 is sent after every parse outcome, so the consent and ad flow runs with
            // whatever ids the fields hold at this point.
            SplashActivity.this.mHandler.sendMessage(SplashActivity.this.mHandler.obtainMessage(0));
        }, error -> {
            VolleyLog.d("JSON", "Error: " + error.getMessage());
            // Any network or HTTP error sends message 1, which goes straight to MainActivity.
            SplashActivity.this.mHandler.sendMessage(SplashActivity.this.mHandler.obtainMessage(1));
        });

        // Adding request to volley request queue
        requestQueue.add(volleyRequest);
    }

    /**
     * Entry point once storage access is granted; it is reached from onCreate, onActivityResult
     * and onRequestPermissionsResult.
     */
    private void Go_Next_Screen() {
        if (InternetConnection.isOnline(SplashActivity.this)) {
            GetAppListVolleyProcess(); //New Get JSON data using by Volley.
        } else {
            // Offline, the configuration is not fetched and MainActivity opens after a three
            // second pause.
            new Handler(Looper.getMainLooper()).postDelayed(() -> goToAppMain(true), 3000L);
        }
    }
    private void LoadAd(ConsentSDK consentSdk) {
        // Create the InterstitialAd and set it up.
        this.waitingForAd = true;
        // Loads with the Google interstitial id stored from the configuration response.
        // waitingForAd was set just before, so the fallbacks and onAdLoaded know an ad is pending.
        InterstitialAd.load(this, AdmobApplication.adinterstial_id, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                SplashActivity.this.mInterstitialAd = null;
                // After a failed load, MainActivity opens three seconds later unless another path
                // has already navigated.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (SplashActivity.this.waitingForAd)
                        SplashActivity.this.goToAppMain(true);
                }, 3000L);

            }

            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                SplashActivity.this.mInterstitialAd = interstitialAd;
                if (SplashActivity.this.mInterstitialAd != null) {
                    // If the 15 second timer has already opened MainActivity, waitingForAd is
                    // false and the late ad is not shown.
                    if (SplashActivity.this.waitingForAd) {
                        SplashActivity.this.waitingForAd = false;
                        // MainActivity starts first but the splash is kept, so the interstitial
                        // shows over it and the user lands in MainActivity once the ad is
                        // dismissed and the splash finishes.
                        SplashActivity.this.goToAppMain(false);
                        SplashActivity.this.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                                // On the ad path the splash is closed only here, since
                                // goToAppMain(false) left it running.
                                SplashActivity.this.finish();

                            }

                            public void onAdShowedFullScreenContent() {
                                // The reference is dropped once the ad has shown, so the same ad
                                // object is not shown again.
                                SplashActivity.this.mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");

                            }
                        });
                        SplashActivity.this.mInterstitialAd.show(SplashActivity.this);
                        // Turns off the transition animation so the switch to the ad is immediate.
                        SplashActivity.this.overridePendingTransition(0, 0);
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }
                }

            }
        });
    }

    private void LoadFBAd() {
        // Create the InterstitialAd and set it up.
        this.fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, AdmobApplication.adfbinterstial_id);

        InterstitialAdListener  adListener = new InterstitialAdListener() {
            public void onInterstitialDismissed(Ad ad) {
                // As on the Google path, the splash finishes only once the ad is dismissed.
                SplashActivity.this.finish();

            }

            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (SplashActivity.this.waitingForAd)
                        SplashActivity.this.goToAppMain(true);
                }, 3000L);
            }

            public void onAdLoaded(Ad ad) {
                // The ad is checked through the application object before it is shown. If that
                // check fails, nothing happens here and the 15 second timer opens MainActivity.
                if (SplashActivity.s_admobApp.isFBAdLoaded(SplashActivity.this.fbInterstitialAd)) {
                    if (SplashActivity.this.waitingForAd) {
                        SplashActivity.this.waitingForAd = false;
                        SplashActivity.this.goToAppMain(false);

                        SplashActivity.this.fbInterstitialAd.show();
                        SplashActivity.this.overridePendingTransition(0, 0);
                    }
                }
            }

            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        };
        try {
            // When MyPurchase.IsPurchase() returns true, no ad is requested and no listener
            // callback runs, so the 15 second timer from goToMainwithad opens MainActivity.
            // Exceptions from the load are caught and leave that timer as the only path.
            if (!MyPurchase.IsPurchase()) {
                this.fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());
            }
        }catch (Exception e){

        }

        // Set after the load call, so the flag is true and the delayed fallbacks still navigate if
        // no callback arrives.
        this.waitingForAd = true;
    }

    private boolean checkPermission() {
        // From Android R the check is all-files access; below it, both the read and the write
        // permission must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int result = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
            int result1 = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * finishSplash true finishes the splash; false keeps it alive until the interstitial is
     * dismissed.
     * Clearing waitingForAd cancels every pending delayed navigation.
     */
    private void goToAppMain(boolean finishSplash) {

        waitingForAd = false;
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        if (finishSplash) {
            finish();
        }
    }

    /**
     * The 15 second timer caps the wait: if neither ad network has navigated by then, MainActivity
     * opens and the splash finishes.
     */
    private void goToMainwithad() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (SplashActivity.this.waitingForAd)
                goToAppMain(true);
        }, 15000);

        // Show_G_Ad was set from g_ad in the configuration response.
        if (AdmobApplication.Show_G_Ad) {
            LoadAd(consentSdk);
        } else {
            LoadFBAd();
        }
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // Opens the all-files access screen for this package. If that intent throws, the
                // catch opens the general list of apps with that access instead, and both return
                // through onActivityResult with code 1002.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, 1002);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 1002);
            }
        } else {
            // Below R the two permissions are asked for at run time, and the answer reaches
            // onRequestPermissionsResult in this order.
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not read; whether access was granted is asked again from Environment. If
        // access is still denied, a toast is shown and the splash stays open with no further
        // request.
        if (requestCode == 1002 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                Go_Next_Screen();
            } else {
                Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();

        mSplashActivity = null;
        // After finishing, the process is killed and the JVM exited, so nothing of the app keeps
        // running once the user backs out of the splash.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());

        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // s_admobApp and requestQueue are set before the permission check, since Go_Next_Screen
        // may run right away and needs the queue.
        s_admobApp = (AdmobApplication) getApplication();
        requestQueue = Volley.newRequestQueue(SplashActivity.this);
        mSplashActivity = SplashActivity.this;

        if (checkPermission()) {
            Go_Next_Screen();
        } else {
            requestPermission();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSplashActivity = null;
        // Releases the Facebook interstitial through the application object.
        s_admobApp.FBInterstitialDestroy(fbInterstitialAd);
        // The queue of this splash is stopped with it, so its dispatcher threads end.
        requestQueue.stop();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denied answer shows a toast and leaves the splash open. An empty result, as when the
        // request is interrupted, is ignored.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            // Results follow the order of the request, read first and then write.
            boolean readGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean writeGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (readGranted && writeGranted) {
                Go_Next_Screen();
            } else {
                Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
