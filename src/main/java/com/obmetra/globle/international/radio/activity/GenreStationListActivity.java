/*
 * Shows a two-column grid of radio stations for one genre, whose id and name come from the
 * launching Intent. When online, onCreate sets up the views and toolbar and starts a background
 * task. That task posts to the SHOUTCAST advanced station search, parses the JSON into Station
 * objects added to genreStations, and gives them to the grid adapter. It also starts RadioService
 * if it isn't running. When offline, it shows a blocking dialog that closes the whole task stack.
 * On each resume, flags read from FastSave decide whether a banner ad is loaded into the ad layout
 * or the layout is hidden.
 */
package com.obmetra.globle.international.radio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.obmetra.globle.international.radio.adapter.GenreStationRecycleGridviewAdapter;
import com.obmetra.globle.international.radio.classes.GridSpacingItemDecoration;
import com.obmetra.globle.international.radio.classes.Station;
import com.obmetra.globle.international.radio.service.RadioService;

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

public class GenreStationListActivity extends AppCompatActivity {

    /**
     * Made visible only when the download succeeded but produced no stations.
     */
    TextView  textEmpty;

    ActionBar actionBar;
    TextView txt_actionTitle;
    Typeface font_type, font_type_bold;
    ImageView image_icon;

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
     * still points at the instance being destroyed, so an older instance's teardown cannot wipe a
     * newer one's reference.
     */
    public static Activity genreStationListActivity;
    GenreStationRecycleGridviewAdapter genrestationadapter;

    RecyclerView genreStationList;
    private GridLayoutManager lLayout;
    /**
     * The background task adds to this field and returns this same list, so the adapter and the
     * empty check in onPostExecute both read it.
     */
    ArrayList<Station> genreStations = new ArrayList<>();
    /**
     * Falls back to 0 when the Intent carries no "genid" extra, and that 0 is still sent as the
     * genre_id query value.
     */
    int genreid;
    String genrename;
    CircleProgressView mCircleView;

    AdRequest banner_adRequest;
    /**
     * Static, and reassigned on every resume by HideViews or LoadAdMobBannerAd; nulled together
     * with genreStationListActivity in onDestroy.
     */
    public static RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genre_station_list);

        genreStationListActivity = this;

        // Both typefaces must exist before setUpActionBar and the dialog run, since both apply
        // them.
        font_type = Typeface.createFromAsset(getAssets(), WorldHelper.arial_font_path);
        font_type_bold = Typeface.createFromAsset(getAssets(), WorldHelper.sor_title_font_path);

        textEmpty = findViewById(R.id.textview_empty);
        textEmpty.setTypeface(font_type);

        mCircleView = findViewById(R.id.circleView);
        mCircleView.setShowTextWhileSpinning(true);
        mCircleView.setText("Loading...");
        mCircleView.setTextMode(TextMode.TEXT);
        mCircleView.setUnitVisible(false);
        mCircleView.setSpinningBarLength(20f);
        mCircleView.setTextTypeface(font_type_bold);

        genreStationList = findViewById(R.id.gridview_genre_stationlist);
        // Two columns per row.
        lLayout = new GridLayoutManager(GenreStationListActivity.this, 2);
        genreStationList.setHasFixedSize(true);
        genreStationList.setLayoutManager(lLayout);
        genreStationList.addItemDecoration(new GridSpacingItemDecoration(2, 20, false));


        Intent intent = getIntent();
        genreid = intent.getIntExtra("genid", 0);
        genrename = intent.getStringExtra("genname");

        // Called after genrename is read because the toolbar title is set from it.
        setUpActionBar();

        // The station download and the service start both happen only when online; offline, only
        // the dialog is shown.
        if(WorldHelper.isOnline(GenreStationListActivity.this)) {

            new getGenreStations().execute();

            if (!WorldHelper.isMyServiceRunning(RadioService.class, GenreStationListActivity.this)) {
                // From Android O on, a service started while the app may be in the background has
                // to go through startForegroundService, and the service must then call
                // startForeground promptly or the platform stops the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(this, RadioService.class));
                }
                else{
                    startService(new Intent(this, RadioService.class));
                }
            }

        }else{
            internetDialog();
        }
    }

    /**
     * Used both when offline at startup and when the download fails. The dialog is not cancelable,
     * so back cannot dismiss it; its only button finishes this activity and every activity below
     * it in the task.
     */
    private void internetDialog() {
        final Dialog dialog = new Dialog(this);
        // The transparent window background lets the custom layout's own shape show. The title
        // feature is requested before setContentView, as the platform requires.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_internet_dialog);

        TextView text=(TextView)dialog.findViewById(R.id.text);
        text.setTypeface(font_type);

        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setTypeface(font_type);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                finishAffinity();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        dialog.show();

    }


    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread. A
     * null result means the network request failed; otherwise the result is genreStations,
     * possibly empty.
     */
    private class getGenreStations extends AsyncTask<Void,Void,ArrayList<Station>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCircleView.setVisibility(View.VISIBLE);
            mCircleView.spin();
        }

        @Override
        protected ArrayList<Station> doInBackground(Void... v) {
            StringBuilder builder = new StringBuilder();

            HttpClient httpclient = new DefaultHttpClient();
            try {
                // f=json asks for a JSON body; k carries the developer key and genre_id the genre
                // from the Intent.
                String s_url = "https://api.shoutcast.com/station/advancedsearch?f=json&k="+WorldHelper.developer_id+"&genre_id="+genreid;
                HttpPost httppost = new HttpPost(s_url);
                HttpResponse httpresponse = httpclient.execute(httppost);
                HttpEntity httpentity = httpresponse.getEntity();

                // Decodes the body as UTF-8 one char at a time, so builder ends up holding the
                // whole response before any parsing starts.
                InputStreamReader inputstream = new InputStreamReader(httpentity.getContent(), "UTF-8");
                int ch;
                while ((ch = inputstream.read()) != -1) {
                    builder.append((char) ch);
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            JSONObject jsonobj = new JSONObject();
            try {
                // A body that is not the expected JSON makes parsing throw JSONException here and
                // no station is added.
                JSONObject filteredObject = new JSONObject(builder.toString());
                // Any missing level of response.data.stationlist throws JSONException, which is
                // caught below, so the list comes back unchanged rather than null.
                jsonobj=filteredObject.getJSONObject("response").getJSONObject("data").getJSONObject("stationlist");
                JSONArray station_array=new JSONArray();
                // Stays "no" unless getJSONArray succeeds, so exactly one of the two branches
                // below runs.
                String isarray="no";
                // "station" is an array for several results and a single object for one
                try{
                    station_array = jsonobj.getJSONArray("station");
                    isarray="yes";
                }
                catch (Exception e){}

                if(isarray.equals("yes")){
                    Log.e("Station",station_array.length()+"");
                    // The tune-in base path is read once from the stationlist and shared by every
                    // station's URL.
                    String tunein=jsonobj.getJSONObject("tunein").getString("base");
                    for (int i = 0; i < station_array.length(); i++) {
                        JSONObject temp = station_array.getJSONObject(i);
                        // getInt and getString throw when a key is missing, which leaves the loop.
                        // For example, with 10 stations where the 4th lacks "br", only the first 3
                        // are kept.
                        int station_id=temp.getInt("id");
                        int station_bitrate=temp.getInt("br");
                        int station_listners=temp.getInt("lc");
                        String station_name=temp.getString("name");
                        String station_img="";
                        // The logo is optional; a station without one keeps an empty string.
                        try{
                            station_img=temp.getString("logo");
                        }
                        catch (Exception e){}
                        String station_tune_url="https://yp.shoutcast.com/"+tunein+"?id="+station_id;

                        Station mStation = new Station();
                        mStation.setstationid(station_id);
                        mStation.setstationbitrate(station_bitrate);
                        mStation.setstationlisteners(station_listners);
                        mStation.setstationname(station_name);
                        mStation.setstationlogo(station_img);
                        mStation.setstationtuneinurl(station_tune_url);
                        genreStations.add(mStation);
                    }
                }

                else if(isarray.equals("no")){
                    // Reached when "station" is not an array. If it is also not an object, or is
                    // absent, this throws and no station is added.
                    JSONObject temp = jsonobj.getJSONObject("station");
                    String tunein=jsonobj.getJSONObject("tunein").getString("base");
                    int station_id=temp.getInt("id");
                    int station_bitrate=temp.getInt("br");
                    int station_listners=temp.getInt("lc");
                    String station_name=temp.getString("name");
                    String station_img="";
                    try{
                        station_img=temp.getString("logo");
                    }
                    catch (Exception e){}
                    String station_tune_url="https://yp.shoutcast.com"+tunein+"?id="+station_id;

                    Station mStation = new Station();
                    mStation.setstationid(station_id);
                    mStation.setstationbitrate(station_bitrate);
                    mStation.setstationlisteners(station_listners);
                    mStation.setstationname(station_name);
                    mStation.setstationlogo(station_img);
                    mStation.setstationtuneinurl(station_tune_url);
                    genreStations.add(mStation);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returned even after a JSONException, so a malformed body ends as the empty text
            // rather than the internet dialog.
            return genreStations;
        }


        @Override
        protected void onPostExecute(ArrayList<Station> stations) {
            // A failed download shows the internet dialog. With no stations no adapter is set and
            // only the empty text is shown.
            if(stations == null){
                internetDialog();
            }
            else if(genreStations.size()==0){
                textEmpty.setVisibility(View.VISIBLE);
            }
            else if (genreStations.size() > 0) {
                textEmpty.setVisibility(View.GONE);
                // The adapter is given the same list instance the task filled.
                genrestationadapter = new GenreStationRecycleGridviewAdapter(GenreStationListActivity.this, genreStations);
                genreStationList.setAdapter(genrestationadapter);

                // set animation
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(GenreStationListActivity.this,
                        R.anim.layout_animation_fall_down);

                genreStationList.setLayoutAnimation(controller);
            }
            // Reached on every branch, so the spinner never keeps running after the task ends.
            mCircleView.stopSpinning();
            mCircleView.setVisibility(View.GONE);
        }
    }

    /**
     * The title is drawn in the toolbar's own TextView, which is why the built-in action bar title
     * is switched off below.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);

        image_icon = findViewById(R.id.image);

        txt_actionTitle = findViewById(R.id.textview_title);
        txt_actionTitle.setTypeface(font_type_bold);

        txt_actionTitle.setText(genrename);

        image_icon.setImageResource(R.drawable.station);

        setSupportActionBar(toolbar);

        // Not null here, because setSupportActionBar has just installed the toolbar.
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.start_drawer, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow behaves like back, finishing with the slide-out transition; the item still
        // goes on to the superclass.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so a change in the stored ad or consent flags takes
        // effect without recreating the activity.
        super.onResume();

        // HERE WE ARE CHECKING EU USER
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        if (genreStationListActivity == this) {
            genreStationListActivity = null;
            rel_ad_layout = null;
        }
        super.onDestroy();
    }

    /**
     * REMOVE_ADS set, or no connection, hides the ad area. An EEA user without ADS_CONSENT_SET
     * goes to EUGeneralClass.DoConsentProcess instead of loading an ad here. Every other case goes
     * on to AdsProcess.
     */
    private void AdMobConsent() {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
            if (EUGeneralClass.isOnline(GenreStationListActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    // EU User
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        // Consent manually given
                        AdsProcess();
                    } else {
                        // Check consent dialog manually
                        EUGeneralClass.DoConsentProcess(this,this);
                    }
                } else {
                    // Not an EU User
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
        // Even after consent passes, a banner loads only when GOOGLE_PLAY_STORE_USER_ONLY is true;
        // otherwise the ad area is hidden.
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)){
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // Looks the layout up again each time, because the static field may have been nulled by
        // another instance's onDestroy.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // With the AdMob adapter, the "npa" extra set to "1" asks for non-personalized ads; the
        // bundle is attached only when SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");

        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)){
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Runs on every resume: the banner of an earlier resume makes way for the new one.
        rel_ad_layout.removeAllViews();

        // A new AdView is built on each call; removeAllViews above keeps only one in the layout.
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);

        rel_ad_layout.addView(adView);
    }

    /**
     * Both branches pass the screen width in dp to get an anchored adaptive banner. Before Android
     * R, it is worked out from display metrics: 1080 px at density 2.625 gives 411.43, cast down
     * to 411.
     */
    private AdSize getAdSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(GenreStationListActivity.this, getResources().getConfiguration().screenWidthDp);
        } else {
            Display display =  getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(GenreStationListActivity.this, adWidth);
        }
    }

    /**
     * Back leaves with the same slide transition as the up arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
