/*
 * Owns one MediaPlayer and one media session, and keeps the playback status as a single string.
 * playOrPause and the start intents lead to play, pause or resume. play prepares asynchronously,
 * and the player callbacks complete the change. Every status change goes through setStatus, which
 * posts it on EventBus and refreshes the notification, so the screens and the notification see the
 * same state. streamUrl outlives a released player, so a stopped or failed stream can be started
 * again.
 */
package com.obmetra.globle.international.radio.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import com.obmetra.globle.international.radio.classes.MediaNotificationManager;
import com.obmetra.globle.international.radio.classes.PlaybackStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays one stream URL at a time. Started so it outlives the screens, and bound by RadioManager.
 * Every status change is posted on EventBus and shown in the media notification.
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    public static final String ACTION_PLAY = "com.obmetra.globle.international.radio.service.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.obmetra.globle.international.radio.service.ACTION_PAUSE";

    /**
     * Public and static, and replaced in each onCreate. setStatus and onStartCommand need it set.
     */
    public static MediaNotificationManager notificationManager;

    private final IBinder binder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    private MediaSessionCompat mediaSession;
    private String streamUrl;
    /**
     * IDLE until the first play. After that it holds one of the PlaybackStatus strings that this
     * class sets.
     */
    private String status = PlaybackStatus.IDLE;

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, getClass().getSimpleName());
        mediaSession.setActive(true);
        notificationManager = new MediaNotificationManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action and falls through to the notification branch.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            resume();
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else {
            // startForegroundService needs the notification at once.
            notificationManager.startNotify(status);
        }
        // The system does not recreate the service after killing it unless start intents are
        // pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // setStatus is not called here, so destroying the service posts no final status.
        releasePlayer();
        mediaSession.release();
        notificationManager.cancelNotify();
        super.onDestroy();
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public String getStatus() {
        return status;
    }

    public boolean isPlaying() {
        return PlaybackStatus.PLAYING.equals(status);
    }

    /**
     * A new URL starts playing; the URL already loaded toggles between playing and paused.
     */
    public void playOrPause(String url) {
        // Example: with A loaded and playing, playOrPause(A) pauses, a second playOrPause(A)
        // resumes, and playOrPause(B) starts B. A null URL only toggles. With nothing loaded yet
        // it does nothing, because resume has no URL.
        if (url != null && !url.equals(streamUrl)) {
            play(url);
        } else if (isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    public void pause() {
        // Ignored unless PLAYING, so a pause during LOADING does not touch the preparing player.
        if (isPlaying()) {
            mediaPlayer.pause();
            setStatus(PlaybackStatus.PAUSED);
        }
    }

    private void resume() {
        // PAUSED restarts the existing player. Any other status with a known URL prepares it
        // again, except LOADING, which is skipped so a second prepare does not replace the first.
        if (PlaybackStatus.PAUSED.equals(status)) {
            mediaPlayer.start();
            setStatus(PlaybackStatus.PLAYING);
        } else if (streamUrl != null && !PlaybackStatus.LOADING.equals(status)) {
            play(streamUrl);
        }
    }

    private void play(String url) {
        // Releasing first keeps at most one player alive.
        releasePlayer();
        streamUrl = url;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(url);
            // LOADING is posted before prepareAsync returns. onPrepared or onError replaces it
            // later.
            setStatus(PlaybackStatus.LOADING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            setStatus(PlaybackStatus.ERROR);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setStatus(String newStatus) {
        status = newStatus;
        // Posting and notifying from this one place keeps the subscribers and the notification in
        // step.
        EventBus.getDefault().post(status);
        notificationManager.startNotify(status);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setStatus(PlaybackStatus.PLAYING);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        setStatus(PlaybackStatus.ERROR);
        // Returning true marks the error as handled, so the player does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // An ended stream is released and marked STOPPED. resume can replay it from streamUrl.
        releasePlayer();
        setStatus(PlaybackStatus.STOPPED);
    }
}
