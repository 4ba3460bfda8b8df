/*
 * Robolectric tests of the launch screen: each launch builds SplashActivity through its full
 * lifecycle and reads which activity it started next. One test checks that the saved first-time
 * flag switches the next screen from the continent and country picker to the station list. The
 * other checks that launching stores under GOOGLE_PLAY_STORE_USER_ONLY whether the recorded
 * installer is the Play Store.
 */
package com.obmetra.globle.international.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.appizona.yehiahd.fastsave.FastSave;
import com.obmetra.globle.international.radio.activity.SelectContinentCountryActivity;
import com.obmetra.globle.international.radio.activity.SplashActivity;
import com.obmetra.globle.international.radio.activity.StationListActivity;
import com.obmetra.globle.international.radio.classes.FmPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private String launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getNextStartedActivity gives null if nothing was started, so a launch that opens no
        // screen fails on the next line with a NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunOpensThePickerThenTheStationList() {
        assertEquals(SelectContinentCountryActivity.class.getName(), launch());
        FmPreference.setFirstTime(FmPreference.FIRSTTIME, true, RuntimeEnvironment.getApplication());
        assertEquals(StationListActivity.class.getName(), launch());
    }

    @Test
    public void theLauncherSavesWhetherThePlayStoreInstalledTheApp() {
        assertEquals(SelectContinentCountryActivity.class.getName(), launch());
        // Read with the opposite default, true, so false shows the launch stored false for an app
        // with no recorded installer.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true));
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
        launch();
        // Read with default false, so true shows the relaunch stored it after the installer was
        // set to the Play Store package.
        assertTrue(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false));
    }
}
