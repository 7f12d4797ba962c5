/*
 * Home screen that sends taps on four tiles to other screens, runs ads and uses a two-press back
 * exit. The status tile first needs storage access. On Android 11 (R) and later this means
 * all-files access granted on a settings screen, answered in onActivityResult under code 1002.
 * Earlier versions ask for read and write runtime permissions, answered in
 * onRequestPermissionsResult under PERMISSION_REQUEST_CODE. Either path opens the status screen
 * only when access is granted. onResume refreshes the shared AdmobApplication.admobApp reference,
 * picks Google or FB native ads by Show_G_Ad when online, and rebuilds the exit dialog; onPause
 * and onDestroy pause and release those ads.
 */
package com.midevel.whatssaver.statusapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midevel.whatssaver.statusapp.midevelToolClass.AdmobApplication;
import com.midevel.whatssaver.statusapp.midevelToolClass.ConsentSDKInit;
import com.midevel.whatssaver.statusapp.midevelToolClass.InternetConnection;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.nativead.NativeAdView;

public class MainActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * The handler is created while the activity is being built on the main thread, so mRunnable
     * resets the flag on the same thread that handles back presses.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());
    /**
     * Holds the last hint toast so that a second back press can cancel it before closing.
     */
    Toast toast;
    Dialog exitDialog;
    /**
     * True only during the 2000 ms after a first back press; mRunnable clears it.
     */
    private boolean doubleBackToExitPressedOnce;
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            doubleBackToExitPressedOnce = false;
        }
    };

    private void BackScreen() {
        finish();
    }

    /**
     * Example: a press at t=0 sets the flag and schedules the reset for t=2000. A second press at
     * t=1500 finds the flag set and closes the screen. A second press at t=2500 finds it cleared
     * and starts a new window.
     */
    private void DoubleClick() {
        if (doubleBackToExitPressedOnce) {
            toast.cancel();
            super.onBackPressed();
            BackScreen();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        toast = Toast.makeText(this, "Press again to close " + getApplicationContext().getString(R.string.app_name), Toast.LENGTH_SHORT);
        toast.show();
        mHandler.postDelayed(mRunnable, 2000);
    }

    private void Open_App_Guid_Screen() {
        startActivity(new Intent(this, HowToDownloadActivity.class));
    }

    private void Open_App_Saved_Screen() {
        startActivity(new Intent(this, FolderActivity.class));
    }

    private void Open_App_Setting_Screen() {
        startActivity(new Intent(this, AppInformation.class));
    }

    private void Open_App_Status_Screen() {
        startActivity(new Intent(this, Main_Menu_MainActivity.class));
    }

    /**
     * On R and later only all-files access counts. Below R, both READ and WRITE must be granted,
     * and one alone returns false.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int readResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readResult == PackageManager.PERMISSION_GRANTED
                    && writeResult == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void loadFBNative() {
        AdmobApplication.admobApp.displayFBNativeLoadedAd(this,
                findViewById(R.id.native_banner_ad_container),
                findViewById(R.id.adbanner_fb_view));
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
     * On R and later this first opens this app's own entry on the all-files settings screen. If
     * starting that intent throws, it falls back to the general screen. Both use request code
     * 1002, so onActivityResult handles either one.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The "package:<name>" URI tells the settings screen which app's entry to open.
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, 1002);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 1002);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Builds the exit dialog and wires it, but does not show it.
     */
    public void ExitDialog() {
        // Each call replaces exitDialog with a new instance, and onResume calls this on every
        // resume.
        exitDialog = new Dialog(this, R.style.TransparentBackground);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.activity_dialog_exit);
        Button btn_yes = exitDialog.findViewById(R.id.dialog_exit_btn_yes);
        Button btn_no = exitDialog.findViewById(R.id.dialog_exit_btn_no);
        //load exit native ads
        AdmobApplication.admobApp = (AdmobApplication) getApplication();
        // When offline, no consent check or ad load is made and the dialog's ad container is
        // hidden instead.
        if (InternetConnection.isOnline(this)) {
            ConsentSDK consent = ConsentSDKInit.ConsentSDKinit(this);
            consent.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // The ad view is inflated without a parent and handed, together with the
                    // dialog's two ad views, to the exit ad loader.
                    @SuppressLint("InflateParams") NativeAdView adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.native_ad_unified, null);
                    try {
                        AdmobApplication.admobApp.displayNativeBannerLoadedAd_Exit(MainActivity.this,
                                exitDialog.findViewById(R.id.adnative_banner_view_exit),
                                exitDialog.findViewById(R.id.adbanner_view_exit), adView, consent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            AdmobApplication.admobApp.HideAd(exitDialog.findViewById(R.id.adbanner_view_exit));
        }

        // Yes finishes the activity and then dismisses the dialog; No only dismisses it.
        btn_yes.setOnClickListener(view -> {
            BackScreen();
            exitDialog.dismiss();
        });

        btn_no.setOnClickListener(view -> {
            exitDialog.dismiss();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the code used by both settings intents in requestPermission. Only R and later is
        // checked here, since only that branch starts them.
        if (requestCode == 1002) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    //Android is 11 (R) or above
                    Open_App_Status_Screen();
                } else {
                    //Manage External Storage Permissions Denied
                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never uses the default behaviour directly; it always goes through the two-press
        // check.
        DoubleClick();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Any exception during setup is printed, and the activity stays with whatever was set up
        // before the throw.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            findViewById(R.id.rel_status).setOnClickListener(view -> {
                // Access is checked on every tap, so a grant or revoke made in settings since the
                // last tap takes effect.
                if (checkPermission()) {
                    // Permission is already available
                    Open_App_Status_Screen();
                } else {
                    // Permission is missing and must be requested.
                    requestPermission();
                }
            });

            findViewById(R.id.rel_saved).setOnClickListener(view -> {
                Open_App_Saved_Screen();
            });

            findViewById(R.id.rel_use).setOnClickListener(view -> {
                Open_App_Guid_Screen();
            });

            findViewById(R.id.rel_setting).setOnClickListener(view -> {
                Open_App_Setting_Screen();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each release has its own try, so a failure in one still lets the other run. Removing
        // mRunnable afterwards drops any pending flag reset.
        try {
            AdmobApplication.admobApp.NativeBannerDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AdmobApplication.admobApp.FBNativeDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both pauses are caught separately, for the same reason as in onDestroy.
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only this activity's own request code is handled. An empty result array, as returned for
        // an interrupted request, is ignored.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {

            // Results follow the order of the request array: index 0 is READ and index 1 is WRITE.
            boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean StoragePermission2 = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (StoragePermission && StoragePermission2) {
                //Android is below 11 (R)
                Open_App_Status_Screen();
            } else {
                Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            AdmobApplication.admobApp = (AdmobApplication) getApplication();
            if (InternetConnection.isOnline(this)) {
                // Show_G_Ad picks the ad network. The Google path waits for the consent callback
                // before hiding the FB container and loading; the FB path hides the Google
                // container and loads at once.
                if (AdmobApplication.Show_G_Ad) {
                    ConsentSDK consent = ConsentSDKInit.ConsentSDKinit(this);
                    consent.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                            try {
                                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                                loadNativeBanner(consent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_view));
                    loadFBNative();
                }
            } else {
                // When offline, both ad containers are hidden and nothing is loaded.
                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_view));
            }
            // The exit dialog is rebuilt on every resume after the ad setup. It shares the same
            // try, so an exception above skips it.
            ExitDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
