/*
 * Fetches the primary genre list from the SHOUTcast API and shows it as a two-column grid, with
 * the same banner and interstitial ad handling as the other drawer screens. onCreate sets up the
 * views and, when online, starts the getGenres task; when offline, it shows a blocking dialog
 * instead. getGenres posts the request, reads the body into a string, parses the JSON into Genre
 * objects appended to the genres field, and hands the list back to onPostExecute. A null result
 * means the HTTP step failed and brings up the same dialog. onResume drives the consent and ad
 * chain, and onBackPressed either shows the loaded interstitial or finishes through BackScreen.
 */
package com.obmetra.globle.international.radio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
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
import com.obmetra.globle.international.radio.adapter.GenreRecycleGridviewAdapter;
import com.obmetra.globle.international.radio.classes.Genre;
import com.obmetra.globle.international.radio.classes.GridSpacingItemDecoration;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class GenreListActivity extends StartDrawerActivity {

    /**
     * Static handle on the live instance; onDestroy clears it only when it still points at the
     * instance being destroyed.
     */
    public static Activity genreListActivity;
    TextView title;
    private GridLayoutManager lLayout;
    RecyclerView genreList;
    /**
     * The background task appends parsed genres here and returns this same list, so it is also
     * what the adapter receives.
     */
    ArrayList<Genre> genres = new ArrayList<>();
    GenreRecycleGridviewAdapter genreadapter;
    CircleProgressView mCircleView;
    //Fonts
    Typeface font_type, font_type_bold;

    //Ads
    public static RelativeLayout rel_ad_layout;

    // GOOGLE ADMOB ADS
    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View contentView = inflater.inflate(R.layout.activity_genre_list, null, false);
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_genre);

        txt_actionTitle.setText("GENRES");
        image_icon.setImageResource(R.drawable.genre);

        genreListActivity = GenreListActivity.this;

        font_type = Typeface.createFromAsset(getAssets(), WorldHelper.arial_font_path);
        font_type_bold = Typeface.createFromAsset(getAssets(), WorldHelper.sor_title_font_path);

        title = (TextView) findViewById(R.id.textview_title);
        title.setTypeface(font_type_bold);

        mCircleView = (CircleProgressView) findViewById(R.id.circleView);
        mCircleView.setShowTextWhileSpinning(true);
        mCircleView.setText("Loading...");
        mCircleView.setTextMode(TextMode.TEXT);
        mCircleView.setUnitVisible(false);
        mCircleView.setSpinningBarLength(20);
        mCircleView.setTextTypeface(font_type_bold);

        genreList = (RecyclerView) findViewById(R.id.gridview_genreList);
        lLayout = new GridLayoutManager(this, 2);
        genreList.setHasFixedSize(true);
        genreList.setLayoutManager(lLayout);
        genreList.addItemDecoration(new GridSpacingItemDecoration(2, 20, false));

        // The fetch starts only when WorldHelper reports a connection; offline, the dialog appears
        // and the grid stays empty.
        if (WorldHelper.isOnline(this))
            new getGenres().execute();
        else
            internetDialog();
    }

    /**
     * Builds a titleless dialog with a transparent window background whose only exit is its OK
     * button.
     */
    private void internetDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps cannot dismiss it and the OK handler is
        // the only path onward.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_internet_dialog);

        TextView message = (TextView) dialog.findViewById(R.id.text);
        message.setTypeface(font_type);

        Button ok = (Button) dialog.findViewById(R.id.dialogButtonOK);
        ok.setTypeface(font_type);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // If the side drawer is open, OK just closes it and the screen stays; otherwise
                // finishAffinity closes this activity and those below it in the same task.
                drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START))
                    drawer.closeDrawer(GravityCompat.START);
                else
                    finishAffinity();

                // Applies the slide animation to whichever of the two outcomes just happened.
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-run on every resume so changed consent or purchase flags take effect when the user
        // comes back.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        // Comparing with this keeps a newer instance's static references intact when an older
        // instance is destroyed after it.
        if (genreListActivity == this) {
            genreListActivity = null;
            rel_ad_layout = null;
        }
        super.onDestroy();
    }

    /**
     * Offline or ad-free users get the ad area hidden; EEA users still lacking consent are sent to
     * the consent process; anyone else moves on to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(GenreListActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(GenreListActivity.this, GenreListActivity.this);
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
        // The ad area is hidden rather than loaded unless GOOGLE_PLAY_STORE_USER_ONLY is true.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // Looked up on each call and stored in the static field, so later code can reach the same
        // layout.
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    //Show Admob Banner Ad
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" extra marks the request as non-personalized, and it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true.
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
        AdView adView = new AdView(GenreListActivity.this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    /**
     * Both branches return an anchored adaptive banner sized to the screen width in dp for the
     * current orientation.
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

            // Converts pixels to dp by dividing by density; for example 720 px at density 2.0
            // gives a banner width of 360.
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
            // The callbacks only store or clear the loaded ad; nothing is shown until a back press
            // reaches ShowAdMobInterstitialAd.
            InterstitialAd.load(GenreListActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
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
            // When the app has gone to the background, the ad is skipped and the screen closes
            // directly.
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

            // Every ending of the ad except a successful show leads to BackScreen; a successful
            // show only clears the field, and the later dismissal closes the screen.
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

        ad_mob_interstitial.show(GenreListActivity.this);
    }

    private void BackScreen() {
        // Finish first, then override the transition, so the slide-out applies to this exit.
        GenreListActivity.this.finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Play Store users who have not removed ads may see an interstitial first; all other users
     * leave at once.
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
     * Returns the genre list, or null when the request itself failed, and onPostExecute decides
     * between the grid and the dialog on that.
     */
    private class getGenres extends AsyncTask<Void, Void, ArrayList<Genre>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCircleView.setVisibility(View.VISIBLE);
            mCircleView.spin();
        }

        @Override
        protected ArrayList<Genre> doInBackground(Void... params) {
            // A request that throws returns null, which onPostExecute shows as the internet dialog.
            StringBuilder builder = new StringBuilder();
            // Created before the try so the finally block can shut down its connection manager on
            // every path, the early returns included.
            HttpClient client = new DefaultHttpClient();
            HttpPost post;
            HttpResponse response;
            try {
                // The API key comes from WorldHelper.developer_id, and f=json asks for a JSON
                // body.
                String url = "http://api.shoutcast.com/genre/primary?f=json&k=" + WorldHelper.developer_id;
                post = new HttpPost(url);
                builder = new StringBuilder();
                response = client.execute(post);
                HttpEntity entity = response.getEntity();
                // The body is decoded as UTF-8 no matter what charset the response declares.
                InputStreamReader stream = new InputStreamReader(entity.getContent(), "UTF-8");
                int b;
                // Reads one char at a time, decoded from the UTF-8 body.
                while ((b = stream.read()) != -1) {
                    builder.append((char) b);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs before either catch block's return takes effect, so the connection is
                // released on failure too.
                client.getConnectionManager().shutdown();
            }
            JSONObject jobject = null;
            try {
                jobject = new JSONObject(builder.toString());
                // The genres sit under response.data.genrelist.genre; a missing level throws
                // JSONException and skips the loop.
                JSONObject dat = jobject.getJSONObject("response").getJSONObject("data");
                JSONArray array = dat.getJSONObject("genrelist").getJSONArray("genre");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject e = array.getJSONObject(i);
                    // Each element must carry an integer "id" and a string "name"; an element
                    // lacking either stops parsing at that point.
                    int id = e.getInt("id");
                    String name = e.getString("name");
                    Genre genre = new Genre();
                    genre.setgenreid(id);
                    genre.setgenrename(name);
                    genres.add(genre);
                }
            } catch (JSONException e) {
                // A parse failure is only logged, so genres keeps what was added before it, and
                // the non-null list skips the dialog, possibly leaving an empty grid.
                e.printStackTrace();
            }
            return genres;
        }

        @Override
        protected void onPostExecute(ArrayList<Genre> genres) {
            // Null comes only from the HTTP catch blocks, so this reopens the offline dialog even
            // if the device is still online.
            if (genres == null) {
                internetDialog();
            } else {
                // The adapter gets the list even when it is empty, so the grid can show no items
                // without any message.
                genreadapter = new GenreRecycleGridviewAdapter(GenreListActivity.this, genres);
                genreList.setAdapter(genreadapter);
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(GenreListActivity.this, R.anim.layout_animation_fall_down);
                genreList.setLayoutAnimation(controller);
            }
            // Runs in both branches, so the spinner is hidden whether the grid or the dialog ends
            // up showing.
            mCircleView.stopSpinning();
            mCircleView.setVisibility(View.GONE);
        }
    }
}
