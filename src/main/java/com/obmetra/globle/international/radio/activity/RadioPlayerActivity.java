/*
 * Shows one station inside the drawer screen and drives playback through RadioManager, which binds
 * RadioService. onCreate picks the station, saves it as the default, and starts an AsyncTask that
 * turns its tune-in playlist into a stream URL. That URL is kept in WorldHelper.file_record and
 * handed to playOrPause. Status strings that the service posts on EventBus come back to
 * onPlaybackStatus. The record and timer buttons derive the static limits their services read,
 * then start those services. onResume chooses among consent, ads or a hidden ad area.
 */
package com.obmetra.globle.international.radio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.appizona.yehiahd.fastsave.FastSave;
import com.bumptech.glide.Glide;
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
import com.obmetra.globle.international.radio.classes.DownloadContent;
import com.obmetra.globle.international.radio.classes.FmPreference;
import com.obmetra.globle.international.radio.classes.PlaybackStatus;
import com.obmetra.globle.international.radio.classes.RadioManager;
import com.obmetra.globle.international.radio.classes.Station;
import com.obmetra.globle.international.radio.receiver.StopButtonListener;
import com.obmetra.globle.international.radio.service.RecordingService;
import com.obmetra.globle.international.radio.service.SleeptimeService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;
import java.util.function.IntConsumer;

/**
 * Plays one station through RadioService: the station comes from a tile's extras, or with none
 * (the drawer's "Now playing") from the saved FmPreference.STATION. Also holds the record and sleep
 * timer controls.
 */
public class RadioPlayerActivity extends StartDrawerActivity {

    /**
     * Static handles, replaced by each onCreate, so code outside this instance can reach the
     * latest player screen and its record and timer icons.
     */
    public static Activity radioPlayerActivity;
    public static ImageView imagerecord, imagetimer;
    public static RelativeLayout rel_native_ad;
    /**
     * Recording size limit in KB: minutes x bitrate (kbps) x 60 / 8, as RecordingService compares it.
     */
    public static int recording_min_value;
    /**
     * Sleep delay in ms: hours x 3,600,000.
     */
    public static long sleep_hour_value;

    /**
     * Notification id, also used as the PendingIntent request code. cancelNotification removes the
     * recording notification by this same id.
     */
    private static final int RECORDING_NOTIFICATION_ID = 556;
    private static final String RECORDING_CHANNEL = "RECORDING_CHANNEL_ID";
    /**
     * Application context kept statically, so the static cancelNotification can reach the
     * notification service without a screen instance.
     */
    private static Context appContext;

    Station station;
    ImageView imagePlayPause;
    TextView textPlayPause;
    CircleProgressView mCircleView;
    Typeface font_type, font_type_bold;
    /**
     * Set when an interstitial loads on resume, and cleared once shown or when loading or showing
     * fails. onBackPressed shows it only while it is non-null.
     */
    InterstitialAd ad_mob_interstitial;

    /**
     * Inflates the player into the drawer and restores the record and timer icons. It then picks
     * the station and starts resolving its stream. With no station it shows the empty text and
     * returns before any listener or fetch is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_radio_player, null, false);
        // Index 0 puts the player content before the views already inside drawer, so those views
        // stay drawn over it.
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_now_playing);
        txt_actionTitle.setText("NOW PLAYING");
        image_icon.setImageResource(R.drawable.radio);

        radioPlayerActivity = this;
        appContext = getApplicationContext();

        font_type = Typeface.createFromAsset(getAssets(), WorldHelper.arial_font_path);
        font_type_bold = Typeface.createFromAsset(getAssets(), WorldHelper.sor_title_font_path);

        imagerecord = (ImageView) findViewById(R.id.imageview_record);
        imagetimer = (ImageView) findViewById(R.id.imageview_timer);
        imagePlayPause = (ImageView) findViewById(R.id.imageview_play_pause);
        textPlayPause = (TextView) findViewById(R.id.textview_play_pause);
        // The icons follow the static WorldHelper flags, so a screen reopened while a recording or
        // timer runs shows them as running.
        imagerecord.setImageResource(WorldHelper.is_recording ? R.drawable.record_play : R.drawable.record_stop);
        imagetimer.setImageResource(WorldHelper.is_sleeptime ? R.drawable.timer_play : R.drawable.timer_stop);

        mCircleView = (CircleProgressView) findViewById(R.id.circleView);
        mCircleView.setShowTextWhileSpinning(true);
        mCircleView.setText("Loading...");
        mCircleView.setTextMode(TextMode.TEXT);
        mCircleView.setUnitVisible(false);
        mCircleView.setSpinningBarLength(20f);
        mCircleView.setTextTypeface(font_type_bold);

        // Bound before the playlist is fetched, so the service is connected when it arrives;
        // binding posts the service's current status.
        EventBus.getDefault().register(this);
        RadioManager.with(getApplicationContext()).bind();

        Intent intent = getIntent();
        // Tiles pass six station extras. A missing int extra reads as 0, so a station without a
        // bitrate shows "0 k" and gets a zero recording size.
        if (intent.hasExtra("staturl")) {
            station = new Station();
            station.setstationid(intent.getIntExtra("statid", 0));
            station.setstationbitrate(intent.getIntExtra("statbit", 0));
            station.setstationlisteners(intent.getIntExtra("statlis", 0));
            station.setstationname(intent.getStringExtra("statname"));
            station.setstationlogo(intent.getStringExtra("statlogo"));
            station.setstationtuneinurl(intent.getStringExtra("staturl"));
        } else {
            station = FmPreference.getDefaultStation(FmPreference.STATION, this);
        }

        if (station == null) {
            findViewById(R.id.station_panel).setVisibility(View.GONE);
            findViewById(R.id.controls).setVisibility(View.GONE);
            findViewById(R.id.textview_empty).setVisibility(View.VISIBLE);
            return;
        }
        // Saving the shown station lets the drawer's Now playing entry reopen it later without
        // extras.
        FmPreference.setDefaultStation(FmPreference.STATION, station, this);

        TextView textName = (TextView) findViewById(R.id.textView_station);
        TextView textBitrate = (TextView) findViewById(R.id.textView_bitrate);
        TextView textListeners = (TextView) findViewById(R.id.textView_listeners);
        textName.setTypeface(font_type_bold);
        textBitrate.setTypeface(font_type);
        textListeners.setTypeface(font_type);
        textName.setText(station.getstationname());
        textBitrate.setText(station.getstationbitrate() + " k");
        textListeners.setText("Listeners " + station.getstationlisteners());
        String logo = station.getstationlogo();
        // The cast gives both branches the type Object, so one load call takes either the resource
        // id or the URL string. A null or empty logo shows the radio drawable.
        Glide.with(this).load(logo == null || logo.isEmpty() ? (Object) R.drawable.radio : logo)
                .placeholder(R.drawable.loading).into((ImageView) findViewById(R.id.imageview_stationlogo));

        // Passes the last resolved stream URL; the service toggles play and pause when that URL is
        // already loaded.
        imagePlayPause.setOnClickListener(v -> RadioManager.with(getApplicationContext()).playOrPause(WorldHelper.file_record));
        imagerecord.setOnClickListener(v -> recordClicked());
        imagetimer.setOnClickListener(v -> timerClicked());

        // The resolved URL reaches RadioService only in onPostExecute, on the main thread.
        new getStreamUrl().execute(station.getstationtuneinurl());
    }

    /**
     * Undoes onCreate's register and bind. This also holds when onCreate returned early for a
     * missing station, because both happen before that return.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        RadioManager.with(getApplicationContext()).unbind();
        super.onDestroy();
    }

    /**
     * Receives every String posted on EventBus, on the main thread. Only PLAYING shows the pause
     * icon, only LOADING shows the spinner, and ERROR also raises a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaybackStatus(String status) {
        boolean playing = PlaybackStatus.PLAYING.equals(status);
        imagePlayPause.setImageResource(playing ? R.drawable.pause : R.drawable.play);
        textPlayPause.setText(playing ? "Pause" : "Play");
        showLoading(PlaybackStatus.LOADING.equals(status));
        if (PlaybackStatus.ERROR.equals(status)) {
            Toast.makeText(this, "This station can not be played now.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Spinning starts and stops together with the visibility change, so a hidden view is never
     * left spinning.
     */
    private void showLoading(boolean loading) {
        if (loading) {
            mCircleView.setVisibility(View.VISIBLE);
            mCircleView.spin();
        } else {
            mCircleView.stopSpinning();
            mCircleView.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the tune-in playlist into the stream URL off the main thread, then plays it unless
     * that stream already plays.
     */
    private class getStreamUrl extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected String doInBackground(String... urls) {
            // A null result means no stream URL could be read from the playlist, and onPostExecute
            // treats that as unplayable.
            return DownloadContent.parse(urls[0], "pls");
        }

        @Override
        protected void onPostExecute(String streamUrl) {
            showLoading(false);
            if (streamUrl == null) {
                Toast.makeText(RadioPlayerActivity.this, "This station can not be played now.", Toast.LENGTH_SHORT).show();
                return;
            }
            // A stream that is already playing must not reach playOrPause, because the service
            // pauses a loaded URL that plays. Example: file_record holds URL A, the service plays
            // A, and A resolves again. alreadyPlaying is then true and playback goes on.
            boolean alreadyPlaying = streamUrl.equals(WorldHelper.file_record)
                    && RadioManager.getService() != null && RadioManager.getService().isPlaying();
            // Stored even when nothing is played, so the play button and the record check use the
            // latest stream.
            WorldHelper.file_record = streamUrl;
            if (!alreadyPlaying) {
                RadioManager.with(getApplicationContext()).playOrPause(streamUrl);
            }
        }
    }

    /**
     * Stops a running recording and its notification. Otherwise it needs a resolved stream before
     * asking for minutes.
     */
    private void recordClicked() {
        if (WorldHelper.is_recording) {
            stopService(new Intent(this, RecordingService.class));
            cancelNotification();
        } else if (WorldHelper.file_record.isEmpty()) {
            Toast.makeText(this, "Please wait until the station plays.", Toast.LENGTH_SHORT).show();
        } else {
            choose(R.array.recording_minutes, FmPreference.getRecordingminute(FmPreference.RECORDINGMINUTE, this),
                    "Record for (minutes)", minutes -> {
                        FmPreference.setRecordingminute(FmPreference.RECORDINGMINUTE, minutes, this);
                        // Example: 10 minutes at 128 kbps gives 10 x 128 x 60 = 76800, and / 8
                        // gives 9600 KB. The product is taken in int before dividing, and a 0
                        // bitrate gives 0.
                        recording_min_value = minutes * station.getstationbitrate() * 60 / 8;
                        startService(new Intent(this, RecordingService.class));
                        // Posted only after the service starts. The stop path removes it through
                        // cancelNotification.
                        showRecordingNotification();
                    });
        }
    }

    /**
     * One tap stops a running timer. Otherwise the user picks hours and the service starts with
     * the new delay.
     */
    private void timerClicked() {
        if (WorldHelper.is_sleeptime) {
            stopService(new Intent(this, SleeptimeService.class));
        } else {
            choose(R.array.sleep_hours, FmPreference.getSleeptimehour(FmPreference.SLEEPTIMEHOUR, this),
                    "Sleep after (hours)", hours -> {
                        FmPreference.setSleeptimehour(FmPreference.SLEEPTIMEHOUR, hours, this);
                        // The long literal keeps the product in long arithmetic. Example: 2 hours
                        // gives 7,200,000 ms.
                        sleep_hour_value = hours * 3600000L;
                        startService(new Intent(this, SleeptimeService.class));
                    });
        }
    }

    /**
     * Lets the user pick one number of a string-array, with the saved one checked.
     */
    private void choose(int arrayId, int saved, String title, IntConsumer chosen) {
        // Items must be decimal strings, because parseInt reads the picked one. If the saved value
        // is not in the array, indexOf gives -1 and the dialog opens with nothing checked.
        final String[] items = getResources().getStringArray(arrayId);
        int checked = Arrays.asList(items).indexOf(String.valueOf(saved));
        new AlertDialog.Builder(this).setTitle(title)
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    // Dismissed before the callback runs, so the dialog is gone whatever the
                    // callback does. Cancel only closes it.
                    dialog.dismiss();
                    chosen.accept(Integer.parseInt(items[which]));
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void showRecordingNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on. Creating one again with an existing
        // id is allowed, so this runs on every recording.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(RECORDING_CHANNEL, "RECORDING", NotificationManager.IMPORTANCE_LOW));
        }
        Intent stopIntent = new Intent(this, StopButtonListener.class);
        stopIntent.setAction("stop");
        // Tapping the notification's Stop action sends a broadcast with action "stop" to
        // StopButtonListener.
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, RECORDING_NOTIFICATION_ID, stopIntent, 0);
        // Ongoing keeps the notification from being swiped away while recording runs.
        Notification notification = new NotificationCompat.Builder(this, RECORDING_CHANNEL)
                .setSmallIcon(R.drawable.ic_small_icon)
                .setContentTitle("Recording")
                .setContentText(station.getstationname())
                .setOngoing(true)
                .addAction(R.drawable.record_stop, "Stop", stopPendingIntent)
                .build();
        manager.notify(RECORDING_NOTIFICATION_ID, notification);
    }

    public static void cancelNotification() {
        // appContext is null until some player screen has been created, and then no recording
        // notification from this screen can exist.
        if (appContext != null) {
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(RECORDING_NOTIFICATION_ID);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * The checks run in order. Removed ads or no connection hide the area. An EEA user with no
     * stored answer gets the consent dialog, and nothing loads on this resume. A Play Store
     * install loads ads, and anything else hides the area. Missing keys read as false.
     */
    private void AdMobConsent() {
        FastSave save = FastSave.getInstance();
        if (save.getBoolean("REMOVE_ADS", false) || !EUGeneralClass.isOnline(this)) {
            HideViews();
        } else if (save.getBoolean("EEA_USER", false) && !save.getBoolean("ADS_CONSENT_SET", false)) {
            EUGeneralClass.DoConsentProcess(this, this);
        } else if (save.getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobAds();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    private void LoadAdMobAds() {
        Bundle extras = new Bundle();
        // The npa extra set to "1" asks AdMob for non-personalised ads. It is attached only when
        // the saved answer asked for them.
        extras.putString("npa", "1");
        AdRequest adRequest = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)
                ? new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build()
                : new AdRequest.Builder().build();

        rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.VISIBLE);
        // Clearing first keeps a single banner when a later resume loads again.
        rel_native_ad.removeAllViews();
        AdView adView = new AdView(this);
        // An adaptive banner sized to the current screen width in dp.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp));
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(adRequest);
        rel_native_ad.addView(adView);

        // The interstitial uses the same request, so it carries the same consent choice.
        InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                ad_mob_interstitial = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                ad_mob_interstitial = null;
            }
        });
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onBackPressed() {
        // Shows the interstitial only when one is loaded, ads are not removed and the app process
        // is at least started. Otherwise the screen closes at once.
        if (ad_mob_interstitial != null && !FastSave.getInstance().getBoolean("REMOVE_ADS", false)
                && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            // A failed show clears the ad and goes back. A shown ad is cleared so it cannot show
            // twice, and the screen closes when it is dismissed.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    ad_mob_interstitial = null;
                    BackScreen();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
            ad_mob_interstitial.show(this);
        } else {
            BackScreen();
        }
    }
}
