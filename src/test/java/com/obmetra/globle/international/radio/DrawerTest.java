/*
 * Drives the app's drawer screens under Robolectric through one Host, which builds activities,
 * runs the main looper and opens any screen an activity starts. Each test sets FastSave flags such
 * as the Play Store and EEA user flags before it opens a screen, so the screen's setup reads them.
 * It then presses drawer items, back or dialog buttons and checks the top activity, the dialog
 * header, the saved flags or the ad area. One test swaps in a BillingClient shadow that reports an
 * owned remove-ads purchase; the others keep the default client.
 */
package com.obmetra.globle.international.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;
import com.obmetra.globle.international.radio.activity.ChangeContinentCountryActivity;
import com.obmetra.globle.international.radio.activity.FavouriteListActivity;
import com.obmetra.globle.international.radio.activity.GenreListActivity;
import com.obmetra.globle.international.radio.activity.GenreStationListActivity;
import com.obmetra.globle.international.radio.activity.InfoActivity;
import com.obmetra.globle.international.radio.activity.RadioPlayerActivity;
import com.obmetra.globle.international.radio.activity.RecordingListActivity;
import com.obmetra.globle.international.radio.activity.SearchRadioStationActivity;
import com.obmetra.globle.international.radio.activity.SelectContinentCountryActivity;
import com.obmetra.globle.international.radio.activity.StartDrawerActivity;
import com.obmetra.globle.international.radio.activity.StationListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Jobs 14 to 18: info, remove ads, exit, ads and consent, drawer navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * A new Host per test instance, since JUnit builds one instance per test method; its
     * constructor clears the app's statics and binds RadioService.
     */
    private final Host host = new Host();

    /** A store that holds an owned "remove ads" purchase: only the tests put one in place. */
    @Implements(BillingClient.class)
    public static class ShadowOwnedBillingClient {
        /**
         * Answers every query, whatever skuType is asked for, with an OK result holding one
         * purchase whose productId is EUGeneralHelper.REMOVE_ADS_PRODUCT_ID, with purchaseState 0
         * and acknowledged true.
         */
        @Implementation
        public Purchase.PurchasesResult queryPurchases(String skuType) throws Exception {
            Purchase owned = new Purchase("{\"productId\":\"" + EUGeneralHelper.REMOVE_ADS_PRODUCT_ID
                    + "\",\"purchaseState\":0,\"acknowledged\":true,\"purchaseToken\":\"t\"}", "");
            return new Purchase.PurchasesResult(new BillingResult(BillingClient.BillingResponseCode.OK, ""), List.of(owned));
        }
    }

    /**
     * Calls DirectoryTest.region for Europe and Germany before building StationListActivity, so
     * whatever that call stores is already there when the screen's setup runs.
     */
    private StationListActivity stations() {
        DirectoryTest.region(host.app, "Europe", "Germany");
        return host.open(StationListActivity.class);
    }

    /**
     * Calls the navigation listener directly with the item looked up by id, instead of tapping the
     * drawer; the cast needs every screen passed in to extend StartDrawerActivity.
     */
    private static void select(Activity activity, int item) {
        ((StartDrawerActivity) activity).onNavigationItemSelected(Host.drawerItem(activity, item));
    }

    /**
     * Reads the header of the app's shared confirm dialog layout, which tells the purchase, exit
     * and consent dialogs apart.
     */
    private static String header(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString();
    }

    @Test
    public void drawerInfoOpensTheInfoScreen() {
        StationListActivity list = stations();
        select(list, R.id.nav_info);
        // The started InfoActivity is only queued on the list's shadow until pump() opens it, so
        // without this call top() would still return the list.
        host.pump();
        assertTrue(host.top() instanceof InfoActivity);
        assertFalse(list.isFinishing());
    }

    @Test
    public void removeAdsAsksThenTheStandInLeavesTheAppUnpaid() {
        StationListActivity list = stations();
        select(list, R.id.nav_no_ads);
        // The confirm dialog is shown at once on selection, so it can be fetched before any
        // pump().
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Confirm Your In-App Purchase", header(confirm));
        confirm.findViewById(R.id.dialog_conform_btn_yes).performClick();
        host.pump();
        assertFalse(confirm.isShowing());
        // With the default BillingClient, pressing yes closes the dialog, but REMOVE_ADS stays
        // false and the drawer item stays visible.
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertTrue(Host.drawerItem(list, R.id.nav_no_ads).isVisible());
    }

    @Test
    @Config(shadows = ShadowOwnedBillingClient.class, instrumentedPackages = "com.android.billingclient.api")
    public void anOwnedPurchaseHidesTheDrawerItemAndTheAds() {
        FastSave.init(host.app);
        // The flag is saved before stations() builds the screen, because the screen reads it
        // during setup.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        StationListActivity list = stations();
        // Under the shadowed client, setup alone has stored REMOVE_ADS, hidden the drawer item and
        // set the ad area to GONE.
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertFalse(Host.drawerItem(list, R.id.nav_no_ads).isVisible());
        assertEquals(View.GONE, list.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExiting() {
        StationListActivity list = stations();
        DrawerLayout drawer = list.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once, with no looper frames to run.
        drawer.openDrawer(GravityCompat.START, false);
        list.onBackPressed();
        // The first back press only closes the open drawer: no dialog appears and the activity
        // keeps running.
        assertEquals(null, ShadowDialog.getLatestDialog()); // back went to closing the drawer
        assertFalse(list.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);

        // With the drawer closed, back shows the exit dialog. No dismisses it and keeps the
        // screen; a third press shows a new dialog, whose yes finishes the screen.
        list.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Exit", header(exit));
        exit.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(list.isFinishing());
        list.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void playStoreUserGetsTheBannerAreaAndBackClosesTheExitScreen() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        StationListActivity list = stations();
        RelativeLayout ads = list.findViewById(R.id.ad_layout);
        // For a Play Store user the ad area is visible and holds an AdView as its first child.
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // With this flag set, back finishes the screen at once, and no exit dialog appears as it
        // does in the previous test.
        list.onBackPressed();
        assertTrue(list.isFinishing());

        GenreListActivity genres = host.open(GenreListActivity.class);
        assertEquals(View.VISIBLE, genres.findViewById(R.id.ad_layout).getVisibility());
        genres.onBackPressed();
        assertTrue(genres.isFinishing());
    }

    @Test
    public void aScreenResumedAgainKeepsOneBanner() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        // Opens each listed screen, then pauses and resumes the newest controller in
        // host.activities. Exactly one child must remain in ad_layout, so a resume does not add a
        // second banner.
        for (Class<? extends Activity> screen : List.of(RecordingListActivity.class, RadioPlayerActivity.class, StationListActivity.class,
                GenreListActivity.class, GenreStationListActivity.class, SelectContinentCountryActivity.class, ChangeContinentCountryActivity.class,
                FavouriteListActivity.class, SearchRadioStationActivity.class)) {
            Activity activity = host.open(screen);
            host.activities.get(host.activities.size() - 1).pause().resume();
            assertEquals(1, ((RelativeLayout) activity.findViewById(R.id.ad_layout)).getChildCount());
        }
    }

    @Test
    public void eeaUserWithoutConsentIsAskedAndTheAnswerLetsAdsLoad() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        FavouriteListActivity favourites = host.open(FavouriteListActivity.class);
        // An EEA user with no saved consent gets the ads choice dialog while the screen opens;
        // answering no saves both ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS as true.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("Your Ads Choice", header(consent));
        consent.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));

        // The pause and resume runs the screen's resume path again with consent saved, after which
        // the ad area is visible.
        host.activities.get(host.activities.size() - 1).pause().resume();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndFinishesTheOthers() {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StationListActivity list = stations();
        // Each row pairs a drawer item id with the screen it must open; the last row goes back to
        // StationListActivity, which is a new instance, not list.
        Object[][] path = {
                {R.id.nav_genre, GenreListActivity.class},
                {R.id.nav_search, SearchRadioStationActivity.class},
                {R.id.nav_favourites, FavouriteListActivity.class},
                {R.id.nav_region, ChangeContinentCountryActivity.class},
                {R.id.nav_recordings, RecordingListActivity.class},
                {R.id.nav_stations, StationListActivity.class},
        };
        Activity current = list;
        for (Object[] step : path) {
            select(current, (Integer) step[0]);
            host.pump();
            Activity next = host.top();
            assertEquals(step[1], next.getClass());
            // The original list is expected to stay running when the first screen opens; every
            // later screen must be finishing once the next one opens. For example, on the genre
            // step current is list, so isFinishing must be false; on the search step current is
            // the genre screen, so it must be true.
            assertEquals(current != list, current.isFinishing());
            current = next;
        }
        // Opening the second StationListActivity finishes the original list.
        assertTrue(list.isFinishing());
    }
}
