/*
 * Runs a two-step setup screen: the user picks a continent with radio buttons, then a country from
 * a spinner whose list depends on that continent, and Next stores the choice and opens
 * StationListActivity. Continent and country are kept in FmPreference, and each continent click
 * writes the continent there and reads it back to choose one of WorldHelper's country lists. On
 * create the screen also asks for storage and audio permissions and, once write access is settled,
 * creates a folder under the public Music directory and stores it in WorldHelper.mediaStorageDir.
 * Each resume walks a chain of FastSave flags that either loads an AdMob banner and interstitial
 * or hides the ad area, and back press may show the loaded interstitial before the screen closes.
 */
package com.obmetra.globle.international.radio.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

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
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.obmetra.globle.international.radio.EUGeneralClass;
import com.obmetra.globle.international.radio.EUGeneralHelper;
import com.obmetra.globle.international.radio.R;
import com.obmetra.globle.international.radio.WorldHelper;
import com.obmetra.globle.international.radio.adapter.CustomSpinnerAdapter;
import com.obmetra.globle.international.radio.classes.FmPreference;
import com.obmetra.globle.international.radio.classes.RadioGroupPlus;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Views and selection state are fields so the anonymous listeners created in onCreate can read and
 * change them after onCreate returns.
 */
public class SelectContinentCountryActivity extends AppCompatActivity {

    /**
     * Two stacked panels: a continent click collapses the first and expands the second, and the
     * back arrow reverses that, so the handlers swap which step is open.
     */
    private ExpandableLayout expandableLayoutFirst, expandableLayoutSecond;
    RadioGroupPlus selectContinent;
    TextView title;
    RadioButton radioAsia, radioAfrica, radioAmerica, radioEurope, radioOceania;
    ImageView selectedContinent, selectedContinent_;
    Typeface font_type, font_type_bold;
    /**
     * Holds the same list object as one of the WorldHelper continent lists, not a copy, and feeds
     * the spinner adapter.
     */
    ArrayList<String> countries;
    CustomSpinnerAdapter customSpinnerAdapter;
    Spinner spinnerCountry;
    Button next;
    ImageView back;
    /**
     * continent and country hold values read back from FmPreference; countryName is the spinner's
     * current item and is what Next saves as the country.
     */
    String continent, country, countryName;
    /**
     * Set only in onPermissionGranted; the result handler below declares a local of the same name
     * and leaves this field as it was.
     */
    boolean hasStoragePermission;
    /**
     * Request code for the write-storage request; onRequestPermissionsResult matches on it before
     * creating the folder.
     */
    final int READ_WRITE_HOME = 1001;

    //Ads
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Null until a load succeeds, and cleared again when a load fails, when the ad has been shown,
     * or when showing fails, so a non-null value is an ad not yet shown.
     */
    InterstitialAd ad_mob_interstitial;
    /**
     * Looked up again with findViewById in each ad method rather than once in onCreate.
     */
    RelativeLayout rel_ad_layout;
    ImageView worldmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_continent_country);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Typefaces come from asset paths held in WorldHelper; the regular face goes on the five
        // continent radios and the bold face on the title.
        font_type = Typeface.createFromAsset(getAssets(), WorldHelper.arial_font_path);
        font_type_bold = Typeface.createFromAsset(getAssets(), WorldHelper.sor_title_font_path);
        title = findViewById(R.id.textview_title);
        expandableLayoutFirst = findViewById(R.id.expandable_layout_0);
        expandableLayoutSecond = findViewById(R.id.expandable_layout_1);
        selectContinent = findViewById(R.id.radiogroup_continent);
        radioAsia = findViewById(R.id.radio_asia);
        radioAfrica = findViewById(R.id.radio_africa);
        radioAmerica = findViewById(R.id.radio_america);
        radioEurope = findViewById(R.id.radio_europe);
        radioOceania = findViewById(R.id.radio_oceania);
        selectedContinent = findViewById(R.id.imageview_continent);
        selectedContinent_ = findViewById(R.id.imageview_continent_);
        worldmap = findViewById(R.id.imageview_world_map);
        next = findViewById(R.id.button_next);
        back = findViewById(R.id.imageview_back);
        spinnerCountry = findViewById(R.id.spinner_country);

        title.setTypeface(font_type_bold);
        radioAsia.setTypeface(font_type);
        radioAfrica.setTypeface(font_type);
        radioAmerica.setTypeface(font_type);
        radioEurope.setTypeface(font_type);
        radioOceania.setTypeface(font_type);

        //Request storage and audio permissions, then create the music folder on device
        TedPermission.with(SelectContinentCountryActivity.this).setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO).setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Log.e("Permission:", "Permission Granted!");
                // READ_EXTERNAL_STORAGE and RECORD_AUDIO are granted here, but
                // WRITE_EXTERNAL_STORAGE is checked on its own. If it is missing and
                // WorldHelper.isSdkHigherThan29() is false, a system request with code 1001 is
                // made and the folder is created later in onRequestPermissionsResult; otherwise
                // the folder is created right away.
                hasStoragePermission = ContextCompat.checkSelfPermission(SelectContinentCountryActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!hasStoragePermission && !WorldHelper.isSdkHigherThan29()) {
                    ActivityCompat.requestPermissions(SelectContinentCountryActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_WRITE_HOME);
                } else {
                    // Builds Music/<folder_name> in public external storage; mkdirs returns false
                    // when the folder already exists and the result is not checked, so a repeat
                    // run just stores the same path again in the static
                    // WorldHelper.mediaStorageDir.
                    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + getResources().getString(R.string.folder_name)).getAbsolutePath());
                    mediaStorageDir.mkdirs();
                    WorldHelper.mediaStorageDir = mediaStorageDir;
                }
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // Denial is only logged; no folder is created and WorldHelper.mediaStorageDir is
                // not set by this screen.
                Log.e("Permission:", "Permission Denied!");
            }
        }).check();

        // The expansion listeners only log the state; the panel switching itself is driven by the
        // click handlers below.
        expandableLayoutFirst.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                Log.d("ExpandableLayout0", "State: " + state);
            }
        });

        expandableLayoutSecond.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                Log.d("ExpandableLayout1", "State: " + state);
            }
        });

        // Restores the saved continent: the matching radio is checked and its map drawn, America
        // filling both images and the others clearing the second with resource 0. A value matching
        // none of the five names leaves radios and images as the layout set them. No spinner
        // adapter is set here; that happens only on a continent click.
        continent = FmPreference.getContinent(FmPreference.CONTINENT, SelectContinentCountryActivity.this);

        if (continent.equals("Asia")) {
            selectedContinent.setImageResource(R.drawable.asia);
            selectedContinent_.setImageResource(0);
            radioAsia.setChecked(true);
        } else if (continent.equals("Africa")) {
            selectedContinent.setImageResource(R.drawable.africa);
            selectedContinent_.setImageResource(0);
            radioAfrica.setChecked(true);
        } else if (continent.equals("America")) {
            selectedContinent.setImageResource(R.drawable.north_america);
            selectedContinent_.setImageResource(R.drawable.south_america);
            radioAmerica.setChecked(true);
        } else if (continent.equals("Europe")) {
            selectedContinent.setImageResource(R.drawable.europe);
            selectedContinent_.setImageResource(0);
            radioEurope.setChecked(true);
        } else if (continent.equals("Oceania")) {
            selectedContinent.setImageResource(R.drawable.oceania);
            selectedContinent_.setImageResource(0);
            radioOceania.setChecked(true);
        }

        // Each continent handler runs the same steps. The radio's visible text is written to
        // FmPreference and read straight back, so the list chosen below depends on that text being
        // exactly one of the five names; if it matches none, countries keeps whatever list it held
        // before.
        radioAsia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedContinent.setImageResource(R.drawable.asia);
                selectedContinent_.setImageResource(0);
                FmPreference.setContinent(FmPreference.CONTINENT, radioAsia.getText().toString(), SelectContinentCountryActivity.this);
                // Moves to the country panel only when the continent panel is open, so a click
                // while the second panel is showing does not toggle them again.
                if (expandableLayoutFirst.isExpanded()) {
                    expandableLayoutFirst.collapse();
                    expandableLayoutSecond.expand();
                }
                continent = FmPreference.getContinent(FmPreference.CONTINENT, SelectContinentCountryActivity.this);
                if (continent.equals("Asia")) {
                    countries = WorldHelper.asia_countries;
                } else if (continent.equals("Africa")) {
                    countries = WorldHelper.africa_countries;
                } else if (continent.equals("America")) {
                    countries = WorldHelper.america_countries;
                } else if (continent.equals("Europe")) {
                    countries = WorldHelper.europe_countries;
                } else if (continent.equals("Oceania")) {
                    countries = WorldHelper.oceania_countries;
                }
                // The saved country is matched against the new list to preselect it; a country
                // saved under another continent finds no match and the spinner stays on the new
                // adapter's first item.
                country = FmPreference.getCountry(FmPreference.COUNTRY, SelectContinentCountryActivity.this);
                // A fresh adapter is built on every click instead of updating the old one, which
                // resets the spinner before SetSpinnerSelection runs.
                customSpinnerAdapter = new CustomSpinnerAdapter(SelectContinentCountryActivity.this, countries);
                spinnerCountry.setAdapter(customSpinnerAdapter);
                SetSpinnerSelection(spinnerCountry, countries, country);
            }
        });

        // Same steps as the Asia handler, with the Africa map and the Africa radio's text.
        radioAfrica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedContinent.setImageResource(R.drawable.africa);
                selectedContinent_.setImageResource(0);
                FmPreference.setContinent(FmPreference.CONTINENT, radioAfrica.getText().toString(), SelectContinentCountryActivity.this);
                if (expandableLayoutFirst.isExpanded()) {
                    expandableLayoutFirst.collapse();
                    expandableLayoutSecond.expand();
                }
                continent = FmPreference.getContinent(FmPreference.CONTINENT, SelectContinentCountryActivity.this);
                if (continent.equals("Asia")) {
                    countries = WorldHelper.asia_countries;
                } else if (continent.equals("Africa")) {
                    countries = WorldHelper.africa_countries;
                } else if (continent.equals("America")) {
                    countries = WorldHelper.america_countries;
                } else if (continent.equals("Europe")) {
                    countries = WorldHelper.europe_countries;
                } else if (continent.equals("Oceania")) {
                    countries = WorldHelper.oceania_countries;
                }
                country = FmPreference.getCountry(FmPreference.COUNTRY, SelectContinentCountryActivity.this);
                customSpinnerAdapter = new CustomSpinnerAdapter(SelectContinentCountryActivity.this, countries);
                spinnerCountry.setAdapter(customSpinnerAdapter);
                SetSpinnerSelection(spinnerCountry, countries, country);
            }
        });

        // Same steps, but both map views are filled: north in the first view, south in the second.
        radioAmerica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedContinent.setImageResource(R.drawable.north_america);
                selectedContinent_.setImageResource(R.drawable.south_america);
                FmPreference.setContinent(FmPreference.CONTINENT, radioAmerica.getText().toString(), SelectContinentCountryActivity.this);
                if (expandableLayoutFirst.isExpanded()) {
                    expandableLayoutFirst.collapse();
                    expandableLayoutSecond.expand();
                }
                continent = FmPreference.getContinent(FmPreference.CONTINENT, SelectContinentCountryActivity.this);
                if (continent.equals("Asia")) {
                    countries = WorldHelper.asia_countries;
                } else if (continent.equals("Africa")) {
                    countries = WorldHelper.africa_countries;
                } else if (continent.equals("America")) {
                    countries = WorldHelper.america_countries;
                } else if (continent.equals("Europe")) {
                    countries = WorldHelper.europe_countries;
                } else if (continent.equals("Oceania")) {
                    countries = WorldHelper.oceania_countries;
                }
                country = FmPreference.getCountry(FmPreference.COUNTRY, SelectContinentCountryActivity.this);
                customSpinnerAdapter = new CustomSpinnerAdapter(SelectContinentCountryActivity.this, countries);
                spinnerCountry.setAdapter(customSpinnerAdapter);
                SetSpinnerSelection(spinnerCountry, countries, country);
            }
        });

        // Same steps as the Asia handler, with the Europe map and the Europe radio's text.
        radioEurope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedContinent.setImageResource(R.drawable.europe);
                selectedContinent_.setImageResource(0);
                FmPreference.setContinent(FmPreference.CONTINENT, radioEurope.getText().toString(), SelectContinentCountryActivity.this);
                if (expandableLayoutFirst.isExpanded()) {
                    expandableLayoutFirst.collapse();
                    expandableLayoutSecond.expand();
                }
                continent = FmPreference.getContinent(FmPreference.CONTINENT, SelectContinentCountryActivity.this);
                if (continent.equals("Asia")) {
                    countries = WorldHelper.asia_countries;
                } else if (continent.equals("Africa")) {
                    countries = WorldHelper.africa_countries;
                } else if (continent.equals("America")) {
                    countries = WorldHelper.america_countries;
                } else if (continent.equals("Europe")) {
                    countries = WorldHelper.europe_countries;
                } else if (continent.equals("Oceania")) {
                    countries = WorldHelper.oceania_countries;
                }
                country = FmPreference.getCountry(FmPreference.COUNTRY, SelectContinentCountryActivity.this);
                customSpinnerAdapter = new CustomSpinnerAdapter(SelectContinentCountryActivity.this, countries);
                spinnerCountry.setAdapter(customSpinnerAdapter);
                SetSpinnerSelection(spinnerCountry, countries, country);
            }
        });

        // Same steps as the Asia handler, with the Oceania map and the Oceania radio's text.
        radioOceania.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedContinent.setImageResource(R.drawable.oceania);
                selectedContinent_.setImageResource(0);
                FmPreference.setContinent(FmPreference.CONTINENT, radioOceania.getText().toString(), SelectContinentCountryActivity.this);
                if (expandableLayoutFirst.isExpanded()) {
                    expandableLayoutFirst.collapse();
                    expandableLayoutSecond.expand();
                }
                continent = FmPreference.getContinent(FmPreference.CONTINENT, SelectContinentCountryActivity.this);
                if (continent.equals("Asia")) {
                    countries = WorldHelper.asia_countries;
                } else if (continent.equals("Africa")) {
                    countries = WorldHelper.africa_countries;
                } else if (continent.equals("America")) {
                    countries = WorldHelper.america_countries;
                } else if (continent.equals("Europe")) {
                    countries = WorldHelper.europe_countries;
                } else if (continent.equals("Oceania")) {
                    countries = WorldHelper.oceania_countries;
                }
                country = FmPreference.getCountry(FmPreference.COUNTRY, SelectContinentCountryActivity.this);
                customSpinnerAdapter = new CustomSpinnerAdapter(SelectContinentCountryActivity.this, countries);
                spinnerCountry.setAdapter(customSpinnerAdapter);
                SetSpinnerSelection(spinnerCountry, countries, country);
            }
        });

        // The back arrow only swaps the panels back to the continent step and never leaves the
        // screen; leaving is handled by onBackPressed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableLayoutSecond.isExpanded()) {
                    expandableLayoutSecond.collapse();
                    expandableLayoutFirst.expand();
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks setup as done and saves countryName, which is whatever the spinner last
                // reported; if no item was ever reported selected it is still null when saved.
                FmPreference.setFirstTime(FmPreference.FIRSTTIME, true, SelectContinentCountryActivity.this);
                FmPreference.setCountry(FmPreference.COUNTRY, countryName, SelectContinentCountryActivity.this);
                startActivity(new Intent(SelectContinentCountryActivity.this, StationListActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                // finish() removes this screen from the back stack, so back from the station list
                // does not return here. The last transition set is the one shown: the forward slide.
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selection is kept only in memory here; it reaches FmPreference when Next is
                // pressed.
                countryName = spinnerCountry.getSelectedItem().toString();
            }

            // Nothing to do: countryName keeps its last value.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1001 is handled; any other code falls through the switch untouched.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case READ_WRITE_HOME: {
                // Asks the system again rather than reading grantResults; when the permission is
                // still missing, no folder is made and WorldHelper.mediaStorageDir is not set by
                // this screen.
                boolean hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (hasStoragePermission) {
                    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + getResources().getString(R.string.folder_name)).getAbsolutePath());
                    mediaStorageDir.mkdirs();
                    WorldHelper.mediaStorageDir = mediaStorageDir;
                }
            }
        }
    }

    /**
     * Scans the whole list and calls setSelection for each match, so with duplicates the last
     * match wins; with no match or a null term the selection is left alone. Example: term "Kenya"
     * at index 3 of a ten-item list calls setSelection(3) once.
     */
    public void SetSpinnerSelection(Spinner spinner, ArrayList<String> array, String term) {
        for (int i = 0; i < array.size(); i++) {
            String temp = array.get(i);
            if (temp.equals(term))
                spinner.setSelection(i);
        }
    }

    @Override
    protected void onResume() {
        // Ads are requested on every resume, not just once, so coming back to the screen rebuilds
        // the banner and loads a fresh interstitial.
        super.onResume();

        //if AdMob Ads Enable then Request For AdMob Banner and Interstitial Ads
        AdMobConsent();

    }


    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------- //
    //----------------------------------------------------------------------------- Google ADMOB ADS Functions---------------------------------------------------------------------------- //
    //-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------- //


    private void AdMobConsent() {
        // Decision order: ads removed or device offline hides the ad area; an EEA user without a
        // stored consent goes to EUGeneralClass.DoConsentProcess instead of loading; everyone else
        // goes to AdsProcess. Every flag defaults to false when unset, so a fresh install counts
        // as online non-EEA with ads enabled.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(SelectContinentCountryActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(SelectContinentCountryActivity.this, SelectContinentCountryActivity.this);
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
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the ad area is hidden
        // and no interstitial is loaded, and onBackPressed, which checks the same flag, goes
        // straight to BackScreen.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // GONE, not INVISIBLE, so the empty container takes no layout space.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // npa=1 is the AdMob extra asking for non-personalized ads; the bundle is built every time
        // but attached only when SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Runs on every resume: the banner of an earlier resume makes way for the new one.
        rel_ad_layout.removeAllViews();
        // A new AdView is made on each call with the adaptive size for the current width and the
        // banner unit id from EUGeneralHelper, then added to the container once loading has
        // started.
        AdView mAdView = new AdView(this);
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.addView(mAdView);
    }

    private AdSize getAdSize() {
        // Width in dp for the adaptive banner: on API 30 and above it comes from the
        // configuration, below that from display metrics. Example: 1080 pixels at density 2.75
        // gives 392.7, cast down to 392 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(SelectContinentCountryActivity.this, getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(SelectContinentCountryActivity.this, adWidth);
        }
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            // Loading is asynchronous; the callback fills or clears ad_mob_interstitial later, so
            // a back press before it arrives finds null and simply closes the screen. Exceptions
            // thrown while building or starting the request are printed and the interstitial is
            // skipped.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Shows the ad only while the app process is at least STARTED; in the background, or
            // with no ad loaded, the screen closes without an ad.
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
            // The callback is set before show: dismissal closes the screen, a failed show clears
            // the ad and closes the screen, and a successful show clears the field so the same ad
            // object is not shown twice.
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
                    ad_mob_interstitial = null;
                }
            });
        }
        // The screen is closed from the callback above once the ad is dismissed, not after this
        // call.
        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.show(SelectContinentCountryActivity.this);
        }
    }

    private void BackScreen() {
        // Closes the screen with the reverse slide, the mirror of the forward slide that Next
        // uses.
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    //Back Press
    @Override
    public void onBackPressed() {
        // Back press tries the interstitial only for GOOGLE_PLAY_STORE_USER_ONLY users who have
        // not removed ads; in every other case, and whenever no ad has loaded, it goes straight to
        // BackScreen. super.onBackPressed is not called, so closing the screen is left to
        // BackScreen.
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

}
