/*
 * Drives the app-information screen under Robolectric by clicking its cards and checking the
 * dialogs, started intents and ad state that follow. setUp grants storage access and prepares ads
 * through TestSupport before the first open(). tearDown puts the default locale back because the
 * consent test changes it. Purchases go through buy(), which confirms the purchase dialog and then
 * drains the main looper. Tests that need a billing outcome queue it with
 * BillingClient.queueFlowResult before calling buy(). MyPurchase and AdmobApplication.admobApp are
 * shared static state that the tests read after each purchase.
 */
package com.midevel.whatssaver.statusapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.StandInAds;
import com.midevel.whatssaver.statusapp.midevelToolClass.AdmobApplication;
import com.midevel.whatssaver.statusapp.midevelToolClass.MyPurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Rate, share, privacy, the ad-free purchase and consent. */
@RunWith(RobolectricTestRunner.class)
public class AppInformationTest {
    /**
     * The exact address the rate and share actions must produce; it is compared as-is with the
     * intent data and searched for in the share text.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.midevel.whatssaver.statusapp";
    /**
     * Captured when the test instance is built, before any test changes the default, so tearDown
     * can restore it.
     */
    private final Locale locale = Locale.getDefault();
    private ActivityController<AppInformation> controller;
    private AppInformation info;

    @Before
    public void setUp() {
        TestSupport.storageAccess(true);
        TestSupport.googleAds();
        open();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * Runs the activity through its full creation lifecycle, then drains the main looper so posted
     * work has run before assertions. Calling it again replaces controller and info with a fresh
     * screen, which the purchase and consent tests rely on.
     */
    private void open() {
        controller = Robolectric.buildActivity(AppInformation.class).setup();
        info = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The header check makes a test fail here, rather than later, if the card opened some other
     * dialog.
     */
    private void buy() {
        info.findViewById(R.id.cv_ad_free).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Confirm Your In-App Purchase", ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The card's visibility is how these tests tell whether the ad-free purchase counts as done:
     * VISIBLE means not bought, GONE means bought.
     */
    private int adFreeCard() {
        return info.findViewById(R.id.cv_ad_free).getVisibility();
    }

    @Test
    public void rateUsOpensTheStorePageOnAPositiveAnswer() {
        info.findViewById(R.id.cv_rate_us).performClick();
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative answer comes first and must start nothing; the card is then opened again
        // for the positive path.
        rating.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the started-activity queue untouched, so the later getNextStartedActivity
        // sees only the store intent.
        assertEquals(null, shadowOf(info).peekNextStartedActivity());

        info.findViewById(R.id.cv_rate_us).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_LINK, store.getDataString());
    }

    @Test
    public void shareUsSendsTheStoreLinkAndPrivacyOpensThePolicy() {
        info.findViewById(R.id.cv_share_us).performClick();
        // Sharing goes through a chooser, so the real SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(info).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_LINK));

        info.findViewById(R.id.cv_privacy_policy).performClick();
        Intent policy = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The policy address is checked against the app's own constant, not a literal.
        assertEquals(AdmobApplication.PrivacyPolicy_id, policy.getDataString());
    }

    @Test
    public void buyingWithoutPaymentLeavesTheCardAndTheAds() {
        // No flow result was queued, so the flow ends without a purchase: the card stays, the flag
        // stays false and the interstitial loaded in setUp is kept.
        buy();
        assertEquals(View.VISIBLE, adFreeCard());
        assertFalse(MyPurchase.IsPurchase());
        assertTrue(AdmobApplication.admobApp.isAdLoaded());
    }

    @Test
    public void aCompletedPurchaseIsAcknowledgedAndStopsEveryAd() throws Exception {
        // purchaseState 0 with no acknowledged field: the card is expected to stay until the
        // screen resumes, unlike the already acknowledged case below.
        BillingClient.queueFlowResult(BillingClient.BillingResponseCode.OK, new Purchase(
                "{\"productId\":\"remove_ads\",\"purchaseToken\":\"token\",\"purchaseState\":0}", "signature"));
        buy();
        assertTrue(MyPurchase.IsPurchase());
        // The purchase sheet closes and the screen comes back.
        controller.pause().resume();
        assertEquals(View.GONE, adFreeCard());

        // The interstitial loaded before the purchase is not shown on leaving.
        StandInAds.shownOver = null;
        // shownOver was cleared just before, so a null afterwards means back showed no
        // interstitial.
        info.onBackPressed();
        assertNull(StandInAds.shownOver);
        assertTrue(info.isFinishing());
        // A fresh home screen shows the purchase also hides the banner and drops the cached
        // interstitial.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.adbanner_view).getVisibility());
        assertFalse(AdmobApplication.admobApp.isAdLoaded());
    }

    @Test
    public void anAcknowledgedPurchaseOrAnItemAlreadyOwnedHidesTheCardAtOnce() throws Exception {
        // The purchase JSON already has acknowledged set to true, so the card is expected to hide
        // straight after buy(), with no pause and resume.
        BillingClient.queueFlowResult(BillingClient.BillingResponseCode.OK, new Purchase(
                "{\"productId\":\"remove_ads\",\"purchaseToken\":\"token\",\"acknowledged\":true}", "signature"));
        buy();
        assertEquals(View.GONE, adFreeCard());

        // Clearing the pro flag and reopening gives a visible card again, so the
        // ITEM_ALREADY_OWNED path is checked on its own.
        MyPurchase.SetPro(false);
        open();
        assertEquals(View.VISIBLE, adFreeCard());
        // Only a response code is queued, no purchase object; it must still hide the card and set
        // the purchase flag.
        BillingClient.queueFlowResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
        buy();
        assertEquals(View.GONE, adFreeCard());
        assertTrue(MyPurchase.IsPurchase());
    }

    @Test
    public void consentCardShowsOnlyInTheEeaAndAsksAgainThenReloadsTheAds() {
        // With the US locale the consent card stays hidden; with Germany below it shows.
        Locale.setDefault(Locale.US);
        open();
        assertEquals(View.GONE, info.findViewById(R.id.cv_consent_free).getVisibility());

        Locale.setDefault(Locale.GERMANY);
        open();
        assertEquals(View.VISIBLE, info.findViewById(R.id.cv_consent_free).getVisibility());
        // Dropping the cached interstitial first means isAdLoaded being true afterwards shows the
        // consent click loaded a new one.
        AdmobApplication.admobApp.mInterstitialAd = null;
        info.findViewById(R.id.cv_consent_free).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdmobApplication.admobApp.isAdLoaded());
    }
}
