/*
 * Holds app-wide static state and helpers for the radio app: it builds timestamped recording file
 * paths, checks whether a service is running and whether the device has a live network, closes
 * tracked screens, and keeps per-continent country name lists. The recording directory is cached
 * in a shared static field on the first call to getOutputMediaFileRecording and reused afterwards.
 * Each screen method closes any activity whose static self-reference in its own class is non-null,
 * so it depends on those classes setting and clearing those references. All members are static and
 * no instance is ever needed.
 */
package com.obmetra.globle.international.radio;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.obmetra.globle.international.radio.activity.ChangeContinentCountryActivity;
import com.obmetra.globle.international.radio.activity.FavouriteListActivity;
import com.obmetra.globle.international.radio.activity.GenreListActivity;
import com.obmetra.globle.international.radio.activity.RadioPlayerActivity;
import com.obmetra.globle.international.radio.activity.RecordingListActivity;
import com.obmetra.globle.international.radio.activity.SearchRadioStationActivity;
import com.obmetra.globle.international.radio.activity.StationListActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Every member is static and public, so any class in the app can read or overwrite this state
 * directly, without synchronization or change notification.
 */
public class WorldHelper {

    /**
     * Null until getOutputMediaFileRecording first runs. After that it holds the created Music
     * subfolder, and later calls take the shortcut branch that skips both the resource lookup and
     * mkdirs.
     */
    public static File mediaStorageDir;

    /**
     * These public flags start false and are neither read nor written inside this class. Their
     * values are whatever other classes last assigned.
     */
    public static boolean is_now_playing = false;
    public static boolean is_recording = false;
    public static boolean is_recording_start = false;

    /**
     * Starts false and is not touched in this class.
     */
    public static boolean is_sleeptime = false;

    /**
     * Starts as an empty string and is never assigned here.
     */
    public static String file_record = "";

    /**
     * Starts at 1 and is not changed in this class.
     */
    public static int infocounter_is_record_stop = 1;

    /**
     * Left null by default because nothing in this class assigns it.
     */
    public static String developer_id;

    /**
     * These are relative font paths kept as plain strings. The first two sit under a fonts/
     * prefix, while the Roboto path has none, so whatever loads them must resolve them from
     * different places.
     */
    public static String arial_font_path = "fonts/arial.ttf";
    public static String sor_title_font_path = "fonts/sor_title.otf";
    public static String roboto_font_path = "Roboto-Regular.ttf";

    /**
     * Uses a strict comparison, so API level 29 returns false and API 30 and above return true.
     */
    public static boolean isSdkHigherThan29() {
        return (Build.VERSION.SDK_INT > 29);
    }

    /**
     * Returns a path for a new recording named REC_ followed by a 15-character yyyyMMdd_HHmmss
     * stamp and .mp3. Only the File object is built and no file is created on disk. Because the
     * stamp has one-second resolution, two calls within the same second return the same path. The
     * stamp uses Locale.US, so digits stay ASCII whatever the device language is.
     */
    public static File getOutputMediaFileRecording(Context context) {

        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());

        // Once the directory is cached, the shortcut branch uses it as is, with no existence check
        // and no mkdirs call.
        if (mediaStorageDir != null) {
            return new File(mediaStorageDir + File.separator + "REC_" + timeStamp + ".mp3");
        } else {
            // This local variable shadows the static field of the same name. The directory is a
            // subfolder of the public Music directory, named by the folder_name string resource.
            File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC
                    + File.separator + context.getResources().getString(R.string.folder_name));

            // mkdirs returns false both when the folder already exists and when creation fails.
            // The result is ignored, so a File inside that folder is returned either way.
            mediaStorageDir.mkdirs();

            // The class name is needed here because the local variable hides the field. Storing
            // the value makes every later call reuse this folder.
            WorldHelper.mediaStorageDir = mediaStorageDir;

            // This builds the same name pattern as the cached branch, so recordings from the first
            // and later calls end up side by side.
            return new File(mediaStorageDir + File.separator + "REC_" + timeStamp + ".mp3");
        }
    }


    /**
     * Scans the running services the ActivityManager reports and returns true at the first one
     * whose component class name equals serviceClass's fully qualified name. It returns false
     * after a full scan with no match, including when the list is empty. Integer.MAX_VALUE asks
     * for the list without a size cap. On newer Android releases this call reports only the
     * caller's own services.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // The match uses plain string equality on the binary class name. A service from
            // another package with the same class name would also count as a match.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true only when there is an active network that is connected-or-connecting, available
     * and actually connected. A network that is only connecting therefore yields false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when the device has no default network, and the first condition below turns
        // that case into false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // The && operators short-circuit, so the repeated getActiveNetworkInfo calls run only once
        // the first result is known to be non-null. Each of those calls re-queries the
        // ConnectivityManager instead of reusing activeNetwork.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;//connected
        } else {
            return false;//internet off
        }
    }

    /**
     * Finishes, in a fixed order, each of six screens whose static reference is set: the player,
     * genre list, search, recordings, favourites and region change. It requests the slide-left
     * transition on the passed activity after each finish. StationListActivity is left open. The
     * passed activity may itself be one of the instances finished.
     */
    public static void RadioPlayerScreen(Activity context) {

        // The null check skips screens that are not currently referenced. If a reference were left
        // pointing at a dead activity, finish would be called on that activity again.
        if (RadioPlayerActivity.radioPlayerActivity != null) {
            RadioPlayerActivity.radioPlayerActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (GenreListActivity.genreListActivity != null) {
            GenreListActivity.genreListActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (SearchRadioStationActivity.searchRadioActivity != null) {
            SearchRadioStationActivity.searchRadioActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (RecordingListActivity.recordingList_Activity != null) {
            RecordingListActivity.recordingList_Activity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (FavouriteListActivity.favouriteActivity != null) {
            FavouriteListActivity.favouriteActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (ChangeContinentCountryActivity.changeContinentCountryActivity != null) {
            ChangeContinentCountryActivity.changeContinentCountryActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    /**
     * Runs the same sequence as RadioPlayerScreen but also finishes StationListActivity. That
     * makes seven possible finishes, and this is the only method here that closes the station
     * list.
     */
    public static void StationListScreen(Activity context) {

        if (RadioPlayerActivity.radioPlayerActivity != null) {
            RadioPlayerActivity.radioPlayerActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        // StationListActivity is finished second, right after the player and before the genre
        // list.
        if (StationListActivity.stationListActivity != null) {
            StationListActivity.stationListActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (GenreListActivity.genreListActivity != null) {
            GenreListActivity.genreListActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (SearchRadioStationActivity.searchRadioActivity != null) {
            SearchRadioStationActivity.searchRadioActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (RecordingListActivity.recordingList_Activity != null) {
            RecordingListActivity.recordingList_Activity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (FavouriteListActivity.favouriteActivity != null) {
            FavouriteListActivity.favouriteActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (ChangeContinentCountryActivity.changeContinentCountryActivity != null) {
            ChangeContinentCountryActivity.changeContinentCountryActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    /**
     * The body matches RadioPlayerScreen exactly, with the same six screens in the same order. The
     * method name does not change which screens close, and the station list stays open.
     */
    public static void GenreListScreen(Activity context) {

        if (RadioPlayerActivity.radioPlayerActivity != null) {
            RadioPlayerActivity.radioPlayerActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (GenreListActivity.genreListActivity != null) {
            GenreListActivity.genreListActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (SearchRadioStationActivity.searchRadioActivity != null) {
            SearchRadioStationActivity.searchRadioActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (RecordingListActivity.recordingList_Activity != null) {
            RecordingListActivity.recordingList_Activity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (FavouriteListActivity.favouriteActivity != null) {
            FavouriteListActivity.favouriteActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (ChangeContinentCountryActivity.changeContinentCountryActivity != null) {
            ChangeContinentCountryActivity.changeContinentCountryActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    /**
     * This is the same six-screen sequence as RadioPlayerScreen. If the calling activity is the
     * current search instance, it is finished here too.
     */
    public static void SearchRadioStationScreen(Activity context) {

        if (RadioPlayerActivity.radioPlayerActivity != null) {
            RadioPlayerActivity.radioPlayerActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (GenreListActivity.genreListActivity != null) {
            GenreListActivity.genreListActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (SearchRadioStationActivity.searchRadioActivity != null) {
            SearchRadioStationActivity.searchRadioActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (RecordingListActivity.recordingList_Activity != null) {
            RecordingListActivity.recordingList_Activity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (FavouriteListActivity.favouriteActivity != null) {
            FavouriteListActivity.favouriteActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (ChangeContinentCountryActivity.changeContinentCountryActivity != null) {
            ChangeContinentCountryActivity.changeContinentCountryActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    /**
     * The body is identical to RadioPlayerScreen, so the recordings screen is closed even when
     * called from the recordings flow.
     */
    public static void RecordingsListScreen(Activity context) {

        if (RadioPlayerActivity.radioPlayerActivity != null) {
            RadioPlayerActivity.radioPlayerActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (GenreListActivity.genreListActivity != null) {
            GenreListActivity.genreListActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (SearchRadioStationActivity.searchRadioActivity != null) {
            SearchRadioStationActivity.searchRadioActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (RecordingListActivity.recordingList_Activity != null) {
            RecordingListActivity.recordingList_Activity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (FavouriteListActivity.favouriteActivity != null) {
            FavouriteListActivity.favouriteActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (ChangeContinentCountryActivity.changeContinentCountryActivity != null) {
            ChangeContinentCountryActivity.changeContinentCountryActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    /**
     * This runs the same six finishes as RadioPlayerScreen, including the favourites screen the
     * name refers to.
     */
    public static void FavouriteListScreen(Activity context) {

        if (RadioPlayerActivity.radioPlayerActivity != null) {
            RadioPlayerActivity.radioPlayerActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (GenreListActivity.genreListActivity != null) {
            GenreListActivity.genreListActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (SearchRadioStationActivity.searchRadioActivity != null) {
            SearchRadioStationActivity.searchRadioActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (RecordingListActivity.recordingList_Activity != null) {
            RecordingListActivity.recordingList_Activity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (FavouriteListActivity.favouriteActivity != null) {
            FavouriteListActivity.favouriteActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (ChangeContinentCountryActivity.changeContinentCountryActivity != null) {
            ChangeContinentCountryActivity.changeContinentCountryActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    /**
     * This is the same six-screen sequence again. The region-change activity is finished last,
     * after the player, genre, search, recordings and favourites screens.
     */
    public static void ChangeRegionScreen(Activity context) {

        if (RadioPlayerActivity.radioPlayerActivity != null) {
            RadioPlayerActivity.radioPlayerActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (GenreListActivity.genreListActivity != null) {
            GenreListActivity.genreListActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (SearchRadioStationActivity.searchRadioActivity != null) {
            SearchRadioStationActivity.searchRadioActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (RecordingListActivity.recordingList_Activity != null) {
            RecordingListActivity.recordingList_Activity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (FavouriteListActivity.favouriteActivity != null) {
            FavouriteListActivity.favouriteActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        if (ChangeContinentCountryActivity.changeContinentCountryActivity != null) {
            ChangeContinentCountryActivity.changeContinentCountryActivity.finish();
            context.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    /**
     * The names are wrapped in a new ArrayList, so unlike a bare Arrays.asList the list can grow
     * or shrink at runtime. Lookups against it are exact, case-sensitive string matches.
     */
    public static ArrayList<String> asia_countries = new ArrayList<>(Arrays.asList("India", "China", "Indonesia", "Pakistan", "Bangladesh", "Russia", "Japan", "Philippines", "Vietnam", "Iran",
            "Turkey", "Thailand", "Myanmar", "South Korea", "Iraq", "Afghanistan", "Saudi Arabia", "Malaysia", "Nepal", "Yemen", "Taiwan", "Syria", "Cambodia", "Azerbaijan", "Jordan", "Israel",
            "Hong Kong", "Laos", "Lebanon", "Singapore", "Palestine", "Oman", "Kuwait", "Georgia", "Mongolia", "Armenia", "Qatar", "Cyprus", "Bhutan", "Maldives", "Brunei"));

    /**
     * Contains accented entries such as Réunion, so any name compared against this list must use
     * the same characters to match.
     */
    public static ArrayList<String> africa_countries = new ArrayList<>(Arrays.asList("Nigeria", "Ethiopia", "Egypt", "Tanzania", "South Africa", "Kenya", "Uganda", "Algeria", "Sudan", "Morocco",
            "Angola", "Mozambique", "Ghana", "Ivory Coast", "Cameroon", "Niger", "Burkina Faso", "Malawi", "Mali", "Zambia", "Zimbabwe", "Senegal", "Chad", "Somalia", "Guinea", "Rwanda", "Tunisia",
            "Burundi", "Togo", "Sierra Leone", "Libya", "Congo", "Eritrea", "Liberia", "Namibia", "Lesotho", "Gabon", "Mauritius", "Réunion", "Mayotte", "Seychelles"));

    /**
     * Besides country names, the list holds the regional entry Caribbean and accented Curaçao.
     * Both match only when spelled exactly this way.
     */
    public static ArrayList<String> america_countries = new ArrayList<>(Arrays.asList("United States", "Mexico", "Canada", "Guatemala", "Cuba", "Haiti", "Honduras", "El Salvador",
            "Nicaragua", "Costa Rica", "Panama", "Belize", "Brazil", "Colombia", "Argentina", "Peru", "Venezuela", "Chile", "Ecuador", "Bolivia", "Paraguay", "Uruguay", "Guyana", "Suriname",
            "Guadeloupe", "Martinique", "Barbados", "Curaçao", "Aruba", "Dominica", "Caribbean"));

    /**
     * Jersey is included alongside sovereign states, so code that uses this list treats it as a
     * selectable country.
     */
    public static ArrayList<String> europe_countries = new ArrayList<>(Arrays.asList("Germany", "United Kingdom", "France", "Italy", "Spain", "Ukraine", "Poland", "Romania",
            "Netherlands", "Belgium", "Greece", "Portugal", "Sweden", "Hungary", "Belarus", "Serbia", "Austria", "Switzerland", "Bulgaria", "Denmark", "Finland", "Slovakia", "Norway",
            "Ireland", "Croatia", "Moldova", "Albania", "Lithuania", "Slovenia", "Latvia", "Montenegro", "Luxembourg", "Malta", "Jersey"));

    /**
     * This is the shortest continent list. Like the others it is a mutable public static list, and
     * any caller can change it for the whole app.
     */
    public static ArrayList<String> oceania_countries = new ArrayList<>(Arrays.asList("Australia", "New Zealand", "Fiji", "Vanuatu", "Samoa", "Guam", "Tonga", "Palau"));
}
