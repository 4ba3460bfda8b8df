/*
 * Static helpers that read and write single values in the app's default SharedPreferences. Every
 * method takes its key as an argument, and the constants at the top are the key strings callers
 * pass in. Setters use commit, so each write finishes before the method returns. The default
 * station is stored as a Gson JSON string of a Station and parsed back on read.
 */
package com.obmetra.globle.international.radio.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class FmPreference {
    /**
     * The methods fix no key themselves, so a getter must be given the same constant its matching
     * setter used. setContinent and setCountry both store a string under whichever key they
     * receive.
     */
    public static final String CONTINENT="CONTI_NENT";
    public static final String COUNTRY="COUN_TRY";
    public static final String STATION="STA_TION";
    public static final String FIRSTTIME="FIRST_TIME";
    public static final String RECORDINGMINUTE = "RECORDING_MINUTE";
    public static final String SLEEPTIMEHOUR = "SLEEPTIME_HOUR";

    public static void setContinent(String APP_PREFERENCES, String value, Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor saveData=prefs.edit();
        saveData.putString(APP_PREFERENCES, value);
        // commit writes to storage synchronously on the calling thread.
        saveData.commit();
    }

    public static String getContinent(String APP_PREFERENCES,Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns "" when the key has never been written.
        return pref.getString(APP_PREFERENCES,"");
    }

    public static void setCountry(String APP_PREFERENCES, String value, Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor saveData=prefs.edit();
        saveData.putString(APP_PREFERENCES, value);
        saveData.commit();

    }

    public static String getCountry(String APP_PREFERENCES,Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(APP_PREFERENCES,"");
    }

    public static void setFirstTime(String APP_PREFERENCES, boolean value, Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor saveData=prefs.edit();
        saveData.putBoolean(APP_PREFERENCES, value);
        saveData.commit();
    }

    public static boolean getFirstTime(String APP_PREFERENCES,Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false until setFirstTime stores a value under this key.
        return pref.getBoolean(APP_PREFERENCES,false);
    }

    public static void setDefaultStation(String APP_PREFERENCES, Station value, Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor saveData=prefs.edit();
        Gson gson = new Gson();
        // Gson serialises the Station's fields into one JSON string stored under the key.
        String json = gson.toJson(value);
        saveData.putString(APP_PREFERENCES, json);
        saveData.commit();
    }
    public static Station getDefaultStation(String APP_PREFERENCES, Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // If nothing is stored, "" is parsed and Gson returns null, so callers must handle a null
        // Station.
        String json = prefs.getString(APP_PREFERENCES, "");
        return gson.fromJson(json, Station.class);
    }

    public static void setRecordingminute(String APP_PREFERENCES, int value, Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor saveData = prefs.edit();
        saveData.putInt(APP_PREFERENCES, value);
        saveData.commit();
    }

    public static int getRecordingminute(String APP_PREFERENCES, Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 1 when no recording length has been stored.
        return pref.getInt(APP_PREFERENCES, 1);
    }

    public static void setSleeptimehour(String APP_PREFERENCES, int value, Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor saveData = prefs.edit();
        saveData.putInt(APP_PREFERENCES, value);
        saveData.commit();
    }

    public static int getSleeptimehour(String APP_PREFERENCES, Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 1 when no sleep time has been stored.
        return pref.getInt(APP_PREFERENCES, 1);
    }
}
