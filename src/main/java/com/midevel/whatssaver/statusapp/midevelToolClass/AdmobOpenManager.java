/*
 * Shows an app-open full-screen ad each time the whole app comes to the foreground, unless the pro
 * flag is set. The constructor hooks one instance into both the per-activity callbacks and the
 * process lifecycle. The activity callbacks keep currentActivity on the most recently started or
 * resumed screen. The process start event calls showAdIfAvailable, which either shows the cached
 * ad on that screen or calls fetchAd to load one into appOpenAd and stamp loadTime. isAdAvailable
 * gates both paths, and the dismiss callback clears the used ad and starts the next load.
 */
package com.midevel.whatssaver.statusapp.midevelToolClass;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.midevel.whatssaver.statusapp.SplashActivity;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AdmobOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so every instance shares it; it is set when the ad actually appears and cleared on
     * dismissal, which blocks a second show while one is on screen.
     */
    private static boolean isShowingAd = false;
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;
    private final AdmobApplication myApplication;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private long loadTime = 0;

    public AdmobOpenManager(AdmobApplication myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Compares elapsed milliseconds with the limit; for 4 hours the limit is 4 × 3,600,000 =
     * 14,400,000 ms. While loadTime is still 0 the elapsed time is the whole clock value, so the
     * check fails.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        return new Date().getTime() - loadTime < numHours * DateUtils.HOUR_IN_MILLIS;
    }

    public void fetchAd() {
        // A cached ad that is still usable is kept rather than replaced by a new load.
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = new Date().getTime();
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        };
        // The request is built with whatever currentActivity holds at call time.
        AdRequest request = ConsentSDK.getAdRequest(currentActivity);
        AppOpenAd.load(myApplication, AdmobApplication.adappopen_id, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Returns true only when the pro flag is off, an ad is cached, it loaded under 4 hours ago,
     * and a screen other than the splash screen is current. For example, a fresh cached ad while
     * the splash screen is current gives false, so showAdIfAvailable calls fetchAd, which then
     * starts a new load.
     */
    public boolean isAdAvailable() {
        boolean check = false;
        if (MyPurchase.IsPurchase()){
            return false;
        } else if (appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4L)) {
            if (this.currentActivity != null && this.currentActivity != SplashActivity.mSplashActivity) {
                check = true;
            }
            return check;
        }
        return false;
    }

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        // A screen destroyed after the next one resumed leaves the current activity as it is.
        if (this.currentActivity == activity) {
            this.currentActivity = null;
        }
    }

    public void onActivityPaused(@NonNull Activity activity) {
    }

    public void onActivityResumed(@NonNull Activity activity) {
        this.currentActivity = activity;
    }

    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    /**
     * Both start and resume record the screen, so currentActivity follows the latest one to become
     * visible.
     */
    public void onActivityStarted(@NonNull Activity activity) {
        this.currentActivity = activity;
    }

    public void onActivityStopped(@NonNull Activity activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    public void showAdIfAvailable() {
        // Any state other than a ready ad falls through to fetchAd, which itself returns early if
        // a cached ad still passes isAdAvailable.
        if (isShowingAd || !isAdAvailable()) {
            fetchAd();
            return;
        }
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            public void onAdDismissedFullScreenContent() {
                // Clearing the used ad first makes isAdAvailable report false, so fetchAd really
                // requests a new one.
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            public void onAdFailedToShowFullScreenContent(AdError adError) {
            }

            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }
        };
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // The target is the screen recorded by the activity callbacks, which isAdAvailable has
        // just checked is non-null.
        appOpenAd.show(this.currentActivity);
    }
}
