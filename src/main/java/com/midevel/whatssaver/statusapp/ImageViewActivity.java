/*
 * Shows one status file, named by the launching intent, full screen and offers actions on it.
 * onCreate reads the file path, the save target and the source screen; initViews picks either the
 * image view or the video player and wires the action buttons; then a looping player is built on
 * the same path. The lifecycle methods keep the player and ads in step: onStop releases the
 * player, and onResume rebuilds it and loads Google or Facebook ads, depending on a shared flag
 * and connectivity. A back press shows a loaded interstitial first and finishes only after that ad
 * closes, or at once if none is ready.
 */
package com.midevel.whatssaver.statusapp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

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
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageViewActivity extends AppCompatActivity implements Player.EventListener {
    ImageView finalImageView;
    public ImageViewActivity activity;
    /**
     * Source file path, taken only from the "ImageFile" extra; the image decode, the player and
     * every button action read it.
     */
    public String finalpath;
    public int Position = 0;
    public String[] arrays;
    /**
     * Destination passed to Utils.saveStatus when Save is tapped.
     */
    public String SaveFilePath;
    /**
     * When this is "Saved" (any case), the Save button is hidden and Delete is shown instead.
     */
    String fromScreen;
    RelativeLayout saveLayout,deleteLayout,repostLayout,shareLayout,setAsLayout;
    Bitmap imageBitmap;

    PlayerView playerView;
    /**
     * Null between onStop and the next onResume, which checks for null to decide whether to
     * rebuild the player.
     */
    SimpleExoPlayer exoPlayer;
    File videoFile;

    String videoPath = "";

    /**
     * Replaced on every online resume by loadFBInterstitial and shown on back press when Google
     * ads are switched off.
     */
    InterstitialAd fbInterstitialAd;

    @Override
    public void onBackPressed() {
        // The static Show_G_Ad flag picks which ad network's interstitial can appear before the
        // screen closes.
        if (AdmobApplication.Show_G_Ad) {
            if (AdmobApplication.admobApp != null && AdmobApplication.admobApp.isAdLoaded()) {
                // The callback is attached before display, so the activity finishes only once the
                // ad is dismissed or fails to show, not while it is on screen.
                AdmobApplication.admobApp.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        AdmobApplication.admobApp.mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        // Called when fullscreen content failed to show.
                        BackScreen();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        BackScreen();
                    }
                });
                // If the ad shows, control returns through the callback above rather than here.
                AdmobApplication.admobApp.displayLoadedAd(this);
            } else {
                BackScreen();
            }
        } else {
            // The listener attached in loadFBInterstitial finishes the screen when this ad is
            // dismissed.
            if (AdmobApplication.admobApp != null && AdmobApplication.admobApp.isFBAdLoaded(fbInterstitialAd)) {
                fbInterstitialAd.show();
            } else {
                BackScreen();
            }
        }
    }

    /**
     * Finishes with both transition animations set to 0, so the screen disappears with no exit
     * animation.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Dialog-based delete confirmation reusing the save dialog layout with a delete icon and
     * relabelled buttons.
     */
    public void ConformDeleteImageDialog(String finalimgpath) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView( R.layout.dialog_save);
        Button btnYes = dialog.findViewById(R.id.btn_yes);
        Button btnNo = dialog.findViewById(R.id.btn_no);
        ImageView ivDialogIcon = dialog.findViewById(R.id.imgDialogIcon);
        ivDialogIcon.setBackgroundResource(R.drawable.delete_img);
        TextView textView = dialog.findViewById(R.id.txtDialogTitle);
        textView.setText("Do you want delete this file?");
        btnYes.setText("Delete");
        btnNo.setText("Cancel");
        btnYes.setOnClickListener(view -> {
            // The path is trimmed before deletion, and the boolean result of delete is ignored, so
            // a failed delete still closes the dialog and leaves the screen.
            new File(finalimgpath.trim()).delete();
            dialog.dismiss();
            // Leaves through the back-press path, so an interstitial may appear before the screen
            // finishes.
            onBackPressed();
        });
        btnNo.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Same dialog layout as delete; Set passes the path on to SetASWallpaper and the dialog
     * closes, but the screen stays open.
     */
    public void ConformSetWallpaperDialog(String finalimgpath) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView( R.layout.dialog_save);
        Button btnYes = dialog.findViewById(R.id.btn_yes);
        Button btnNo = dialog.findViewById(R.id.btn_no);
        ImageView ivDialogIcon = dialog.findViewById(R.id.imgDialogIcon);
        ivDialogIcon.setBackgroundResource(R.drawable.set_as_img);
        TextView textView = dialog.findViewById(R.id.txtDialogTitle);
        textView.setText("Do you want to set this image as wallpaper?");
        btnYes.setText("Set");
        btnNo.setText("Cancel");
        btnYes.setOnClickListener(view -> {
            SetASWallpaper(finalimgpath);
            dialog.dismiss();

        });
        btnNo.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    public void SetASWallpaper(String finalpath) {
        try {
            File file= new File(finalpath);

                // The authority is the package name plus ".provider"; FileProvider throws
                // IllegalArgumentException for a file outside its configured paths, which the
                // catch below only prints.
                Uri photoURI = FileProvider.getUriForFile(activity, getApplicationContext().getPackageName() + ".provider", file);
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The MIME type is always image/jpeg, whatever the file's real format.
                intent.setDataAndType(photoURI, "image/jpeg");
                intent.putExtra("mimeType", "image/jpeg");
                startActivity(Intent.createChooser(intent, "Set as:"));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Decodes a downscaled bitmap in two passes, first reading only the dimensions, then decoding
     * with a power-of-two sample size.
     */
    public static Bitmap decodeFile(File f){

        try
        {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With this flag, decodeStream fills only outWidth and outHeight and allocates no
            // pixels.
            o.inJustDecodeBounds = true;
            try (FileInputStream bounds = new FileInputStream(f)) {
                BitmapFactory.decodeStream(bounds,null,o);
            }

            //The new size we want to scale to
            final int REQUIRED_SIZE=340;

            //Find the correct scale value. It should be the power of 2.
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            // Example: for 1080x1920, halving once gives 540x960 (both at least 340), so scale
            // becomes 2; halving again would give 270, below 340, so the loop stops and the bitmap
            // decodes at about 540x960. If the bounds could not be read, outWidth is -1, the first
            // check breaks at once and scale stays 1.
            int scale=1;
            while(true){
                // Stops as soon as either side would drop under 340, so neither side of the result
                // is smaller than 340 unless the source already was.
                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE) {
                    break;
                }
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // The first stream only read the bounds, so a fresh stream is opened for the real
            // decode. Each stream is closed once read.
            try (FileInputStream in = new FileInputStream(f)) {
                // decodeStream returns null when the file is not a decodable image.
                return BitmapFactory.decodeStream(in, null, o2);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when opening or reading the file throws IOException.
        return null;
    }

    public void initViews() {
        finalImageView = findViewById(R.id.final_view);
        playerView = findViewById(R.id.exo_player_video_detail);

        repostLayout= findViewById(R.id.rel_repost);
        saveLayout = findViewById(R.id.rel_save);
        deleteLayout = findViewById(R.id.rel_delete);
        shareLayout = findViewById(R.id.rel_share);
        setAsLayout = findViewById(R.id.rel_setAs);

        File file = new File(finalpath);

        // Delete is offered only for files opened from the saved list; everywhere else the file
        // can be saved but not deleted.
        if(fromScreen!=null && fromScreen.equalsIgnoreCase("Saved")) {
            saveLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        }
        else {
            deleteLayout.setVisibility(View.GONE);
        }

        // The ".mp4" suffix alone decides between video and image; Set-as is offered only for
        // images.
        if (finalpath.endsWith(".mp4")) {
            setAsLayout.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            finalImageView.setVisibility(View.GONE);
        } else {
            setAsLayout.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            finalImageView.setVisibility(View.VISIBLE);
        }

        // Runs for videos too; the image view is hidden in that case, so whatever the decode
        // returns is not visible.
        imageBitmap = decodeFile(file);
        finalImageView.setImageBitmap(imageBitmap);

        saveLayout.setOnClickListener(view -> {
            // The toast appears only when saveStatus reports success; a failure gives no feedback
            // here.
            if (Utils.saveStatus(activity, finalpath, SaveFilePath)) {
                Toast.makeText(activity, "Saved Successfully...", Toast.LENGTH_LONG).show();
            }
        });

        shareLayout.setOnClickListener(view -> {
            File passedFile = new File(finalpath);
            // Here the name is tested with contains, not endsWith as above, so a name with ".mp4"
            // anywhere in it is shared as video.
            if (passedFile.getName().contains(".mp4")) {
                Utils.shareVideo(activity, passedFile.getPath());
            } else {
                Utils.shareImage(activity, passedFile.getPath());
            }
        });

        setAsLayout.setOnClickListener(view -> {

            ConformSetWallpaperDialog(finalpath);
        });

        repostLayout.setOnClickListener(view -> {
            File passedFile = new File(finalpath);
            // Repost goes through a FileProvider content URI, so the receiving app needs only the
            // temporary read grant set in prepareShareIntent.
            Uri photoURI = FileProvider.getUriForFile(activity, getApplicationContext().getPackageName() + ".provider", passedFile);
            prepareShareIntent(photoURI);
        });
        deleteLayout.setOnClickListener(view -> ConformDeleteImageDialog(finalpath));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        activity = this;
        // Without extras, all three fields stay null and initViews still runs on finalpath.
        if (getIntent().getExtras() != null) {
            finalpath = getIntent().getStringExtra("ImageFile");
            SaveFilePath = getIntent().getStringExtra("savepath");
            fromScreen = getIntent().getStringExtra("from");
        }
        // initViews must run first: it looks up playerView, which initializePlayer attaches the
        // player to.
        initViews();
        initializePlayer();
    }

    /**
     * Sends the file via ACTION_SEND to one fixed target package, with a temporary read grant on
     * the URI.
     */
    private void prepareShareIntent(Uri photoUri) {
        try {
            Intent intent = new Intent();
            intent.setPackage("com.whatsapp");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, photoUri);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share Opportunity"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Any failure in ad cleanup is printed, so super.onDestroy below still runs.
            AdmobApplication.admobApp.FBBannerDestroy();
            AdmobApplication.admobApp.FBInterstitialDestroy(fbInterstitialAd);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (exoPlayer != null) {
            exoPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            AdmobApplication.admobApp.FBBannerPause();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Called on every resume, before the ad setup below. A player released in onStop is
            // built again first.
            if (exoPlayer == null) {
                initializePlayer();
            }
            // Playback resumes on every return to the screen; the player is built above if onStop
            // released it.
            startPlayer();

            // Refreshes the static application reference that onBackPressed and onDestroy read.
            AdmobApplication.admobApp = (AdmobApplication) getApplication();


            // When offline, both banner views are hidden and no ads are requested.
            if (InternetConnection.isOnline(this)) {
                if (AdmobApplication.Show_G_Ad) {
                    // Init consent SDK
                    ConsentSDK consentSdk = ConsentSDKInit.ConsentSDKinit(ImageViewActivity.this);
                    // Google ads are requested only after the consent check reports back, and the
                    // consent SDK is passed on so the interstitial request can use it.
                    consentSdk.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                            try {
                                // Only one network's banner is visible at a time: the Facebook
                                // banner view is hidden before the Google banner loads, and the
                                // reverse happens below.
                                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                                loadBanner();//load the ad.
                                loadInterstitial(consentSdk);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } else {
                    AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_view));
                    loadFBBanner();
                    loadFBInterstitial();
                }
            } else {
                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                AdmobApplication.admobApp.HideAd(findViewById(R.id.adbanner_view));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the player every time the screen is no longer visible; onResume builds a new
        // one.
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * Builds a player on finalpath every time, even for images; Uri.parse of a plain path has no
     * scheme, which ExoPlayer's default data source reads as a local file.
     */
    public void initializePlayer() {
        videoPath = finalpath;
        videoFile = new File(videoPath);
        DefaultRenderersFactory drf = new DefaultRenderersFactory(this.getApplicationContext());
        exoPlayer = ExoPlayerFactory.newSimpleInstance(activity, drf, new DefaultTrackSelector());
        playerView.setPlayer(exoPlayer);
        // The user agent string is built from the app context and the given name.
        exoPlayer.prepare(new ExtractorMediaSource(Uri.parse(videoPath), new DefaultDataSourceFactory(ImageViewActivity.this, Util.getUserAgent(ImageViewActivity.this, "WhatsAppStatus")), new DefaultExtractorsFactory(), null, null));
        // Starts as soon as it is ready and loops forever with REPEAT_MODE_ALL.
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        playerView.hideController();

        // Of these callbacks only onPlayerError acts; the rest are empty.
        exoPlayer.addListener(new Player.EventListener() {
                                  @Override
                                  public void onLoadingChanged(boolean isLoading) {

                                  }

                                  @Override
                                  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {


                                  }

                                  @Override
                                  public void onRepeatModeChanged(int repeatMode) {

                                  }

                                  @Override
                                  public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                                  }

                                  @Override
                                  public void onPlayerError(ExoPlaybackException error) {
                                      // Only errors whose message contains "Unable to connect"
                                      // hide the controls; other errors are left as they are.
                                      if (error!=null  && error.getMessage()!=null && error.getMessage().contains("Unable to connect")) {
                                          playerView.hideController();
                                      }
                                  }

                                  @Override
                                  public void onPositionDiscontinuity(int reason) {

                                  }

                                  @Override
                                  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                                  }

                                  @Override
                                  public void onSeekProcessed() {

                                  }

                                  @Override
                                  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                                  }

                                  @Override
                                  public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                                  }
                              }
        );
    }

    /**
     * Resumes playback by setting play-when-ready; exoPlayer must be non-null, which onResume
     * guarantees by building it first.
     */
    private void startPlayer() {
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.getPlaybackState();
    }

    public void pausePlayer() {
        exoPlayer.setPlayWhenReady(false);
        exoPlayer.getPlaybackState();
    }


    private void loadInterstitial(ConsentSDK consentSdk) {

        // The consent result is handed to the application object that builds the Google
        // interstitial.
        AdmobApplication.admobApp.createWallAd(this, consentSdk);
    }

    private void loadBanner() {
        // Loads the Google banner into adbanner_view.
        AdmobApplication.admobApp.displayBannerLoadedAd(this, findViewById(R.id.adbanner_view));
    }

    private void loadFBBanner() {
        // Loads the Facebook banner, passing both the banner view and its container.
        AdmobApplication.admobApp.displayFBBannerLoadedAd(this, findViewById(R.id.adbanner_fb_view), findViewById(R.id.fb_banner_container));
    }

    private void loadFBInterstitial() {
        // A new ad object replaces the field on each resume, once the previous one is released.
        AdmobApplication.admobApp.FBInterstitialDestroy(fbInterstitialAd);
        fbInterstitialAd = new InterstitialAd(this, AdmobApplication.adfbinterstial_id);
        InterstitialAdListener interstitialListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                BackScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        try {
            // The interstitial is created on every call but loaded only when MyPurchase reports no
            // purchase; any exception from loading is swallowed.
            if (!MyPurchase.IsPurchase()) {
                fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(interstitialListener).build());
            }
        } catch (Exception ex) {

        }
    }
}
