/*
 * Shows saved-status media for one messaging app in two swipeable tabs, images and videos, chosen
 * by the "name" extra of the starting intent. onCreate reads the extra and calls
 * Utils.createFileFolder, then initViews builds the pager and the tab strip. Each time the screen
 * resumes, a banner is loaded. When AdmobApplication.Show_G_Ad is true the Google banner loads
 * after a consent check; otherwise the Facebook banner loads, and the other container is hidden in
 * both cases. Offline, both containers are hidden, and pause and destroy are passed on to the
 * Facebook banner.
 */
package com.midevel.whatssaver.statusapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.midevel.whatssaver.statusapp.midevelToolClass.AdmobApplication;
import com.midevel.whatssaver.statusapp.midevelToolClass.ConsentSDKInit;
import com.midevel.whatssaver.statusapp.midevelToolClass.InternetConnection;
import com.midevel.whatssaver.statusapp.midevel_adapter.ViewPagerSavedAdapter;
import com.midevel.whatssaver.statusapp.midevel_appmodel.Utils;
import com.midevel.whatssaver.statusapp.midevel_fragment.WhatsappBussinessImageFragment;
import com.midevel.whatssaver.statusapp.midevel_fragment.WhatsappBussinessVideoFragment;
import com.midevel.whatssaver.statusapp.midevel_fragment.WhatsappGBImageFragment;
import com.midevel.whatssaver.statusapp.midevel_fragment.WhatsappGBVideoFragment;
import com.midevel.whatssaver.statusapp.midevel_fragment.WhatsappImageFragment;
import com.midevel.whatssaver.statusapp.midevel_fragment.WhatsappVideoFragment;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.material.tabs.TabLayout;

public class Wa_all_media_Activity extends AppCompatActivity {
    ViewPager viewPager;
    String selectedApp;
    Intent intent;
    TabLayout tabLayout;

    public void onBackPressed() {
        super.onBackPressed();
        // Finishing is repeated after super so that the screen closes with the exit animation
        // turned off.
        BackScreen();
    }

    private void BackScreen(){
        finish();
        overridePendingTransition(0, 0);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wa_main);


        intent = getIntent();

        // Without the extra, selectedApp stays null and initViews uses the WhatsApp tabs.
        if (intent.hasExtra("name")) {
            selectedApp = intent.getStringExtra("name");
        }
        // Called before initViews, so it runs ahead of any fragment being created.
        Utils.createFileFolder();

        initViews();

    }

  
    private void initViews() {
        this.viewPager = findViewById(R.id.viewpager);

        // The tab strip must be found before setupViewPager, which links it to the pager.
        this.tabLayout = findViewById(R.id.tab_layout_wa);

        // Without a selected app, fall back to WhatsApp.
        if ((selectedApp == null) || (selectedApp.equalsIgnoreCase(""))) {
            this.setupViewPager(this.viewPager, "whatsapp");
        } else {
            this.setupViewPager(this.viewPager, selectedApp);
        }

    }

    private void loadBanner() {
        // Uses the static AdmobApplication.admobApp, which onResume assigns before this is called.
        AdmobApplication.admobApp.displayBannerLoadedAd(Wa_all_media_Activity.this,
                this.findViewById(R.id.adbanner_view));
    }

    private void loadFBBanner() {
        AdmobApplication.admobApp.displayFBBannerLoadedAd(Wa_all_media_Activity.this,
                this.findViewById(R.id.adbanner_fb_view), this.findViewById(R.id.fb_banner_container));
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }
    };

    public void onDestroy() {

        if (pageChangeListener != null)
            pageChangeListener = null;
        try {
            // The Facebook banner is destroyed before super.onDestroy; failures are only logged.
            AdmobApplication.admobApp.FBBannerDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

    }

    protected void onPause() {
        super.onPause();

        try {
            // Pauses the Facebook banner along with the screen; failures are only logged.
            AdmobApplication.admobApp.FBBannerPause();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void onResume() {
        super.onResume();
        try {
            // The static is assigned from this activity's application on each resume, before any
            // ad call below uses it.
            AdmobApplication.admobApp = (AdmobApplication) getApplication();
            if (InternetConnection.isOnline(this)) {
                // Force Admob Ad.
                if (AdmobApplication.Show_G_Ad) {
                    // The Google banner loads only after consent is checked, and the callback
                    // hides the Facebook container first so that only one banner is visible.
                    ConsentSDKInit.ConsentSDKinit(Wa_all_media_Activity.this).checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isConsent) {
                            try {
                                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                                loadBanner();
                            } catch (Exception ew) {
                                ew.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Force FB Ad.
                    AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_view));
                    loadFBBanner();
                }
            } else {
                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_view));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

   

    private void setupViewPager(ViewPager viewPager, String appName) {
        try {
            ViewPagerSavedAdapter viewPagerAdapter = new ViewPagerSavedAdapter(getSupportFragmentManager());
            // Names match case-insensitively. A name that matches none of the three leaves the
            // adapter empty, so no tabs appear.
            if (appName.equalsIgnoreCase("whatsapp")) {

                viewPagerAdapter.addTabs(Constants.tab_images, new WhatsappImageFragment());
                viewPagerAdapter.addTabs(Constants.tab_videos, new WhatsappVideoFragment());

            } else if (appName.equalsIgnoreCase("whatsappB")) {
                viewPagerAdapter.addTabs(Constants.tab_images, new WhatsappBussinessImageFragment());
                viewPagerAdapter.addTabs(Constants.tab_videos, new WhatsappBussinessVideoFragment());

            } else if (appName.equalsIgnoreCase("whatsappGB")) {
                viewPagerAdapter.addTabs(Constants.tab_images, new WhatsappGBImageFragment());
                viewPagerAdapter.addTabs(Constants.tab_videos, new WhatsappGBVideoFragment());
            }

            viewPager.setAdapter(viewPagerAdapter);
            // With two tabs, a limit of 2 keeps both fragments alive while the user switches
            // between them.
            viewPager.setOffscreenPageLimit(2);
            // The tab titles come from the adapter, as added with Constants.tab_images and
            // Constants.tab_videos.
            this.tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
