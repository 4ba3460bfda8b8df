/*
 * Pauses radio playback after a delay and tracks the timer in WorldHelper.is_sleeptime. A start
 * command sets the flag, shows the running timer icon and posts a delayed pause. When the pause
 * fires, it cancels the notification, clears the flag, resets the icon and stops the service.
 * Destroying the service first cancels any pending pause, then resets the flag and icon if the
 * timer was still running.
 */
package com.obmetra.globle.international.radio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.obmetra.globle.international.radio.R;
import com.obmetra.globle.international.radio.WorldHelper;
import com.obmetra.globle.international.radio.activity.RadioPlayerActivity;
import com.obmetra.globle.international.radio.classes.RadioManager;

public class SleeptimeService extends Service {

    /**
     * Created with the service, so the delayed pause runs on the main thread.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        startSleepTime();
        // On recreation the timer starts again with its full delay.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled timer must not pause playback later.
        handler.removeCallbacksAndMessages(null);
        stopSleepTime();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startSleepTime() {
        try {
            WorldHelper.is_sleeptime = true;
            // RadioPlayerActivity.sleep_hour_value is passed directly as the delay in
            // milliseconds, so 3600000 waits one hour.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The pause happens only during playback, but the notification is cancelled
                    // either way.
                    if (RadioManager.getService().isPlaying()) {
                        RadioManager.getService().pause();
                    }
                    RadioService.notificationManager.cancelNotify();
                    // Cleared before stopSelf, so stopSleepTime in onDestroy finds it false and
                    // skips.
                    WorldHelper.is_sleeptime = false;
                    if (RadioPlayerActivity.radioPlayerActivity != null)
                        RadioPlayerActivity.imagetimer.setImageResource(R.drawable.timer_stop);

                    SleeptimeService.this.stopSelf();

                }
            }, RadioPlayerActivity.sleep_hour_value);
            if (RadioPlayerActivity.radioPlayerActivity != null)
                RadioPlayerActivity.imagetimer.setImageResource(R.drawable.timer_play);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopSleepTime() {
        if (WorldHelper.is_sleeptime) {
            try {
                WorldHelper.is_sleeptime = false;
                if (RadioPlayerActivity.radioPlayerActivity != null)
                    RadioPlayerActivity.imagetimer.setImageResource(R.drawable.timer_stop);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
