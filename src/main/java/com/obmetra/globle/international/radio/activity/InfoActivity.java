/*
 * Shows the app's information text in asset fonts, and shows or hides the ad area from two saved
 * FastSave flags. Back closes it with a left-to-right slide.
 */
package com.obmetra.globle.international.radio.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.obmetra.globle.international.radio.R;
import com.obmetra.globle.international.radio.WorldHelper;

/**
 * What the app does. Back returns to the screen that opened it.
 */
public class InfoActivity extends AppCompatActivity {

    /**
     * Static handles to the open screen and its ad area, replaced each time onCreate runs.
     */
    public static Activity info_activity;
    public static RelativeLayout rel_native_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        info_activity = this;

        Typeface font_type = Typeface.createFromAsset(getAssets(), WorldHelper.arial_font_path);
        Typeface font_type_bold = Typeface.createFromAsset(getAssets(), WorldHelper.sor_title_font_path);
        ((TextView) findViewById(R.id.textview_title)).setTypeface(font_type_bold);
        ((TextView) findViewById(R.id.textview_info)).setTypeface(font_type);

        // The banner area shows only for Play Store users who have not removed ads.
        rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
        // A missing key reads as false, so the area stays hidden until the launcher has stored the
        // installer flag.
        boolean showAds = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)
                && !FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        rel_native_ad.setVisibility(showAds ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish, so the closing uses these slide animations instead of the
        // default transition.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
