/*
 * Shows saved images and saved videos from one folder in two tabs of a ViewPager. The folder comes
 * from the "foldername" intent extra and is written to the shared Constants.saved_path before the
 * two fragments are created. The static saved_status_activity exposes the live instance to other
 * code until it is destroyed. On resume, a Google or FB banner is loaded according to
 * AdmobApplication.Show_G_Ad; FB banners are paused and freed along with the activity.
 */
package com.midevel.whatssaver.statusapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.midevel.whatssaver.statusapp.midevelToolClass.AdmobApplication;
import com.midevel.whatssaver.statusapp.midevelToolClass.ConsentSDKInit;
import com.midevel.whatssaver.statusapp.midevelToolClass.InternetConnection;
import com.midevel.whatssaver.statusapp.midevel_adapter.ViewPagerSavedAdapter;
import com.midevel.whatssaver.statusapp.midevel_fragment.SavedImageFragment;
import com.midevel.whatssaver.statusapp.midevel_fragment.SavedVideosFragment;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class SavedStatuesActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance until it is destroyed.
     */
    public static Activity saved_status_activity;
    TabLayout tabLayout;
    ViewPager viewPager;
    Intent intent;
    ArrayList<String> itemList;
    /**
     * Stays null when the intent lacks "foldername", and that null is then written to
     * Constants.saved_path.
     */
    String savedPath;
    String folderName;


    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }

    private void SetContentView() {
        try {
            setContentView(R.layout.activity_saved_statuses);
            // Set before the rest of setup, so the static holds this instance even if a later step
            // throws.
            saved_status_activity = this;
            // Installs thread and VM policies with no checks enabled, so no StrictMode violations
            // are detected from here on.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().build();
            StrictMode.setThreadPolicy(policy);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            itemList = new ArrayList<>();
            intent = getIntent();
            if (intent.hasExtra("foldername")) {
                folderName = intent.getStringExtra("foldername");
                savedPath = folderName;
            }
            // Written before the fragments below are created and added.
            Constants.saved_path = savedPath;
            viewPager = findViewById(R.id.viewPager_wa);
            tabLayout = findViewById(R.id.tab_layout_wa);
            // With only two tabs, a limit of 2 keeps both fragments alive while switching between
            // them.
            viewPager.setOffscreenPageLimit(2);
            ViewPagerSavedAdapter viewPagerAdapter = new ViewPagerSavedAdapter(getSupportFragmentManager());
            viewPagerAdapter.addTabs(Constants.tab_images, new SavedImageFragment());
            viewPagerAdapter.addTabs(Constants.tab_videos, new SavedVideosFragment());
            viewPager.setAdapter(viewPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void loadBanner() {
        AdmobApplication.admobApp.displayBannerLoadedAd(this, findViewById(R.id.adbanner_view));
    }

    private void loadFBBanner() {
        AdmobApplication.admobApp.displayFBBannerLoadedAd(this,
                findViewById(R.id.adbanner_fb_view),
                findViewById(R.id.fb_banner_container));
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; BackScreen afterwards also suppresses
        // the close animation.
        super.onBackPressed();
        BackScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView();
    }

    @Override
    public void onDestroy() {
        try {
            AdmobApplication.admobApp.FBBannerDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The static is cleared only if it still points to this instance, so a newer instance that
        // already replaced it is kept.
        if (saved_status_activity == this) {
            saved_status_activity = null;
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            AdmobApplication.admobApp.FBBannerPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static ad reference is reassigned first, because both banner paths and the offline
        // branch use it.
        try {
            AdmobApplication.admobApp = (AdmobApplication) getApplication();
            if (InternetConnection.isOnline(this)) {
                // The Google banner loads only after the consent callback; the FB banner loads at
                // once after hiding the Google container.
                if (AdmobApplication.Show_G_Ad) {
                    ConsentSDK consent = ConsentSDKInit.ConsentSDKinit(this);
                    consent.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                            try {
                                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                                loadBanner();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_view));
                    loadFBBanner();
                }
            } else {
                // When offline, both banner containers are hidden and nothing loads.
                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_view));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
