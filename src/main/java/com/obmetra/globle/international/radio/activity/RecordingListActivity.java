/*
 * Lists the .mp3 files in a public music subfolder, named by a string resource, as a two-column
 * grid, and runs the screen's banner and interstitial ads. onCreate puts the layout into the
 * drawer, creates the folder, sets up the spinner and grid, then starts the getRecordingList task.
 * The task's background step calls updateRecordings, which builds a Recording for each file from
 * getFileSize, getDuration and the modified date. Its UI step then shows either an adapter or the
 * empty text. onResume runs the consent check and ad loading on every resume, and onBackPressed
 * may show the loaded interstitial before BackScreen closes the screen.
 */
package com.obmetra.globle.international.radio.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.obmetra.globle.international.radio.adapter.RecordingRecycleGridviewAdapter;
import com.obmetra.globle.international.radio.classes.GridSpacingItemDecoration;
import com.obmetra.globle.international.radio.classes.Recording;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordingListActivity extends StartDrawerActivity {

    /**
     * Public static handles that onCreate sets to the newest instance and to the application
     * context, so they can be reached without an instance reference.
     */
    public static RecordingListActivity recordingListActivity;
    public static Activity recordingList_Activity;
    public static Context context;

    /**
     * updateRecordings replaces this list on the background thread, and onPostExecute reads its
     * size; it is the same list the task returns as result.
     */
    ArrayList<Recording> recordings = new ArrayList<>();
    /**
     * Stays null until a directory listing succeeds; updateRecordings treats null as "no files"
     * and shows a toast.
     */
    String[] fileList = null;
    private GridLayoutManager lLayout;
    RecordingRecycleGridviewAdapter recordingAdapter;
    RecyclerView recordingList;
    Typeface font_type;
    Typeface font_type_bold;
    public static TextView textEmpty;
    CircleProgressView mCircleView;

    /**
     * Both paths are set to the same folder: MEDIA_PATH is the one listed, and FILE_PATH is the
     * prefix for each file's full path.
     */
    private static String MEDIA_PATH;
    public static String FILE_PATH;
    /**
     * Formats each file's last-modified time as two-digit day, two-digit month and four-digit
     * year, separated by dashes.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_recording_list, null, false);
        // Inserting at index 0 puts the screen's content before the drawer's existing children.
        drawer.addView(v, 0);
        navigationView.setCheckedItem(R.id.nav_recordings);
        txt_actionTitle.setText("RECORDINGS");
        image_icon.setImageResource(R.drawable.record);

        context = getApplicationContext();
        recordingListActivity = RecordingListActivity.this;
        recordingList_Activity = RecordingListActivity.this;

        font_type = Typeface.createFromAsset(getAssets(), WorldHelper.arial_font_path);
        font_type_bold = Typeface.createFromAsset(getAssets(), WorldHelper.sor_title_font_path);

        File recordingDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MUSIC + File.separator+ getResources().getString(R.string.folder_name));
        // Creates the folder and any missing parents if needed; the boolean result is ignored, so
        // a folder that already exists is fine.
        recordingDir.mkdirs();
        MEDIA_PATH = recordingDir.toString();
        FILE_PATH = recordingDir.toString();

        textEmpty = (TextView) findViewById(R.id.textview_empty);
        textEmpty.setTypeface(font_type);

        mCircleView = (CircleProgressView) findViewById(R.id.circleView);
        mCircleView.setShowTextWhileSpinning(true);
        mCircleView.setText("Loading...");
        mCircleView.setTextMode(TextMode.TEXT); // Set text mode to text to show text
        mCircleView.setUnitVisible(false);
        // Length of the spinning arc, shown with the "Loading..." text while files are read.
        mCircleView.setSpinningBarLength(20f);
        mCircleView.setTextTypeface(font_type_bold);

        recordingList = (RecyclerView) findViewById(R.id.gridview_recordinglist);
        lLayout = new GridLayoutManager(this, 2);
        recordingList.setHasFixedSize(true);
        recordingList.setLayoutManager(lLayout);
        recordingList.addItemDecoration(new GridSpacingItemDecoration(2, 20, false));

        // Started last, because onPreExecute and onPostExecute use mCircleView, textEmpty and
        // recordingList, which are all assigned above.
        new getRecordingList().execute();
    }

    /**
     * onPreExecute shows the spinner on the UI thread. doInBackground does the file listing and
     * metadata reads off it, and onPostExecute attaches the result on the UI thread.
     */
    private class getRecordingList extends AsyncTask<Void, Void, ArrayList<Recording>> {

        protected void onPreExecute() {
            super.onPreExecute();

            mCircleView.setVisibility(View.VISIBLE);
            mCircleView.spin();
        }

        @Override
        protected ArrayList<Recording> doInBackground(Void... Void) {

            // Writes the field as well as returning, so onPostExecute can check recordings.size()
            // while passing result to the adapter.
            recordings = updateRecordings();
            return recordings;
        }

        @Override
        protected void onPostExecute(ArrayList<Recording> result) {

            // With an empty list, only the empty text is shown and no adapter is set. In both
            // branches the spinner is stopped and hidden afterwards.
            if (recordings.size() == 0) {
                textEmpty.setVisibility(View.VISIBLE);
            } else if (recordings.size() > 0) {
                textEmpty.setVisibility(View.GONE);
                recordingAdapter = new RecordingRecycleGridviewAdapter(RecordingListActivity
                        .this, result);
                recordingList.setAdapter(recordingAdapter);
                // The fall-down animation is set after the adapter, so it plays when the grid
                // first lays out its items.
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(RecordingListActivity.this,
                        R.anim.layout_animation_fall_down);
                recordingList.setLayoutAnimation(controller);
            }
            mCircleView.stopSpinning();
            mCircleView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the task's background thread. Only names ending exactly in ".mp3" are listed, so
     * "a.MP3" is skipped. An exception stops the loop, but the entries collected so far are still
     * returned.
     */
    public ArrayList<Recording> updateRecordings() {

        ArrayList<Recording> recordingsFound = new ArrayList<Recording>();
        try {
            File f = new File(MEDIA_PATH);
            if (f.isDirectory()) {
                // File.list() returns null when the path cannot be read, which leads to the toast
                // branch below.
                fileList = f.list();
            }
            if (fileList == null) {
                // Toasts must be shown from the UI thread, so the message is posted with
                // runOnUiThread instead of being shown from the worker.
                runOnUiThread(() -> Toast.makeText(RecordingListActivity.this, "There is no file", Toast.LENGTH_SHORT).show());
            } else if (fileList.length != 0) {
                for (int i = 0; i < fileList.length; i++) {
                    if (fileList[i].endsWith(".mp3")) {

                        File fl = new File(FILE_PATH + File.separator + fileList[i]);
                        Date lastModDate = new Date(fl.lastModified());

                        String filename = fileList[i];
                        String filedate = sdf.format(lastModDate);
                        String filesize = getFileSize(fl);
                        String filepath = FILE_PATH + File.separator + filename;
                        // Opens each file with a MediaMetadataRetriever, so the listing time grows
                        // with the number of files.
                        String fileduration = getDuration(fl);

                        Recording recording = new Recording();
                        recording.setfilename(filename);
                        recording.setfiledate(filedate);
                        recording.setfilesize(filesize);
                        recording.setfileduration(fileduration);
                        recording.setfilepath(filepath);
                        recordingsFound.add(recording);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordingsFound;
    }

    /**
     * extractMetadata can return null or text that does not parse, and parseLong then throws;
     * such a file, or one the retriever cannot read, gives "Unknown" so the rest are still listed.
     */
    private static String getDuration(File file) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(file.getAbsolutePath());
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long millSecond = Long.parseLong(durationStr);
            return formateMilliSeccond(millSecond);
        } catch (RuntimeException e) {
            return "Unknown";
        } finally {
            try {
                // Released in finally, so the retriever's resources are freed on both the
                // formatted and the "Unknown" path.
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, and pads only the seconds. For example,
     * 3725000 ms gives 1 hour, 125000 left, 2 minutes and 5 seconds, so "1:2:05". 65000 ms gives
     * "1:05", and the hours part is left out when it is zero.
     */
    public static String formateMilliSeccond(long milliSeconds) {
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        // The remainder within the hour is cast to int before the integer division by 60000, so
        // any fraction of a minute is dropped.
        int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    /**
     * Returns "Unknown" for anything that is not a regular file. Values under 1024 bytes print as
     * a double with no space, such as "512.0B". Larger sizes are rounded to two decimals with
     * Math.round(x * 100) / 100.0: 1500 bytes gives 1.46484, then 146, then "1.46 KB", and 3670016
     * bytes gives "3.5 MB".
     */
    public static String getFileSize(File file) {

        String size = "Unknown";

        if (file.isFile()) {
            double file_size = file.length();   //bytes
            if (file_size < 1024) {
                size = String.valueOf(file_size).concat("B");
            } else if (file_size >= 1024 && file_size < (1024 * 1024)) {
                double kilobytes = (file_size / 1024);
                double round = (Math.round(kilobytes * 100) / 100.0);
                size = String.valueOf(round).concat(" KB");
            } else {
                double megabytes = (file_size / (1024 * 1024));
                double round = (Math.round(megabytes * 100) / 100.0);
                size = String.valueOf(round).concat(" MB");
            }
        }
        return size;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            if(recordingAdapter.mediaPlayer.isPlaying()){
                recordingAdapter.stopPlayer();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeated on every resume, so a change to the stored ad flags takes effect the next time
        // the screen returns.
        AdMobConsent();
    }

    /* ADS */
    AdRequest interstitial_adRequest;

    /**
     * Every flag defaults to false when it is unset. If ads are removed or the device is offline,
     * the ad area is hidden. EEA users need ADS_CONSENT_SET before loading, and otherwise go
     * through DoConsentProcess. All other users go straight to AdsProcess.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(RecordingListActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(RecordingListActivity.this, RecordingListActivity.this);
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
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is set. Otherwise the ad area is hidden,
        // as if ads were removed.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // Looks up the layout again each time, because rel_ad_layout is a static field shared with
        // LoadAdMobBannerAd.
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    AdRequest banner_adRequest;
    public static RelativeLayout rel_ad_layout;

    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        // "npa" set to "1" is the AdMob adapter extra that asks for non-personalized ads; it is
        // attached only when SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Runs on every resume: the banner of an earlier resume makes way for the new one.
        rel_ad_layout.removeAllViews();
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    /**
     * The adaptive banner needs the screen width in dp. From API 30 it is read from the
     * configuration. Earlier versions divide the pixel width by density, so 1080 px at density
     * 2.75 is 392.7, truncated to 392.
     */
    private AdSize getAdSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    this, getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }

    InterstitialAd ad_mob_interstitial;

    /**
     * Loading is asynchronous: the callback stores the ad, or null on failure. If back is pressed
     * before loading finishes, the field is still null and the screen simply closes.
     */
    private void LoadAdMobInterstitialAd() {
        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            InterstitialAd.load(RecordingListActivity.this,
                    EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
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
            // Shows the ad only while the app process is at least STARTED, that is, visible.
            // Otherwise the screen closes without it.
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
            // The callbacks decide how the screen closes: a failure to show clears the ad and
            // closes at once, and a dismissal closes after the ad.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    ad_mob_interstitial = null;
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared once shown, because an interstitial is shown only once; a later back
                    // press then closes the screen directly.
                    ad_mob_interstitial = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }
            });
        }
        // Only reached from ShowAdMobInterstitialAd after its non-null check.
        ad_mob_interstitial.show(RecordingListActivity.this);
    }


    private void BackScreen() {
        finish();
        // The transition is overridden right after finish, so closing slides the screen out to the
        // right.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Back never calls super. Play-store users without ads removed go through the interstitial
     * path, and everyone else closes straight away with the slide animation.
     */
    public void onBackPressed() {

        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)
                && (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))) {
            ShowAdMobInterstitialAd();
        } else {
            BackScreen();
        }
    }
}
