/*
 * Stores whether this install's installer package is the one named here. It then opens a screen
 * chosen by the saved first-time flag, and finishes so back does not return to it.
 */
package com.obmetra.globle.international.radio.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.obmetra.globle.international.radio.R;
import com.obmetra.globle.international.radio.classes.FmPreference;

/**
 * Launcher: the continent/country picker on the first run, the station list once a country is
 * saved.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        // Written on every launch before another screen opens, so later ad checks read this
        // install's value.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", "com.android.vending".equals(installer));

        // The flag becomes true once a country is saved, so true goes straight to the station
        // list.
        if (FmPreference.getFirstTime(FmPreference.FIRSTTIME, this)) {
            startActivity(new Intent(this, StationListActivity.class));
        } else {
            startActivity(new Intent(this, SelectContinentCountryActivity.class));
        }
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
}
