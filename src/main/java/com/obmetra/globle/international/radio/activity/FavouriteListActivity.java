/*
 * Shows the user's saved favourite stations as a two-column grid, with a banner ad and a
 * back-press interstitial. onCreate builds the screen inside the drawer layout, starts the
 * getFavourites task to read the database off the main thread, and starts RadioService if it is
 * not already running. Each onResume runs the consent and ad chain, AdMobConsent then AdsProcess,
 * which either hides the ad area or loads both ad types. A back press may show the loaded
 * interstitial before BackScreen finishes the activity. The ad field ad_mob_interstitial is shared
 * by the load callback, the show path and the full-screen callbacks.
 */
package com.obmetra.globle.international.radio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obmetra.globle.international.radio.EUGeneralClass;
import com.obmetra.globle.international.radio.EUGeneralHelper;
import com.obmetra.globle.international.radio.R;
import com.obmetra.globle.international.radio.WorldHelper;
import com.obmetra.globle.international.radio.adapter.FavouriteRecycleGridviewAdapter;
import com.obmetra.globle.international.radio.classes.Favourite;
import com.obmetra.globle.international.radio.classes.GridSpacingItemDecoration;
import com.obmetra.globle.international.radio.database.DbHelper;
import com.obmetra.globle.international.radio.service.RadioService;

import java.util.ArrayList;

public class FavouriteListActivity extends StartDrawerActivity {
    /**
     * Public and static, so other classes can reach it; it holds whichever instance ran onCreate
     * most recently.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity favouriteActivity;
    private GridLayoutManager lLayout;
    DbHelper dbHelp;
    /**
     * Static, and assigned in each onCreate, so it points at the newest instance's view.
     */
    public static TextView textEmpty;
    /**
     * Replaced as a whole by the background task rather than filled in place; onPostExecute reads
     * whatever that assignment left.
     */
    ArrayList<Favourite> favourites = new ArrayList<>();
    CircleProgressView mCircleView;
    FavouriteRecycleGridviewAdapter favouriteAdapter;

    @SuppressLint("StaticFieldLeak")
    public static RecyclerView favouriteList;
    //Fonts
    Typeface font_type, font_type_bold;

    //Ads
    public static RelativeLayout rel_ad_layout;

    // GOOGLE ADMOB ADS
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Null until a load succeeds, and reset to null when loading fails, when showing fails or once
     * the ad has been shown; ShowAdMobInterstitialAd treats null as "no ad, just leave".
     */
    InterstitialAd ad_mob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, then inserted at index 0 because DrawerLayout treats its first
        // child as the main content and later children as drawers.
        @SuppressLint("InflateParams") final View contentView = inflater.inflate(R.layout.activity_favourite_list, null, false);
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_favourites);

        txt_actionTitle.setText("FAVOURITES");
        image_icon.setImageResource(R.drawable.list);

        favouriteActivity = FavouriteListActivity.this;
        font_type = Typeface.createFromAsset(getAssets(), WorldHelper.arial_font_path);
        font_type_bold = Typeface.createFromAsset(getAssets(), WorldHelper.sor_title_font_path);

        textEmpty = (TextView) findViewById(R.id.textview_empty);
        textEmpty.setTypeface(font_type);

        mCircleView = (CircleProgressView) findViewById(R.id.circleView);
        mCircleView.setShowTextWhileSpinning(true);
        mCircleView.setText("Loading...");
        mCircleView.setTextMode(TextMode.TEXT);
        mCircleView.setUnitVisible(false);
        mCircleView.setSpinningBarLength(20);
        mCircleView.setTextTypeface(font_type_bold);

        favouriteList = (RecyclerView) findViewById(R.id.gridview_favouritelist);
        // Two spans, and the spacing decoration below is built with the same count of 2, so the
        // two numbers change together.
        lLayout = new GridLayoutManager(this, 2);
        favouriteList.setHasFixedSize(true);
        favouriteList.setLayoutManager(lLayout);
        favouriteList.addItemDecoration(new GridSpacingItemDecoration(2, 20, false));

        dbHelp = new DbHelper(this);
        // Must come after dbHelp is created, since doInBackground reads from it.
        new getFavourites().execute();

        // From Android O on, a service started while the app may be in the background has to go
        // through startForegroundService; older versions use startService.
        if (!WorldHelper.isMyServiceRunning(RadioService.class, this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, RadioService.class));
            } else {
                startService(new Intent(this, RadioService.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the consent flow or another screen re-evaluates
        // the flags and reloads the ads.
        AdMobConsent();
    }

    /**
     * Ads are hidden when REMOVE_ADS is set or the device is offline; an EEA user without
     * ADS_CONSENT_SET gets the consent process instead of ads on this pass, and everyone else goes
     * straight to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(FavouriteListActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(FavouriteListActivity.this, FavouriteListActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // Even with consent in place, ads only load when GOOGLE_PLAY_STORE_USER_ONLY is true;
        // otherwise the ad area is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    //Show Admob Banner Ad
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" extra is AdMob's non-personalized-ads flag; it is attached to the request only
        // when SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder()
                    .build();
        }

        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Runs on every resume: the banner of an earlier resume makes way for the new one.
        rel_ad_layout.removeAllViews();
        AdView adView = new AdView(FavouriteListActivity.this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    /**
     * Adaptive banner width is given in dp: from Android R it comes straight from the
     * configuration, and earlier it is derived from the pixel width and density.
     */
    private AdSize getAdSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Configuration configuration = getResources().getConfiguration();
            int adWidth = (int) (configuration.screenWidthDp);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // Pixel width divided by density gives dp, truncated; for example 1080 px at density
            // 2.75 gives 392.7, so 392.
            int adWidth = (int) (widthPixels / density);

            // Get adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }

    }

    //Load Admob Interstitial Ad
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            // The load is asynchronous, so ad_mob_interstitial stays null until onAdLoaded fires;
            // a back press before then just leaves the screen.
            InterstitialAd.load(FavouriteListActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Show the ad only while the app process is at least STARTED, meaning one of its
            // activities is visible; otherwise finish without an ad.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Dismissing the ad or failing to show it both end in BackScreen, so the screen still
            // closes whatever the ad does.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    ad_mob_interstitial = null;
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(FavouriteListActivity.this);
    }

    private void BackScreen() {
        FavouriteListActivity.this.finish();
        // Called right after finish so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Only Play Store users without REMOVE_ADS go through the interstitial path; every other case
     * finishes at once.
     */
    public void onBackPressed() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Shows the spinner on the main thread, reads the database on a worker thread, then fills the
     * grid back on the main thread.
     */
    private class getFavourites extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCircleView.setVisibility(View.VISIBLE);
            mCircleView.spin();
        }

        /**
         * Runs off the main thread and passes its result through the favourites field rather than
         * a return value, since the result type is Void.
         */
        @Override
        protected Void doInBackground(Void... params) {
            //Getting data
            favourites = dbHelp.getFavourites();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty result only shows the empty-state text and leaves the grid without an
            // adapter; any entries at all hide that text and build the adapter.
            if (favourites.size() == 0) {
                textEmpty.setVisibility(View.VISIBLE);
            } else if (favourites.size() > 0) {
                textEmpty.setVisibility(View.GONE);
                favouriteAdapter = new FavouriteRecycleGridviewAdapter(FavouriteListActivity.this, favourites);
                favouriteList.setAdapter(favouriteAdapter);
                // Set after the adapter so the fall-down animation plays when the grid lays out
                // the new items.
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(FavouriteListActivity.this, R.anim.layout_animation_fall_down);
                favouriteList.setLayoutAnimation(controller);
            }
            // Runs in both branches, so the spinner never keeps turning once the read has
            // finished.
            mCircleView.stopSpinning();
            mCircleView.setVisibility(View.GONE);
        }
    }
}
