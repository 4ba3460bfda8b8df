/*
 * Shows a two-column grid of radio stations for the continent and country saved in preferences,
 * together with an ad banner and an exit flow. onCreate turns the saved country into a search
 * term, then, if online, runs the getStations task and starts RadioService unless it is already
 * running; offline it shows a blocking dialog. The task fetches and parses JSON off the main
 * thread into the shared stations list, and its onPostExecute fills the grid and stores the first
 * station as the default. onResume decides from saved flags whether to show a banner, and
 * onBackPressed either closes the drawer or opens one of two exit screens.
 */
package com.obmetra.globle.international.radio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obmetra.globle.international.radio.EUGeneralClass;
import com.obmetra.globle.international.radio.EUGeneralHelper;
import com.obmetra.globle.international.radio.R;
import com.obmetra.globle.international.radio.WorldHelper;
import com.obmetra.globle.international.radio.adapter.StationRecycleGridviewAdapter;
import com.obmetra.globle.international.radio.classes.FmPreference;
import com.obmetra.globle.international.radio.classes.GridSpacingItemDecoration;
import com.obmetra.globle.international.radio.classes.Station;
import com.obmetra.globle.international.radio.service.RadioService;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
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

import rb.exit.nativelibrary.MyExitView;

/**
 * Builds on StartDrawerActivity, whose drawer, navigationView and toolbar views it fills in rather
 * than calling setContentView.
 */
public class StationListActivity extends StartDrawerActivity {

    /**
     * Static so other code can reach the banner container; it is set by HideViews or
     * LoadAdMobBannerAd and cleared in onDestroy.
     */
    public static RelativeLayout rel_ad_layout;
    /**
     * Static handle to the live instance, passed to EUGeneralClass.ExitDialog and reset only by
     * the instance that set it.
     */
    public static Activity stationListActivity;
    Typeface font_type, font_type_bold;
    TextView textEmpty;
    RecyclerView stationList;
    CircleProgressView mCircleView;
    StationRecycleGridviewAdapter stationadapter;
    String continent, country, selectedCountry;
    /**
     * Filled by getStations.doInBackground on a worker thread and read in onPostExecute; it is
     * never cleared here, so each run appends to it.
     */
    ArrayList<Station> stations = new ArrayList<Station>();
    AdRequest banner_adRequest;

    /**
     * Two spans per row, matching the span count given to GridSpacingItemDecoration below.
     */
    private GridLayoutManager lLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the view is added to the drawer afterwards, at index 0
        // so it sits beneath the drawer's other children.
        View contentView = inflater.inflate(R.layout.activity_station_list, null, false);
        // Initialised with this activity before onBackPressed can call MyExitView.OpenExitScreen.
        MyExitView.init(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Adding a view to the navigation drawer
        drawer.addView(contentView, 0);
        // Highlighting the selected navigation drawer item
        navigationView.setCheckedItem(R.id.nav_stations);
        // Setting the selected toolbar title
        StartDrawerActivity.txt_actionTitle.setText("STATIONS");
        StartDrawerActivity.image_icon.setImageResource(R.drawable.station);

        // Stored before any exit dialog can need it; onDestroy clears it again.
        stationListActivity = this;

        font_type = Typeface.createFromAsset(getAssets(), WorldHelper.arial_font_path);
        font_type_bold = Typeface.createFromAsset(getAssets(), WorldHelper.sor_title_font_path);

        textEmpty = (TextView) findViewById(R.id.textview_empty);
        textEmpty.setTypeface(font_type);

        mCircleView = (CircleProgressView) findViewById(R.id.circleView);
        mCircleView.setShowTextWhileSpinning(true); // Show/hide text in spinning mode
        mCircleView.setText("Loading...");
        mCircleView.setTextMode(TextMode.TEXT); // Set text mode to text to show text
        mCircleView.setUnitVisible(false);
        mCircleView.setSpinningBarLength(20f);
        mCircleView.setTextTypeface(font_type_bold);

        stationList = (RecyclerView) findViewById(R.id.gridview_stationList);
        lLayout = new GridLayoutManager(this, 2);
        stationList.setHasFixedSize(true);
        stationList.setLayoutManager(lLayout);
        // Spacing of 20 between the two columns.
        stationList.addItemDecoration(new GridSpacingItemDecoration(2, 20, false));

        // Both values come from preferences and are compared with equals below, so they must be
        // non-null.
        continent = FmPreference.getContinent(FmPreference.CONTINENT, StationListActivity.this);
        country = FmPreference.getCountry(FmPreference.COUNTRY, StationListActivity.this);

        // Builds the search term: a few countries map to fixed short terms, and the rest are
        // lower-cased with spaces turned into %20, e.g. "New Zealand" becomes "new%20zealand". A
        // continent matching none of the five branches leaves selectedCountry null.
        if (continent.equals("Asia")) {
            if (country.equals("Saudi Arabia")) {
                selectedCountry = "saudi";
            } else {
                selectedCountry = country.replace(" ", "%20").toLowerCase();
            }
        } else if (continent.equals("Africa")) {
            if (country.equals("Ivory Coast")) {
                selectedCountry = "coast";
            } else if (country.equals("Burkina Faso")) {
                selectedCountry = "burkina";
            } else {
                selectedCountry = country.replace(" ", "%20").toLowerCase();
            }
        } else if (continent.equals("America")) {
            if (country.equals("United States")) {
                selectedCountry = "u.s.";
            } else if (country.equals("Burkina Faso")) {
                selectedCountry = "burkina";
            } else {
                selectedCountry = country.replace(" ", "%20").toLowerCase();
            }
        } else if (continent.equals("Europe")) {
            selectedCountry = country.replace(" ", "%20").toLowerCase();
        } else if (continent.equals("Oceania")) {
            selectedCountry = country.replace(" ", "%20").toLowerCase();
        }

        // Loading and playback only start when online; otherwise the dialog leaves the user no
        // choice but to go back.
        if (WorldHelper.isOnline(this)) {
            new getStations().execute();
            if (!WorldHelper.isMyServiceRunning(RadioService.class, StationListActivity.this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(this, RadioService.class));
                } else {
                    startService(new Intent(this, RadioService.class));
                }
            }
        } else {
            internetDialog();
        }
    }

    /**
     * Shows a modal no-internet dialog; getStations also shows it when the download fails.
     */
    private void internetDialog() {
        final Dialog dialog = new Dialog(StationListActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the OK button is the only way out; it dismisses the dialog and then
        // runs onBackPressed, which closes the drawer or starts the exit flow.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_internet_dialog);


        TextView text_no_internet = (TextView) dialog.findViewById(R.id.text);
        text_no_internet.setTypeface(font_type);

        Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButtonOK.setTypeface(font_type);
        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        dialog.show();
    }

    /**
     * Runs on the thread pool: onPreExecute and onPostExecute on the main thread, doInBackground
     * on a worker, so only the latter touches the network.
     */
    private class getStations extends AsyncTask<Void, Void, ArrayList<Station>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner stays visible until onPostExecute hides it, whatever the result.
            mCircleView.setVisibility(View.VISIBLE);
            mCircleView.spin();
        }

        @Override
        protected ArrayList<Station> doInBackground(Void... voids) {
            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            try {
                // The developer id and the already encoded country term are put straight into the
                // query string, with JSON output requested.
                String url = "http://api.shoutcast.com/station/advancedsearch?f=json&k=" + WorldHelper.developer_id + "&search=" + selectedCountry;
                HttpPost httpPost = new HttpPost(url);
                builder = new StringBuilder();
                HttpResponse response = client.execute(httpPost);
                HttpEntity entity = response.getEntity();
                // The body is decoded as UTF-8 and read one character at a time until read returns
                // -1 at end of stream.
                InputStreamReader stream = new InputStreamReader(entity.getContent(), "UTF-8");
                int b;
                while ((b = stream.read()) != -1) {
                    builder.append((char) b);
                }
            } catch (ClientProtocolException ex) {
                ex.printStackTrace();
                return null;
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            } finally {
                // Runs on the early returns as well, so the client's connections are released on
                // every path.
                client.getConnectionManager().shutdown();
            }

            JSONObject result = new JSONObject();
            JSONObject stationJSONData;
            JSONObject jObject;
            try {
                // Expected shape is response.data.stationlist, holding a station entry and a
                // tunein object with a base path.
                result = new JSONObject(builder.toString());
                stationJSONData = result.getJSONObject("response");
                jObject = stationJSONData.getJSONObject("data");
                jObject = jObject.getJSONObject("stationlist");
                JSONArray station_array = new JSONArray();
                // Stays "no" when getJSONArray throws, so the single-object branch below handles
                // that case.
                String detect_array = "no";
                // "station" is an array for several results and a single object for one result
                try {
                    station_array = jObject.getJSONArray("station");
                    detect_array = "yes";
                } catch (Exception e) {
                }

                if (detect_array.equals("yes")) {
                    Log.e("Station", "" + station_array.length());
                    // The tune-in base is shared by all stations in the list and read once before
                    // the loop.
                    String base = jObject.getJSONObject("tunein").getString("base");
                    for (int i = 0; i < station_array.length(); i++) {
                        JSONObject row = station_array.getJSONObject(i);
                        int id = row.getInt("id");
                        int br = row.getInt("br");
                        int lc = row.getInt("lc");
                        String name = row.getString("name");
                        // Logo is optional: a row without it keeps the empty string instead of
                        // aborting the whole parse.
                        String logo = "";
                        try {
                            logo = row.getString("logo");
                        } catch (Exception ex) {

                        }
                        // Each station's play URL is the fixed host, then the shared base, then
                        // its id, e.g. id 1234 gives host + base + "?id=1234".
                        String tunein_url = "http://yp.shoutcast.com" + base + "?id=" + id;
                        Station station = new Station();
                        station.setstationid(id);
                        station.setstationbitrate(br);
                        station.setstationlisteners(lc);
                        station.setstationname(name);
                        station.setstationlogo(logo);
                        station.setstationtuneinurl(tunein_url);
                        stations.add(station);
                    }
                } else if (detect_array.equals("no")) {
                    JSONObject row = jObject.getJSONObject("station");
                    String base = jObject.getJSONObject("tunein").getString("base");
                    int id = row.getInt("id");
                    int br = row.getInt("br");
                    int lc = row.getInt("lc");
                    String name = row.getString("name");
                    String logo = "";
                    try {
                        logo = row.getString("logo");
                    } catch (Exception ex) {

                    }
                    String tunein_url = "http://yp.shoutcast.com" + base + "?id=" + id;
                    Station station = new Station();
                    station.setstationid(id);
                    station.setstationbitrate(br);
                    station.setstationlisteners(lc);
                    station.setstationname(name);
                    station.setstationlogo(logo);
                    station.setstationtuneinurl(tunein_url);
                    stations.add(station);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns the activity's own list, so the outer field and the parameter of
            // onPostExecute are the same object.
            return stations;
        }

        @Override
        protected void onPostExecute(final ArrayList<Station> stations) {
            // Null means the download failed; an empty list means the search found nothing and the
            // empty text is shown.
            if (stations == null) {
                internetDialog();
            } else if (StationListActivity.this.stations.size() == 0) {
                textEmpty.setVisibility(View.VISIBLE);
            } else if (StationListActivity.this.stations.size() > 0) {
                textEmpty.setVisibility(View.GONE);
                // A fresh Station copying each field of the first result is saved as the default
                // station, so the first entry is what gets stored.
                Station station = new Station();
                station.setstationid(stations.get(0).getstationid());
                station.setstationbitrate(stations.get(0).getstationbitrate());
                station.setstationlisteners(stations.get(0).getstationlisteners());
                station.setstationname(stations.get(0).getstationname());
                station.setstationlogo(stations.get(0).getstationlogo());
                station.setstationtuneinurl(stations.get(0).getstationtuneinurl());
                FmPreference.setDefaultStation(FmPreference.STATION, station, StationListActivity.this);
                // A new adapter is built on each successful load; the layout animation plays as
                // the grid lays out its items.
                stationadapter = new StationRecycleGridviewAdapter(StationListActivity.this, stations);
                stationList.setAdapter(stationadapter);

                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(StationListActivity.this, R.anim.layout_animation_fall_down);
                stationList.setLayoutAnimation(controller);
            }
            // Reached on every branch, so the spinner never outlives the task.
            mCircleView.stopSpinning();
            mCircleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-checks this screen's drawer item when the user comes back to it.
        navigationView.setCheckedItem(R.id.nav_stations);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads are re-evaluated on every resume, so changed purchase or consent flags take effect
        // without a restart.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        // Only clears the statics if they still belong to this instance, so a newer instance
        // created first keeps its references.
        if (stationListActivity == this) {
            stationListActivity = null;
            rel_ad_layout = null;
        }
        super.onDestroy();
    }

    /**
     * Decides the banner: purchased or offline hides it; an EEA user without stored consent goes
     * through the consent flow; everyone else continues to AdsProcess.
     */
    private void AdMobConsent() {
        Boolean IsPurchased = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (IsPurchased) //if Application is Purchased
        {
            HideViews();
        } else if (!IsPurchased) //if Application is Not Purchased
        {
            if (EUGeneralClass.isOnline(this)) {
                Boolean IsEea = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (IsEea) {
                    Boolean IsAdsConsentSet = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (IsAdsConsentSet) {
                        AdsProcess();
                    } else {
                        // The banner is neither loaded nor hidden here; what happens next depends
                        // on EUGeneralClass.DoConsentProcess.
                        EUGeneralClass.DoConsentProcess(this, this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        }
    }

    private void AdsProcess() {
        // A banner is only loaded when this flag is true; otherwise the ad area is hidden.
        Boolean IsAccountSet = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (IsAccountSet) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // The container is looked up again because the static may have been cleared in onDestroy.
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" extra set to "1" asks AdMob for non-personalised ads; the bundle is only
        // attached when that preference is set.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        else
            banner_adRequest = new AdRequest.Builder().build();

        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Runs on every resume: the banner of an earlier resume makes way for the new one.
        rel_ad_layout.removeAllViews();
        AdView mAdViewBanner = new AdView(this);
        // Width comes from getAdSize, so the banner height adapts to the current orientation.
        mAdViewBanner.setAdSize(getAdSize());
        mAdViewBanner.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdViewBanner.loadAd(banner_adRequest);
        rel_ad_layout.addView(mAdViewBanner);
    }

    /**
     * Gives the available width in dp for an anchored adaptive banner, using the configuration on
     * API 30 and later and display metrics before that.
     */
    private AdSize getAdSize() {
        int adWidth;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adWidth = getResources().getConfiguration().screenWidthDp;
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // Pixels divided by density gives dp, truncated to an int; e.g. 1080 px at density
            // 2.75 gives 392 dp.
            adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }

    //Exit Dialog
    @Override
    public void onBackPressed() {
        // The drawer is looked up again so back works even after the layout has been rebuilt.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // The native exit screen is only used for unpurchased, online users with the account
            // flag set; every other case falls back to EUGeneralClass.ExitDialog.
            Boolean IsPurchased = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            if (!IsPurchased) //if Application is Not Purchased
            {
                if (EUGeneralClass.isOnline(this)) {
                    Boolean IsAccountSet = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
                    if (IsAccountSet) {
                        // Passes the current purchase, EEA, consent and non-personalised flags
                        // along with the native ad id, so the exit screen follows the same ad
                        // rules as the banner.
                        MyExitView.OpenExitScreen(IsPurchased, FastSave.getInstance().getBoolean("EEA_USER", false),
                                FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false), FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false), EUGeneralHelper.ad_mob_native_ad_id);
                    } else
                        EUGeneralClass.ExitDialog(StationListActivity.this, stationListActivity);
                } else
                    EUGeneralClass.ExitDialog(StationListActivity.this, stationListActivity);
            } else
                EUGeneralClass.ExitDialog(StationListActivity.this, stationListActivity);
        }
        // Runs on both branches, including when back only closes the drawer.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

}
