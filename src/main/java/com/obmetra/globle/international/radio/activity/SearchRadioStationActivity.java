/*
 * Lets the user type a radio station name, fetches matching stations over HTTP in a background
 * task, and shows them in a two-column grid, alongside a banner and an interstitial ad gated by
 * stored flags. Tapping the search icon encodes the text into searchStationName, checks
 * connectivity, starts getSearchStations and makes sure RadioService is running. The task hides
 * the grid, clears and refills the shared searchStations list from the JSON reply. onPostExecute
 * then shows the empty message, the internet dialog, or a new adapter over that same list.
 * onResume reruns the ad consent chain each time, and onBackPressed may show a loaded interstitial
 * before the activity finishes.
 */
package com.obmetra.globle.international.radio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.obmetra.globle.international.radio.adapter.SearchRadioStationRecycleGridviewAdapter;
import com.obmetra.globle.international.radio.classes.GridSpacingItemDecoration;
import com.obmetra.globle.international.radio.classes.Station;
import com.obmetra.globle.international.radio.service.RadioService;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on the drawer screen of StartDrawerActivity: drawer, navigationView and the static title
 * views come from that parent and are filled in by onCreate.
 */
public class SearchRadioStationActivity extends StartDrawerActivity
{
	EditText editSearchText;
	TextView textEmpty;
	Typeface font_type,font_type_bold;
	Animation anim_image_left;
	ImageView search;

	private ExpandableLayout expandableLayoutTop,expandableLayoutBottom;

	CircleProgressView mCircleView;

	String searchStationName;

	RecyclerView searchStationList;
	/**
	 * One list instance shared by the background task, which clears and fills it, and the adapter,
	 * which displays it; the field itself is never reassigned.
	 */
	ArrayList<Station> searchStations = new ArrayList<Station>();
	private GridLayoutManager lLayout;

	SearchRadioStationRecycleGridviewAdapter searchStationadapter;

	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy only if it
	 * still points here, so an older instance being destroyed cannot wipe a newer one's handle.
	 */
	public static Activity searchRadioActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("ResourceType") View contentView = inflater.inflate(R.layout.activity_search_radio_station, null, false);
		// Added at index 0 so the search content sits beneath the drawer's other children, such as
		// the navigation panel.
		drawer.addView(contentView, 0);
		navigationView.setCheckedItem(R.id.nav_search);

		StartDrawerActivity.txt_actionTitle.setText("SEARCH RADIO STATION");
		StartDrawerActivity.image_icon.setImageResource(R.drawable.station);

		searchRadioActivity = this;

		font_type = Typeface.createFromAsset(getAssets(), WorldHelper.arial_font_path);
		font_type_bold = Typeface.createFromAsset(getAssets(), WorldHelper.sor_title_font_path);

		expandableLayoutTop = (ExpandableLayout) findViewById(R.id.expandable_layout_0);
		expandableLayoutBottom = (ExpandableLayout) findViewById(R.id.expandable_layout_1);

		textEmpty = (TextView) findViewById(R.id.textview_empty);
		textEmpty.setTypeface(font_type);

		// Scales the search icon from 100% to 90% about its centre; with endless repeats and
		// reverse mode it pulses 500 ms each way until a search calls clearAnimation.
		anim_image_left = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim_image_left.setDuration(500);
		anim_image_left.setInterpolator(new LinearInterpolator());
		anim_image_left.setRepeatCount(-1); //repeat for ever.
		// Mode 2 is Animation.REVERSE, so every other cycle plays backwards and the pulse grows
		// back smoothly instead of jumping.
		anim_image_left.setRepeatMode(2); //reverse

		editSearchText = (EditText) findViewById(R.id.editext_search);
		search = (ImageView) findViewById(R.id.imageview_search);
		// The visible-password variation together with the no-suggestions flag keeps the keyboard
		// from offering suggestions for the search box.
		editSearchText.setInputType(editSearchText.getInputType() | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		editSearchText.setTypeface(font_type);

		mCircleView = (CircleProgressView) findViewById(R.id.circleView);
		mCircleView.setShowTextWhileSpinning(true); // Show/hide text in spinning mode
		mCircleView.setText("Loading...");
		mCircleView.setTextMode(TextMode.TEXT);
		mCircleView.setUnitVisible(false);
		mCircleView.setSpinningBarLength(20.0f);
		mCircleView.setTextTypeface(font_type_bold);

		searchStationList  = (RecyclerView) findViewById(R.id.gridview_searchresultstationList);
		// Two columns; the decoration below is given the same span count of 2 and must stay in
		// step with it.
		lLayout = new GridLayoutManager(this, 2);
		searchStationList.setHasFixedSize(true);
		searchStationList.setLayoutManager(lLayout);

		int spacing = 20;
		searchStationList.addItemDecoration(new GridSpacingItemDecoration(2, spacing, false));

		editSearchText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Each keystroke restarts the pulse, hinting that the icon must be tapped to
				// search.
				search.startAnimation(anim_image_left);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}

		});

		//Set a listener for getting notified about layout changes
		expandableLayoutTop.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener()
		{
			@Override
			public void onExpansionUpdate(float expansionFraction, int state)
			{
				Log.d("ExpandableLayout0", "State: " + state);
			}
		});

		expandableLayoutBottom.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener()
		{
			@Override
			public void onExpansionUpdate(float expansionFraction, int state)
			{
				Log.d("ExpandableLayout1", "State: " + state);
			}
		});

		search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The name is percent-encoded (spaces as %20), because this string goes straight
				// into the query of the search URL. The background task reads this field, so it
				// must be set before the task starts.
				searchStationName = Uri.encode(editSearchText.getText().toString());

				// Uri.encode of an empty box gives an empty string, so no request is made and a
				// toast is shown; a lone space encodes to %20 and still searches.
				if( searchStationName.equals("") || searchStationName == null || searchStationName.length() == 0)
				{
					Toast.makeText(SearchRadioStationActivity.this, "Please enter radio station name.", Toast.LENGTH_LONG).show();
				}
				else
				{
					if(WorldHelper.isOnline(SearchRadioStationActivity.this))
					{
						// toggleSoftInput flips the keyboard state, so a keyboard that is open
						// when the icon is tapped gets closed.
						editSearchText.setText("");
						search.clearAnimation();
						InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

						// Only while the top panel is still expanded, normally on the first
						// search, does it give way to the bottom results panel; later searches
						// leave both panels as they are.
						if(expandableLayoutTop.isExpanded())
						{
							expandableLayoutTop.collapse();
							expandableLayoutBottom.expand();
						}

						// Started only after searchStationName is set above, since doInBackground
						// reads that field to build the query.
						new getSearchStations().execute();

						// From API 26 onward the service must be started with
						// startForegroundService, which requires the service to go foreground soon
						// after starting.
						if(!WorldHelper.isMyServiceRunning(RadioService.class, SearchRadioStationActivity.this))
						{
							if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
							{
								startForegroundService(new Intent(SearchRadioStationActivity.this,RadioService.class));
							}
							else
							{
								startService(new Intent(SearchRadioStationActivity.this,RadioService.class));
							}
						}
					}
					else
					{
						internetDialog();
					}
				}
			}
		});
	}

	/**
	 * Shown when the device is offline at search time and when a download fails; it cannot be
	 * cancelled, so OK is the only way out.
	 */
	private void internetDialog()
	{
		final Dialog dialog = new Dialog(this);
		// Must run before setContentView; the transparent window lets the custom layout's own
		// shape show instead of the default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.custom_internet_dialog);

		TextView txt_dialog_text = (TextView) dialog.findViewById(R.id.text);
		txt_dialog_text.setTypeface(font_type);

		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

		dialogButton.setTypeface(font_type);

		dialogButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// OK closes the drawer if it is open; otherwise finishAffinity finishes this
				// activity and those below it in the same task.
				drawer = (DrawerLayout) SearchRadioStationActivity.this.findViewById(R.id.drawer_layout);
				if (drawer.isDrawerOpen(Gravity.START))
				{
					drawer.closeDrawer(Gravity.START);
				}
				else
				{
					finishAffinity();
				}
				overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
			}
		});
		dialog.show();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Check AdMob consent
		AdMobConsent();
	}

	@Override
	protected void onDestroy()
	{
		// Statics are cleared only when they belong to this instance, so a second search screen's
		// references survive the first one being destroyed.
		if(searchRadioActivity == this)
		{
			searchRadioActivity = null;
			rel_ad_layout = null;
		}
		super.onDestroy();
	}

	/**
	 * Decides on every resume: ads removed or no internet hides the ad area; an EEA user without
	 * stored consent is sent to the consent process; everyone else goes on to AdsProcess.
	 */
	private void AdMobConsent()
	{
		if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
		{
			if(EUGeneralClass.isOnline(SearchRadioStationActivity.this))
			{
				if(FastSave.getInstance().getBoolean("EEA_USER", false))
				{
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
					{
						AdsProcess();
					}
					else
					{
						// Do Consent Process
						EUGeneralClass.DoConsentProcess(SearchRadioStationActivity.this,SearchRadioStationActivity.this);
					}
				}
				else
				{
					// User not from EEA (European Economic Area)
					AdsProcess();
				}
			}
			else
			{
				// Internet Not Connected
				HideViews();
			}
		}
		else
		{
			// Ads Remove By User
			HideViews();
		}
	}

	private void AdsProcess()
	{
		// Only users flagged as Play Store users get ads loaded; for everyone else the ad area is
		// hidden.
		if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
		{
			// Google Play Store User
			// Load AdMob Banner Ad
			LoadAdMobBannerAd();

			// Load AdMob Interstitial Ad
			LoadAdMobInterstitialAd();
		}
		else
		{
			HideViews();
		}
	}

	// Hide Ads
	private void HideViews()
	{
		// Also stores the layout in the static field that onDestroy clears.
		rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
		rel_ad_layout.setVisibility(View.GONE);
	}

	// For Banner Ads
	AdRequest banner_adRequest;
	@SuppressLint("StaticFieldLeak")
	public static RelativeLayout rel_ad_layout;

	private void LoadAdMobBannerAd()
	{
		// Create an ad request.
		if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false))
		{
			// User not allow showing Personalize Ads : request non-personalized ads

			Bundle extras = new Bundle();
			// The "npa" extra set to "1" is the AdMob flag asking for non-personalized ads.
			extras.putString("npa", "1");
			banner_adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
		}
		else
		{
			// Serve Personalize Ads
			banner_adRequest = new AdRequest.Builder().build();
		}

		// Display an adaptive anchored banner
		rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
		// Made visible again because an earlier HideViews on a previous resume may have set it to
		// GONE.
		rel_ad_layout.setVisibility(View.VISIBLE);
		// Runs on every resume: the banner of an earlier resume makes way for the new one.
		rel_ad_layout.removeAllViews();
		AdView adView = new AdView(this);
		adView.setAdSize(getAdSize());
		adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
		// Load ads as per user allow personal and no personal consent
		adView.loadAd(banner_adRequest);
		// Add ads view inside ads layout
		rel_ad_layout.addView(adView);

	}

	/**
	 * Gives the anchored adaptive banner the screen width in dp. Before API 30 the width comes
	 * from display metrics, e.g. 1080 px at density 2.625 gives 1080 / 2.625 = 411.4, cast to 411
	 * dp.
	 */
	private AdSize getAdSize()
	{
		AdSize adSize = null;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			// Here screenWidthDp already holds the width in dp, so no conversion from pixels is
			// needed.
			adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
		}
		else
		{
			Display display = SearchRadioStationActivity.this.getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			float widthPixels = outMetrics.widthPixels;
			float density = outMetrics.density;
			int adWidth = (int) (widthPixels / density);
			adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
		}
		return adSize;
	}

	// For Interstitial Ads
	AdRequest interstitial_adRequest;
	/**
	 * Holds a loaded interstitial ready for the back press; set to null when loading fails, when
	 * showing fails, and as soon as it is shown, so each ad is shown at most once.
	 */
	InterstitialAd ad_mob_interstitial;

	private void LoadAdMobInterstitialAd()
	{
		try
		{
			if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false))
			{
				// User not allow showing Personalize Ads : request non-personalized ads

				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				interstitial_adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
			}
			else
			{
				// Serve Personalize Ads
				interstitial_adRequest = new AdRequest.Builder().build();
			}

			InterstitialAd.load(SearchRadioStationActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
					new InterstitialAdLoadCallback()
					{
						@Override
						public void onAdLoaded(InterstitialAd interstitialAd)
						{
							// Keep the loaded ad for later display
							ad_mob_interstitial = interstitialAd;
						}
						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError)
						{
							// Handle the error
							ad_mob_interstitial = null;
						}
					});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Either path ends with the activity finishing: at once when there is no ad or the app is in
	 * the background, or from the ad callback after the ad is dismissed or fails to show.
	 */
	private void ShowAdMobInterstitialAd()
	{
		if (ad_mob_interstitial != null)
		{
			if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
			{
				// Only show the ad while the app is in the foreground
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

	/**
	 * The callback ties leaving the screen to the ad: BackScreen runs on dismissal or show
	 * failure, not when the ad first appears.
	 */
	private void DisplayInterstitialAd()
	{
		if (ad_mob_interstitial != null)
		{
			ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback()
			{
				@Override
				public void onAdDismissedFullScreenContent()
				{
					// Called when fullscreen content is dismissed.
					BackScreen();
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError)
				{
					// Called when fullscreen content failed to show.
					ad_mob_interstitial = null;
					BackScreen();
				}

				@Override
				public void onAdShowedFullScreenContent()
				{
					// Called when fullscreen content is shown.
					// Make sure to set your reference to null so you don't
					// show it a second time.
					ad_mob_interstitial = null;
				}
			});
		}

		// Show Ads
		ad_mob_interstitial.show(SearchRadioStationActivity.this);
	}

	/**
	 * Finishes this screen with the same slide transition that the internet dialog uses.
	 */
	private void BackScreen()
	{
		finish();
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}

	@Override
	public void onBackPressed()
	{
		// The interstitial is tried only for Play Store users who have not removed ads; everyone
		// else leaves directly.
		if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
		{
			if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
			{
				// Google Play Store User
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

	// Asyntask to get list of stations based on search.
	private class getSearchStations extends AsyncTask<Void, Void, ArrayList<Station>>
	{
		/**
		 * Runs on the main thread before the download: shows the spinner, hides any earlier empty
		 * message, and detaches the grid from the shared list.
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mCircleView.setVisibility(View.VISIBLE);
			mCircleView.spin();

			if(textEmpty.getVisibility() == View.VISIBLE)
				textEmpty.setVisibility(View.GONE);
			// The grid lets go of the list before it is cleared and refilled off the main thread.
			searchStationList.setAdapter(null);
		}

		@Override
		protected ArrayList<Station> doInBackground(Void... voids)
		{
			// Clears results of the previous search, which no adapter shows any more. The adapter
			// built below wraps this same list instance.
			if(searchStations != null)
				searchStations.clear();

			// Empty until the body is read; the early null returns below skip parsing entirely.
			StringBuilder sb = new StringBuilder();
			// Shut down in the finally block on every path, including the early null returns.
			DefaultHttpClient tmpHttpClient=new DefaultHttpClient();

			try
			{
				//getting JSON string from URL
				String tempUrl = "http://api.shoutcast.com/station/advancedsearch?f=json&k="+ WorldHelper.developer_id +"&search="+searchStationName;

				// The parameters travel in the URL query string, so the POST carries no body.
				HttpPost tempPostMethod=new HttpPost(tempUrl);

				sb=new StringBuilder();

				// checking response
				HttpResponse tmpResponse = tmpHttpClient.execute(tempPostMethod);
				HttpEntity tmpEntity = tmpResponse.getEntity();
				// The body is decoded as UTF-8 and read one char at a time into sb.
				InputStreamReader tmpInputStream = new InputStreamReader(tmpEntity.getContent(), "UTF-8");

				int b;
				// Each char of the UTF-8 body is appended in turn.
				while ((b = tmpInputStream.read())!= -1)
				{
					sb.append((char)b);
				}
			}
			catch (ClientProtocolException cpe)
			{
				cpe.printStackTrace();
				// Null tells onPostExecute that the download failed, and it shows the internet
				// dialog; the list was already cleared above.
				return null;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
			finally
			{
				tmpHttpClient.getConnectionManager().shutdown();
			}

			JSONObject jObj = new JSONObject();

			try
			{
				// Any JSONException from here on, such as a malformed body or a station without
				// id, br, lc or name, is caught below and the stations added so far are returned.
				// For example, if the third of five entries lacks "br", only the first two are
				// shown.
				jObj = new JSONObject(sb.toString());

				JSONArray jsonArray = new JSONArray();

				JSONObject stationlist = jObj.getJSONObject("response").getJSONObject("data").getJSONObject("stationlist");
				// getJSONArray throws when "station" holds a single object, leaving the flag at
				// "no" so the single-object branch runs. If "station" is missing altogether, that
				// branch throws too and the search ends with an empty list.
				String yes_no = "no";

				// "station" is an array for several results and a single object for one result
				try
				{
					jsonArray = stationlist.getJSONArray("station");
					yes_no = "yes";
				}
				catch (Exception ex)
				{

				}

				if(yes_no.equals("yes"))
				{
					Log.e("Station", ""+jsonArray.length());

					// The tune-in base path is read once per reply and shared by every station in
					// it.
					String tunein_url = stationlist.getJSONObject("tunein").getString("base");

					for(int index = 0 ; index < jsonArray.length() ; index ++)
					{
						JSONObject obj = jsonArray.getJSONObject(index);

						int station_id = obj.getInt("id");
						int station_br = obj.getInt("br");
						int station_lc = obj.getInt("lc");

						String station_name = obj.getString("name");
						// The logo is optional and stays an empty string when the entry has none.
						String station_logo = "";

						try
						{
							station_logo = obj.getString("logo");
						}
						catch (Exception ex)
						{

						}

						// Joins the directory host, the base path and the station id; a base of
						// "/b" with id 99 gives the host followed by "/b?id=99".
						String tunein_url_full = "http://yp.shoutcast.com"+tunein_url+"?id="+station_id;

						Station station = new Station();
						station.setstationid(station_id);
						station.setstationbitrate(station_br);
						station.setstationlisteners(station_lc);
						station.setstationname(station_name);
						station.setstationlogo(station_logo);
						station.setstationtuneinurl(tunein_url_full);

						searchStations.add(station);
					}
				}
				else if(yes_no.equals("no"))
				{
					JSONObject obj = stationlist.getJSONObject("station");

					String tunein_url = stationlist.getJSONObject("tunein").getString("base");

					int station_id = obj.getInt("id");
					int station_br = obj.getInt("br");
					int station_lc = obj.getInt("lc");

					String station_name = obj.getString("name");

					String station_logo = "";

					try
					{
						station_logo = obj.getString("logo");
					}
					catch (Exception ex)
					{

					}

					// Built the same way as in the array branch, so a single result gets the same
					// kind of URL as a result from a list.
					String tunein_url_full = "http://yp.shoutcast.com"+tunein_url+"?id="+station_id;

					Station station = new Station();
					station.setstationid(station_id);
					station.setstationbitrate(station_br);
					station.setstationlisteners(station_lc);
					station.setstationname(station_name);
					station.setstationlogo(station_logo);
					station.setstationtuneinurl(tunein_url_full);

					searchStations.add(station);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			// Never null on this path; an unreadable or empty reply still returns the cleared
			// list.
			return searchStations;
		}


		@Override
		protected void onPostExecute(ArrayList<Station> searchStations)
		{
			// A failed download returns null and shows the internet dialog. Otherwise checks the
			// activity's field, which is the same list the task returned.
			if(searchStations == null)
			{
				// The parameter is null only after a failed download.
				internetDialog();
			}
			else if(SearchRadioStationActivity.this.searchStations.size() == 0)
			{
				// A successful search with no results leaves the grid detached and shows the empty
				// message instead.
				textEmpty.setVisibility(View.VISIBLE);
			}
			else if(SearchRadioStationActivity.this.searchStations.size() > 0)
			{
				textEmpty.setVisibility(View.GONE);

				// The new adapter wraps the same list instance the task filled, so no copy is
				// made.
				searchStationadapter = new SearchRadioStationRecycleGridviewAdapter(SearchRadioStationActivity.this, searchStations);

				searchStationList.setAdapter(searchStationadapter);

				//Animation
				LayoutAnimationController controller= AnimationUtils.loadLayoutAnimation(SearchRadioStationActivity.this, R.anim.layout_animation_fall_down);
				// The fall-down animation plays on the grid's next layout pass, as the new rows
				// first appear.
				searchStationList.setLayoutAnimation(controller);
			}

			// Runs after every outcome, so the spinner never stays on screen once the task has
			// finished.
			mCircleView.stopSpinning();
			mCircleView.setVisibility(View.GONE);
		}
	}
}
