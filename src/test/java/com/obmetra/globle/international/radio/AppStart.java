package com.obmetra.globle.international.radio;

import android.app.Activity;
import android.content.Intent;

import com.obmetra.globle.international.radio.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): the launcher of a fresh install under Robolectric, following the screens it
 * opens; prints the visible texts of the last screen and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.open(new Intent(host.app, SplashActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Activity screen = host.top();
        host.until(() -> true);
        File png = new File("target/start-screen.png");
        Host.screenshot(screen, png);
        System.out.println("SCREEN " + screen.getClass().getSimpleName());
        for (String text : Host.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("TEXT " + text);
        }
        System.out.println("PICTURE " + png.getAbsolutePath());
    }
}
