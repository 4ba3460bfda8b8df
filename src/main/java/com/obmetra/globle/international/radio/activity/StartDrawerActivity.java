/*
 * Hosts the app's main navigation drawer and the one-time "remove ads" in-app purchase. onCreate
 * builds the toolbar, the drawer toggle and the bold menu fonts, then starts a BillingClient and
 * reads cached purchases. Drawer selections set WorldHelper.is_now_playing, pass this activity to
 * a WorldHelper screen call and start the matching screen with a slide animation. The Recordings
 * item first runs a read-permission check, then possibly a write-permission request whose answer
 * returns through onRequestPermissionsResult. Each billing path that confirms ownership saves
 * "REMOVE_ADS" in FastSave and calls HideViews, which hides the purchase item and the ad layouts.
 */
package com.obmetra.globle.international.radio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.material.navigation.NavigationView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.obmetra.globle.international.radio.EUGeneralHelper;
import com.obmetra.globle.international.radio.R;
import com.obmetra.globle.international.radio.WorldHelper;
import com.obmetra.globle.international.radio.classes.CustomTypefaceSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {

    Toolbar toolbar = null;
    Typeface font_type, font_type_bold;
    ActionBar actionBar;
    /**
     * Static, so the title view outlives this instance; onDestroy clears it and image_icon only
     * while they still hold this instance's views.
     */
    public static TextView txt_actionTitle;
    public static ImageView image_icon;
    DrawerLayout drawer;
    /**
     * Holds this activity so the anonymous listeners below can pass it to the WorldHelper screen
     * calls.
     */
    Activity startDrawerActivity;
    NavigationView navigationView;
    /**
     * Built in onCreate; every query, purchase flow and acknowledgement below goes through this
     * one client.
     */
    private BillingClient mBillingClient;
    /**
     * Request code for the write-storage request; onRequestPermissionsResult acts only when it
     * sees this value back.
     */
    final int READ_WRITE_HOME = 1001;
    /**
     * Set inside the read-permission grant callback; onRequestPermissionsResult uses its own local
     * of the same name instead.
     */
    boolean hasStoragePermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_start_drawer);
        startDrawerActivity = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Both typefaces must exist before setUpActionBar and applyFontToMenuItem run, since those
        // apply font_type_bold.
        font_type = Typeface.createFromAsset(getAssets(), WorldHelper.arial_font_path);
        font_type_bold = Typeface.createFromAsset(getAssets(), WorldHelper.sor_title_font_path);
        setUpActionBar();

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the hamburger icon to the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Menu menuNav = navigationView.getMenu();
        // Walks one level of nesting: each top-level item's submenu items are restyled, then the
        // item itself, so two levels down would keep the default font.
        for (int i = 0; i < menuNav.size(); i++) {
            MenuItem mi = menuNav.getItem(i);
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }
            applyFontToMenuItem(mi);
        }
        // Purchase results from launchBillingFlow come back to onPurchasesUpdated on this activity
        // through setListener(this).
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        // Both connection callbacks are empty, so nothing reacts to setup finishing or to a lost
        // connection.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // Runs right after startConnection is called, without waiting for onBillingSetupFinished.
        queryPurchases();
    }

    @Override
    protected void onDestroy() {
        // Clears the statics only if they still point at this instance's view; a newer instance
        // that has since replaced them keeps its own references.
        if (txt_actionTitle == findViewById(R.id.textview_title)) {
            txt_actionTitle = null;
            image_icon = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.start_drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }



    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.nav_now_playing:
                WorldHelper.is_now_playing = true;
                WorldHelper.RadioPlayerScreen(startDrawerActivity);
                startActivity(new Intent(StartDrawerActivity.this, RadioPlayerActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.nav_stations:
                WorldHelper.is_now_playing = false;
                WorldHelper.StationListScreen(startDrawerActivity);
                startActivity(new Intent(StartDrawerActivity.this, StationListActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.nav_genre:
                WorldHelper.is_now_playing = false;
                WorldHelper.GenreListScreen(startDrawerActivity);
                startActivity(new Intent(StartDrawerActivity.this, GenreListActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.nav_region:
                WorldHelper.is_now_playing = false;
                WorldHelper.ChangeRegionScreen(startDrawerActivity);
                startActivity(new Intent(StartDrawerActivity.this, ChangeContinentCountryActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;

            case R.id.nav_favourites:
                WorldHelper.is_now_playing = false;
                WorldHelper.FavouriteListScreen(startDrawerActivity);
                startActivity(new Intent(StartDrawerActivity.this, FavouriteListActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;

            case R.id.nav_search:
                WorldHelper.is_now_playing = false;
                WorldHelper.SearchRadioStationScreen(startDrawerActivity);
                startActivity(new Intent(StartDrawerActivity.this, SearchRadioStationActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;

            case R.id.nav_recordings:
                // Checks READ_EXTERNAL_STORAGE through TedPermission; the screen opens
                // asynchronously from the callback, while the drawer closes at once below.
                TedPermission.with(this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Log.e("Permission:","Permission Granted!");
                        // Read access alone is not enough; write access is checked separately
                        // here.
                        hasStoragePermission = ContextCompat.checkSelfPermission(StartDrawerActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED;
                        // Requests write access only when it is missing and
                        // WorldHelper.isSdkHigherThan29() is false; the answer arrives in
                        // onRequestPermissionsResult with code 1001. In any other case it goes
                        // straight to the recordings folder.
                        if (!hasStoragePermission && !WorldHelper.isSdkHigherThan29()) {
                            ActivityCompat.requestPermissions(StartDrawerActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    READ_WRITE_HOME);
                        }
                        else {
                            // Builds the public Music directory plus the app's folder_name string,
                            // e.g. Music/<folder_name>.
                            File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_MUSIC + File.separator +
                                            getResources().getString(R.string.folder_name));
                            // mkdirs returns false without throwing when the folder already
                            // exists, so repeated visits are fine.
                            mediaStorageDir.mkdirs();
                            // Stores the folder in WorldHelper so RecordingListActivity can use it
                            // after it starts.
                            WorldHelper.mediaStorageDir = mediaStorageDir;
                            WorldHelper.is_now_playing = false;
                            WorldHelper.RecordingsListScreen(startDrawerActivity);
                            startActivity(new Intent(StartDrawerActivity.this, RecordingListActivity.class));
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        Log.e("Permission:","Permission Denied!");
                        Toast.makeText(StartDrawerActivity.this,
                                "Please allow permission to get recorded list.", Toast.LENGTH_SHORT)
                                .show();
                    }
                }).check();
                break;

            case R.id.nav_info:
                WorldHelper.is_now_playing = false;
                // Info skips the WorldHelper screen call that the other cases make.
                InfoScreen();
                break;

            case R.id.nav_no_ads:
                WorldHelper.is_now_playing = false;
                // Opens the confirmation dialog; billing starts only if the user taps Purchase.
                ConformPurchaseDialog();
                break;
        }
        // Looks up the drawer again and closes it after every selection, including items no case
        // matches.
        drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are passed to super only; this method acts on the 1001 write request
        // from the Recordings item.
        if (requestCode == READ_WRITE_HOME) {
            // Reads the current permission state rather than grantResults, so the check reflects
            // the system state now.
            final boolean hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            if (!hasStoragePermission) {
                Toast.makeText(this, "Please allow permission to get recorded list.", Toast.LENGTH_SHORT).show();
            } else {
                // Repeats the folder setup and navigation from the grant callback, so the
                // recordings screen opens after the user grants write access.
                File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_MUSIC + File.separator +
                                getResources().getString(R.string.folder_name));
                mediaStorageDir.mkdirs();
                WorldHelper.mediaStorageDir = mediaStorageDir;
                WorldHelper.mediaStorageDir = mediaStorageDir;
                WorldHelper.is_now_playing = false;
                WorldHelper.RecordingsListScreen(startDrawerActivity);
                startActivity(new Intent(StartDrawerActivity.this, RecordingListActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        }
    }

    protected void InfoScreen() {
        startActivity(new Intent(StartDrawerActivity.this, InfoActivity.class));
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    private void setUpActionBar() {
        // Looks up the title and icon views defined in this activity's layout and keeps them in
        // the static fields.
        txt_actionTitle = (TextView) findViewById(R.id.textview_title);
        txt_actionTitle.setTypeface(font_type_bold);

        image_icon = (ImageView) findViewById(R.id.image);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Hides the default toolbar title; the custom textview_title shows the title instead.
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private void applyFontToMenuItem(MenuItem mi) {
        // Wraps the existing title so the typeface span can cover every character, from 0 to
        // length.
        SpannableString spannableString = new SpannableString(mi.getTitle());
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", font_type_bold);
        // With INCLUSIVE_INCLUSIVE, text inserted at either end of the span also gets the bold
        // typeface.
        spannableString.setSpan(typefaceSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(spannableString);
    }

    private void ConformPurchaseDialog() {
        final Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the dialog_rate layout and overwrites its header, message and button labels below
        // for the purchase prompt.
        conform_dialog.setContentView(R.layout.dialog_rate);
        final Button btn_yes = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button btn_no = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        final TextView txt_header = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        final TextView txt_message = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("Confirm Your In-App Purchase");
        txt_message.setText("With purchasing this item all ads from application will " +
                "be removed.");
        btn_yes.setText("Purchase");
        btn_no.setText("Cancel");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from starting the purchase is printed and the dialog still closes,
                // so the user never sees an error.
                try {
                    InAppPurchase();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    private void InAppPurchase(){
        // Queries details for the single remove-ads product as a one-time INAPP item.
        List<String> skuList = new ArrayList<String>();
        skuList.add(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // The list is null when the query failed
                if (skuDetailsList == null) {
                    return;
                }
                // Launches the billing flow only for the entry whose SKU equals the remove-ads ID;
                // the outcome arrives later in onPurchasesUpdated.
                for (Object skuDetailsObject : skuDetailsList) {
                    SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
                    String sku = skuDetails.getSku();
                    if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(sku)) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();
                        mBillingClient.launchBillingFlow(StartDrawerActivity.this, flowParams).getResponseCode();
                    }
                }
            }
        });
    }

    private void queryPurchases() {
        // Reads the purchases the client holds for INAPP items synchronously; each one matching
        // the remove-ads ID marks ads removed and hides them, so earlier buyers are restored at
        // startup.
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
       if(purchasesResult!=null) {
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            if (purchases == null) {
                return;
            }
           // An empty list means nothing is owned, and the ad state is left unchanged.
           if (!purchases.isEmpty()) {
               for (Purchase purchase : purchases) {
                   if (purchase.getSku().equals(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                       FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                       HideViews();
                   }
               }
           }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // On OK each returned purchase goes to handlePurchase. A user cancel does nothing. Already
        // owned grants the item directly, and any other response code is ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancelled by the user: nothing to do
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Only PURCHASED purchases are handled; pending ones are skipped here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge purchase and grant the item to the user
            AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult result) {
                    Log.e("result",result.getResponseCode()+"::"+result.getDebugMessage());
                    // 0 is BillingResponseCode.OK, so the item is granted only after the
                    // acknowledgement succeeds.
                    if(result.getResponseCode()==0) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        HideViews();
                    }
                }
            };

            // Unacknowledged purchases are acknowledged first and granted inside the callback
            // without comparing the SKU; already acknowledged ones are granted at once if the SKU
            // matches.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
            } else {
                if (purchase.getSku().equals(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }
            }
        }

    }

    private void HideViews()
    {
        // Re-resolves the navigation view, which works no matter which billing callback calls this
        // method.
        NavigationView navigationViewT=(NavigationView)findViewById(R.id.nav_view);
        navigationViewT.setNavigationItemSelectedListener(this);
        Menu menu =  navigationViewT.getMenu();
        // Hides the "no ads" entry so the product cannot be offered again once owned.
        MenuItem itemRate =menu.findItem(R.id.nav_no_ads);
        itemRate.setVisible(false);


        // Each block runs only while that screen's static instance field is non-null. It then
        // stores this activity's ad_layout view in that screen's static field and sets it to GONE.
        if(RadioPlayerActivity.radioPlayerActivity != null)
        {
            RadioPlayerActivity.rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
            RadioPlayerActivity.rel_native_ad.setVisibility(View.GONE);
        }

        if(StationListActivity.stationListActivity != null)
        {
            StationListActivity.rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            StationListActivity.rel_ad_layout.setVisibility(View.GONE);
        }

        if(GenreListActivity.genreListActivity != null)
        {
            GenreListActivity.rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            GenreListActivity.rel_ad_layout.setVisibility(View.GONE);
        }

        if(GenreStationListActivity.genreStationListActivity != null)
        {
            GenreStationListActivity.rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            GenreStationListActivity.rel_ad_layout.setVisibility(View.GONE);
        }

        if(SearchRadioStationActivity.searchRadioActivity != null)
        {
            SearchRadioStationActivity.rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            SearchRadioStationActivity.rel_ad_layout.setVisibility(View.GONE);
        }

        if(RecordingListActivity.recordingList_Activity != null)
        {
            RecordingListActivity.rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            RecordingListActivity.rel_ad_layout.setVisibility(View.GONE);
        }

        if(FavouriteListActivity.favouriteActivity != null)
        {
            FavouriteListActivity.rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            FavouriteListActivity.rel_ad_layout.setVisibility(View.GONE);
        }

        if(ChangeContinentCountryActivity.changeContinentCountryActivity != null)
        {
            ChangeContinentCountryActivity.rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            ChangeContinentCountryActivity.rel_ad_layout.setVisibility(View.GONE);
        }

        // Like the first block, this assigns rel_native_ad rather than rel_ad_layout.
        if(InfoActivity.info_activity != null)
        {
            InfoActivity.rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
            InfoActivity.rel_native_ad.setVisibility(View.GONE);
        }

    }
}
