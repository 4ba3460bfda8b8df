/*
 * Lets the user pick a continent with five radio buttons and then a country from a spinner, and
 * saves both through FmPreference before it opens StationListActivity. Two expandable panels form
 * a two-step flow: a continent click collapses the first panel and expands the second, and the
 * back arrow reverses that. Each continent click writes the continent, reads it back, picks the
 * matching WorldHelper country list and rebuilds the spinner with the stored country preselected.
 * Each resume runs the ad consent checks, which either load banner and interstitial ads or hide
 * the ad area. A back press may show the interstitial before the activity finishes.
 */
package com.obmetra.globle.international.radio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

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
import com.obmetra.globle.international.radio.EUGeneralClass;
import com.obmetra.globle.international.radio.EUGeneralHelper;
import com.obmetra.globle.international.radio.R;
import com.obmetra.globle.international.radio.WorldHelper;
import com.obmetra.globle.international.radio.adapter.CustomSpinnerAdapter;
import com.obmetra.globle.international.radio.classes.FmPreference;
import com.obmetra.globle.international.radio.classes.RadioGroupPlus;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Inherits drawer, navigationView, txt_actionTitle and image_icon from StartDrawerActivity;
 * onCreate fills them in for this screen.
 */
public class ChangeContinentCountryActivity extends StartDrawerActivity
{
	/**
	 * Static handle to the live instance, passed to WorldHelper.StationListScreen on Next.
	 * onDestroy clears it only when it still points to this instance, so a newer instance keeps
	 * its own reference.
	 */
	public static Activity changeContinentCountryActivity;
	
	/**
	 * The first panel is open during the continent step and the second during the country step;
	 * every toggle between them checks isExpanded first.
	 */
	private ExpandableLayout expandableLayoutFirst;
	private ExpandableLayout	expandableLayoutSecond;
	
	RadioGroupPlus selectContinent;
	RadioButton radioAsia;
	RadioButton radioAfrica;
	RadioButton radioAmerica;
	RadioButton radioEurope;
	RadioButton radioOceania;
	
	ImageView selectedContinent;
	/**
	 * Second map image, used only for America to show South America beside North America; every
	 * other continent clears it with resource 0.
	 */
	ImageView selectedContinent_;
	ImageView worldmap;
	Button next;
	ImageView back;
	
	Spinner spinnerCountry;
	
	/**
	 * Continent text as stored in FmPreference; the code compares it against the five literals
	 * "Asia", "Africa", "America", "Europe" and "Oceania".
	 */
	String continent;
	/**
	 * Country stored earlier, used only to preselect the spinner.
	 */
	String country;
	/**
	 * Current spinner item, written to preferences on Next; it stays null until the spinner
	 * reports a selection.
	 */
	String countryName;
	
	CustomSpinnerAdapter customSpinnerAdapter;
	Typeface font_type,font_type_bold;
	
	/**
	 * Points at one of the WorldHelper lists by reference; a continent text matching none of the
	 * five literals leaves the previous list in place.
	 */
	ArrayList<String> countries;
	
	//Ad Section Start
	AdRequest banner_adRequest;
	/**
	 * Static and set by both HideViews and LoadAdMobBannerAd; cleared together with the activity
	 * handle in onDestroy.
	 */
	public static RelativeLayout rel_ad_layout;
	
	/**
	 * Null until a load succeeds, and set back to null after the ad shows or fails to show, so
	 * each loaded ad is used once.
	 */
	InterstitialAd ad_mob_interstitial;
	AdRequest interstitial_adRequest;
	//Ad Section End
	
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and added at index 0, so the screen content comes before the
		// drawer's other children and draws beneath them.
		View contentView = inflater.inflate(R.layout.activity_change_continent_country, null, false);
		drawer.addView(contentView, 0);
		// Marks the region entry in the navigation drawer as the current screen.
		navigationView.setCheckedItem(R.id.nav_region);
		
		txt_actionTitle.setText("SELECT REGION");
		image_icon.setImageResource(R.drawable.region);
		
		changeContinentCountryActivity = ChangeContinentCountryActivity.this;
		
		// Get the Font From Font Storage
		font_type = Typeface.createFromAsset(getAssets(),WorldHelper.arial_font_path);
		font_type_bold = Typeface.createFromAsset(getAssets(),WorldHelper.sor_title_font_path);
		
		// Get the Reference of ExpandableLayout
		expandableLayoutFirst = (ExpandableLayout) findViewById(R.id.expandable_layout_0);
		expandableLayoutSecond = (ExpandableLayout) findViewById(R.id.expandable_layout_1);
		
		// Initialize Views
		selectContinent = (RadioGroupPlus) findViewById(R.id.radiogroup_continent);
		radioAsia = (RadioButton) findViewById(R.id.radio_asia);
		radioAfrica = (RadioButton) findViewById(R.id.radio_africa);
		radioAmerica = (RadioButton) findViewById(R.id.radio_america);
		radioEurope = (RadioButton) findViewById(R.id.radio_europe);
		radioOceania = (RadioButton) findViewById(R.id.radio_oceania);
		
		selectedContinent = (ImageView) findViewById(R.id.imageview_continent);
		selectedContinent_ = (ImageView) findViewById(R.id.imageview_continent_);
		worldmap = (ImageView) findViewById(R.id.imageview_world_map);
		next = (Button) findViewById(R.id.button_next);
		back = (ImageView) findViewById(R.id.imageview_back);
		
		spinnerCountry =(Spinner) findViewById(R.id.spinner_country);
		
		// Set The FontType
		radioAsia.setTypeface(font_type);
		radioAfrica.setTypeface(font_type);
		radioAmerica.setTypeface(font_type);
		radioEurope.setTypeface(font_type);
		radioOceania.setTypeface(font_type);
		
		expandableLayoutFirst.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
			@Override public void onExpansionUpdate(float expansionFraction, int state) {
				Log.d("ExpandableLayout0", "State: " + state);
			}
		});
		
		expandableLayoutSecond.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
			@Override public void onExpansionUpdate(float expansionFraction, int state) {
				Log.d("ExpandableLayout1", "State: " + state);
			}
		});
		
			// Restore Continent 
			continent = FmPreference.getContinent(FmPreference.CONTINENT, ChangeContinentCountryActivity.this);
			
			
			// A stored value matching none of the five names leaves no button checked and the
			// images as laid out.
			if (continent.equals("Asia"))
			{
				selectedContinent.setImageResource(R.drawable.asia);
				selectedContinent_.setImageResource(0);
				radioAsia.setChecked(true);
			}
			else if (continent.equals("Africa"))
			{
				selectedContinent.setImageResource(R.drawable.africa);
				selectedContinent_.setImageResource(0);
				radioAfrica.setChecked(true);
			}
			else if (continent.equals("America"))
			{
				selectedContinent.setImageResource(R.drawable.north_america);
				selectedContinent_.setImageResource(R.drawable.south_america);
				radioAmerica.setChecked(true);
			}
			else if (continent.equals("Europe"))
			{
				selectedContinent.setImageResource(R.drawable.europe);
				selectedContinent_.setImageResource(0);
				radioEurope.setChecked(true);
			}
			else if (continent.equals("Oceania"))
			{
				selectedContinent.setImageResource(R.drawable.oceania);
				selectedContinent_.setImageResource(0);
				radioOceania.setChecked(true);
			}
			
		// Writes the button's own text as the continent, so that text must equal one of the five
		// literals for a list to be chosen.
		radioAsia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				selectedContinent.setImageResource(R.drawable.asia);
				selectedContinent_.setImageResource(0);
				FmPreference.setContinent(FmPreference.CONTINENT,radioAsia.getText().toString(), ChangeContinentCountryActivity.this);
				
				// Switches panels only from the first step, so clicking again while the second
				// panel is open does not toggle them back.
				if (expandableLayoutFirst.isExpanded()) 
				{
	                expandableLayoutFirst.collapse();
	                expandableLayoutSecond.expand();
	            } 
				
				
				// Reads the value back from preferences instead of using the text directly, so the
				// list shown matches what was stored.
				continent = FmPreference.getContinent(FmPreference.CONTINENT, ChangeContinentCountryActivity.this);

				if (continent.equals("Asia")) 
				{
					countries = WorldHelper.asia_countries;
				} 
				else if (continent.equals("Africa")) 
				{
					countries = WorldHelper.africa_countries;
				}
				else if (continent.equals("America")) 
				{
					countries = WorldHelper.america_countries;
				}
				else if (continent.equals("Europe")) 
				{
					countries = WorldHelper.europe_countries;
				}
				else if (continent.equals("Oceania")) 
				{
					countries = WorldHelper.oceania_countries;
				}
				
				/* Display Countries For Selected Continent */
				country = FmPreference.getCountry(FmPreference.COUNTRY, ChangeContinentCountryActivity.this);
				// A fresh adapter on every click makes the spinner start at its first item.
				// SetSpinnerSelection then moves it to the stored country if that country is in
				// the new list. For example, with "Kenya" stored and Asia chosen, nothing matches
				// and the first Asian country stays selected.
				customSpinnerAdapter = new CustomSpinnerAdapter(ChangeContinentCountryActivity.this,countries);
				spinnerCountry.setAdapter(customSpinnerAdapter);
				SetSpinnerSelection(spinnerCountry,countries,country);
				
			}
		});
		
		// Same steps as the Asia handler, using the Africa image and the Africa button's text.
		radioAfrica.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				selectedContinent.setImageResource(R.drawable.africa);
				selectedContinent_.setImageResource(0);
				FmPreference.setContinent(FmPreference.CONTINENT,radioAfrica.getText().toString(), ChangeContinentCountryActivity.this);
				
				if (expandableLayoutFirst.isExpanded()) 
				{
	                expandableLayoutFirst.collapse();
	                expandableLayoutSecond.expand();
	            } 
				
				
				continent = FmPreference.getContinent(FmPreference.CONTINENT, ChangeContinentCountryActivity.this);

				if (continent.equals("Asia")) 
				{
					countries = WorldHelper.asia_countries;
				} 
				else if (continent.equals("Africa")) 
				{
					countries = WorldHelper.africa_countries;
				}
				else if (continent.equals("America")) 
				{
					countries = WorldHelper.america_countries;
				}
				else if (continent.equals("Europe")) 
				{
					countries = WorldHelper.europe_countries;
				}
				else if (continent.equals("Oceania")) 
				{
					countries = WorldHelper.oceania_countries;
				}

				/* Display Countries For Selected Continent */
				country = FmPreference.getCountry(FmPreference.COUNTRY, ChangeContinentCountryActivity.this);
				customSpinnerAdapter = new CustomSpinnerAdapter(ChangeContinentCountryActivity.this,countries);
				spinnerCountry.setAdapter(customSpinnerAdapter);
				SetSpinnerSelection(spinnerCountry,countries,country);
				
			}
		});
		
		// Same steps as the Asia handler, but both map images are set: North America in the first
		// view and South America in the second.
		radioAmerica.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				selectedContinent.setImageResource(R.drawable.north_america);
				selectedContinent_.setImageResource(R.drawable.south_america);
				FmPreference.setContinent(FmPreference.CONTINENT,radioAmerica.getText().toString(), ChangeContinentCountryActivity.this);
				
				if (expandableLayoutFirst.isExpanded()) 
				{
	                expandableLayoutFirst.collapse();
	                expandableLayoutSecond.expand();
	            } 
				
				
				continent = FmPreference.getContinent(FmPreference.CONTINENT, ChangeContinentCountryActivity.this);

				if (continent.equals("Asia")) 
				{
					countries = WorldHelper.asia_countries;
				} 
				else if (continent.equals("Africa")) 
				{
					countries = WorldHelper.africa_countries;
				}
				else if (continent.equals("America")) 
				{
					countries = WorldHelper.america_countries;
				}
				else if (continent.equals("Europe")) 
				{
					countries = WorldHelper.europe_countries;
				}
				else if (continent.equals("Oceania")) 
				{
					countries = WorldHelper.oceania_countries;
				}

				/* Display Countries For Selected Continent */
				country = FmPreference.getCountry(FmPreference.COUNTRY, ChangeContinentCountryActivity.this);
				customSpinnerAdapter = new CustomSpinnerAdapter(ChangeContinentCountryActivity.this,countries);
				spinnerCountry.setAdapter(customSpinnerAdapter);
				SetSpinnerSelection(spinnerCountry,countries,country);
				
			}
		});
		
		// Same steps as the Asia handler, using the Europe image and the Europe button's text.
		radioEurope.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				selectedContinent.setImageResource(R.drawable.europe);
				selectedContinent_.setImageResource(0);
				FmPreference.setContinent(FmPreference.CONTINENT,radioEurope.getText().toString(), ChangeContinentCountryActivity.this);
				
				if (expandableLayoutFirst.isExpanded()) 
				{
	                expandableLayoutFirst.collapse();
	                expandableLayoutSecond.expand();
	            } 
				
				
				continent = FmPreference.getContinent(FmPreference.CONTINENT, ChangeContinentCountryActivity.this);

				if (continent.equals("Asia")) 
				{
					countries = WorldHelper.asia_countries;
				} 
				else if (continent.equals("Africa")) 
				{
					countries = WorldHelper.africa_countries;
				}
				else if (continent.equals("America")) 
				{
					countries = WorldHelper.america_countries;
				}
				else if (continent.equals("Europe")) 
				{
					countries = WorldHelper.europe_countries;
				}
				else if (continent.equals("Oceania")) 
				{
					countries = WorldHelper.oceania_countries;
				}

				/* Display Countries For Selected Continent */
				country = FmPreference.getCountry(FmPreference.COUNTRY, ChangeContinentCountryActivity.this);
				customSpinnerAdapter = new CustomSpinnerAdapter(ChangeContinentCountryActivity.this,countries);
				spinnerCountry.setAdapter(customSpinnerAdapter);
				SetSpinnerSelection(spinnerCountry,countries,country);
				
			}
		});
		
		// Same steps as the Asia handler, using the Oceania image and the Oceania button's text.
		radioOceania.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				selectedContinent.setImageResource(R.drawable.oceania);
				selectedContinent_.setImageResource(0);
				FmPreference.setContinent(FmPreference.CONTINENT,radioOceania.getText().toString(), ChangeContinentCountryActivity.this);
				
				if (expandableLayoutFirst.isExpanded()) 
				{
	                expandableLayoutFirst.collapse();
	                expandableLayoutSecond.expand();
	            } 
				
				
				continent = FmPreference.getContinent(FmPreference.CONTINENT, ChangeContinentCountryActivity.this);

				if (continent.equals("Asia")) 
				{
					countries = WorldHelper.asia_countries;
				} 
				else if (continent.equals("Africa")) 
				{
					countries = WorldHelper.africa_countries;
				}
				else if (continent.equals("America")) 
				{
					countries = WorldHelper.america_countries;
				}
				else if (continent.equals("Europe")) 
				{
					countries = WorldHelper.europe_countries;
				}
				else if (continent.equals("Oceania")) 
				{
					countries = WorldHelper.oceania_countries;
				}

				/* Display Countries For Selected Continent */
				country = FmPreference.getCountry(FmPreference.COUNTRY, ChangeContinentCountryActivity.this);
				customSpinnerAdapter = new CustomSpinnerAdapter(ChangeContinentCountryActivity.this,countries);
				spinnerCountry.setAdapter(customSpinnerAdapter);
				SetSpinnerSelection(spinnerCountry,countries,country);
				
			}
		});
		
		// The back arrow only returns from the country step to the continent step; it never
		// finishes the activity, which is left to onBackPressed.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if (expandableLayoutSecond.isExpanded()) 
				{
	                expandableLayoutSecond.collapse();
	                expandableLayoutFirst.expand();
	            } 
				
			}
		});
		
		// Saves a true FIRSTTIME flag and the spinner's current country, calls
		// WorldHelper.StationListScreen and then opens the station list. This activity is not
		// finished, so it stays on the back stack.
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				/* Store Boolean To Know That Application Run First Time */
				FmPreference.setFirstTime(FmPreference.FIRSTTIME, true, ChangeContinentCountryActivity.this);
				
				/* Store Country From Spinner */
				FmPreference.setCountry(FmPreference.COUNTRY, countryName, ChangeContinentCountryActivity.this);
				
				WorldHelper.StationListScreen(changeContinentCountryActivity);
				startActivity(new Intent(ChangeContinentCountryActivity.this, StationListActivity.class));
				overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);				
			}
		});
		

		// Keeps countryName in step with the spinner, including the selections made by setAdapter
		// and SetSpinnerSelection. onNothingSelected leaves the last name in place.
		spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,int pos, long id) 
			{
				countryName = spinnerCountry.getSelectedItem().toString();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				
			}
		});
	}
	
	//================ Set Spinner Selection Start ================
	public void SetSpinnerSelection(Spinner mSpinner, ArrayList<String> countryList, String countryValue) 
	{
	      // Linear scan over the list. Each match calls setSelection, so with duplicate entries
	      // the last one wins. No match, or a null countryValue (String.equals(null) is false),
	      // leaves the selection unchanged.
	      for (int iCount = 0; iCount < countryList.size(); iCount++) 
	      {
	          if (countryList.get(iCount).equals(countryValue)) 
	          {
	              mSpinner.setSelection(iCount);
	          }
	      }
	}
	//=============== Set Spinner Selection End ================
	
	//=============== AdMob Ad Code Start ===============
	@Override protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so showing or hiding ads follows flag changes made while the
		// activity was in the background.
		AdMobConsent();
	}

	@Override
	protected void onDestroy()
	{
		// Only the instance that still owns the static fields clears them; an older instance being
		// destroyed after a newer one started leaves them alone.
		if(changeContinentCountryActivity == this)
		{
			changeContinentCountryActivity = null;
			rel_ad_layout = null;
		}
		super.onDestroy();
	}
	
	/********************************************************* AdMob Consent Start *********************************************************/
	/* check AdMob Consent */
	private void AdMobConsent()
	{
		// Decision order: ads removed means hide; offline means hide; an EEA user without recorded
		// consent goes to the consent flow; any other case loads ads. Missing FastSave keys read
		// as false.
		if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false))
		{
			if(EUGeneralClass.isOnline(ChangeContinentCountryActivity.this))
			{
				if(FastSave.getInstance().getBoolean("EEA_USER",false))
				{
					if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false))
					{
						//Display Ads
						AdsProcess();
					}
					else
					{
						// Hands both the context and this activity to the consent flow; no ads are
						// loaded on this pass.
						EUGeneralClass.DoConsentProcess(ChangeContinentCountryActivity.this,this);
					}
				}
				else
				{
					//Display Ads
					AdsProcess();
				}
			}
			else
			{
				//Hide AdMob Views
				HideViews();
			}
		}
		else
		{
			//Hide AdMob Views
			HideViews();
		}
	}
	/********************************************************* AdMob Consent End *********************************************************/
	
	
	private void AdsProcess()
	{
		// Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the ad area is hidden
		// even after consent.
		if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false))
		{
			LoadAdMobBannerAd();
			LoadAdMobInterstitialAd();
		}
		else
		{
			HideViews();
		}
	}
	
	private void HideViews()
	{
		// Looks the layout up again because this can run before any banner load, and keeps the
		// result in the static field.
		rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
		rel_ad_layout.setVisibility(View.GONE);
	}

	/********************************************************* AdMob Banner Ad Start *********************************************************/
	/* Load AdMob Banner Ad */
	private void LoadAdMobBannerAd()
	{
		Bundle extras = new Bundle();
		// The "npa" extras bundle is always built but is attached to the request only when
		// SHOW_NON_PERSONALIZE_ADS is true.
		extras.putString("npa", "1");
		
		/* Show Non Personalize Ads */
		if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false))
		{
			banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
		}
		else
		{
			banner_adRequest = new AdRequest.Builder().build();
		}
		
		// Show Banner Ad
		rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
		rel_ad_layout.setVisibility(View.VISIBLE);
		// Runs on every resume: the banner of an earlier resume makes way for the new one.
		rel_ad_layout.removeAllViews();
		// A new AdView is created on each resume, sized for the current width and orientation.
		AdView adView = new AdView(ChangeContinentCountryActivity.this);
		adView.setAdSize(getAdSize());
		adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
		adView.loadAd(banner_adRequest);
		rel_ad_layout.addView(adView);
	}
	
	// Determine the Ad Size and Request AdMob Banner Ad
	private AdSize getAdSize()
	{
		AdSize adSize;
		// On API level R and above, the configuration's width in dp is passed directly. Older
		// versions convert display pixels to dp: 1080 px at density 3.0 gives (int)(1080 / 3.0) =
		// 360 dp.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
		    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ChangeContinentCountryActivity.this,
		        getResources().getConfiguration().screenWidthDp);
		}
		else
		{
		    Display display = getWindowManager().getDefaultDisplay();
		    DisplayMetrics outMetrics = new DisplayMetrics();
		    display.getMetrics(outMetrics);
		
		    float widthPixels = outMetrics.widthPixels;
		    float density = outMetrics.density;
		
		    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ChangeContinentCountryActivity.this,
		        (int) (widthPixels / density));
		}
		
		return adSize;
	}
	/********************************************************* AdMob Banner Ad End *********************************************************/
	
	/********************************************************* AdMob Interstitial Ad Start *********************************************************/
	/* Load AdMob Interstitial Ad */
	private void LoadAdMobInterstitialAd()
	{
		// Any exception from building or starting the load is printed and swallowed, leaving
		// ad_mob_interstitial as it was.
		try
		{
			/* Show Non Personalize Ads */
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			
			if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false))
			{
				interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
			}
			else
			{
				interstitial_adRequest = new AdRequest.Builder().build();
			}
			
			// Loading is asynchronous. If the user presses back before onAdLoaded runs, the field
			// is still null and the activity finishes without an ad.
			InterstitialAd.load(ChangeContinentCountryActivity.this,EUGeneralHelper.ad_mob_interstitial_ad_id,interstitial_adRequest,new InterstitialAdLoadCallback() {
				@Override public void onAdLoaded(InterstitialAd interstitialAd) {
				// The interstitialAd reference will be null until
				// an ad is loaded.
					ad_mob_interstitial = interstitialAd;
				}
			
				@Override public void onAdFailedToLoad(LoadAdError loadAdError) {
				// Handle the error
				ad_mob_interstitial = null;
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/* Show AdMob Interstitial Ad */
	private void ShowAdMobInterstitialAd()
	{
		if (ad_mob_interstitial != null) 
		{
			/* Check Application State */
			if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
			{
				DisplayInterstitialAd();
			}
			else
			{
				BackScreen();
			}
		} 
		else 
		{
			BackScreen();
		}
	}
	
	/* Display AdMob Interstitial Ad */
	private void DisplayInterstitialAd()
	{
		// The callback is attached before show() so dismissal and show failures route to
		// BackScreen.
		if (ad_mob_interstitial != null) 
		{
			// The activity closes after the ad is dismissed, or at once if it fails to show.
			ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override public void onAdDismissedFullScreenContent() {
				// Called when fullscreen content is dismissed.
					BackScreen();
				}
			
				@Override public void onAdFailedToShowFullScreenContent(AdError adError) {
				// Called when fullscreen content failed to show.
					ad_mob_interstitial = null;
					BackScreen();
				}
			
				@Override public void onAdShowedFullScreenContent() {
				// Called when fullscreen content is shown.
				// Make sure to set your reference to null so you don't
				// show it a second time.
					ad_mob_interstitial = null;
				}
			});
		}
		
		// Called only from ShowAdMobInterstitialAd, which has already checked the field is
		// non-null.
		ad_mob_interstitial.show(ChangeContinentCountryActivity.this);
	}
	
	private void BackScreen()
	{
		// Finishes first, then plays the left slide, the reverse of the forward slide used when
		// Next opens the station list.
		finish();
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}
	
	@Override public void onBackPressed()
	{
		// The interstitial is tried only for store users who have not removed ads; every other
		// case finishes at once. super.onBackPressed is not called because BackScreen already
		// finishes the activity.
		if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false))
		{
			if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false))
			{
				ShowAdMobInterstitialAd();
			}
			else
			{
				BackScreen();
			}
		}
		else
		{
			BackScreen();
		}
	}
	/********************************************************* AdMob Interstitial Ad End *********************************************************/
	
	//=============== AdMob Ad Code End ===============
}
