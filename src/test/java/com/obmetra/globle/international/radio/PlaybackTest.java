/*
 * Checks RadioService playback through RadioManager, with a new Host in each test that binds the
 * service and runs its work through pump() between steps. The first test records the String
 * statuses posted on the default EventBus and the play/pause icon of the foreground notification
 * across a play and a pause. The second test makes the media player reject every source and
 * expects the service to report ERROR.
 */
package com.obmetra.globle.international.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.obmetra.globle.international.radio.classes.MediaNotificationManager;
import com.obmetra.globle.international.radio.classes.PlaybackStatus;
import com.obmetra.globle.international.radio.classes.RadioManager;
import com.obmetra.globle.international.radio.service.RadioService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Records, in order, every String event posted on the default bus while registered; only the
     * first test registers it.
     */
    public static class Statuses {
        public final List<String> posted = new ArrayList<>();

        @Subscribe
        public void onStatus(String status) {
            posted.add(status);
        }
    }

    private final Statuses statuses = new Statuses();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(statuses);
    }

    /**
     * Returns the resource id of the icon on the first action of the last foreground notification,
     * the action that playOrPause toggles between pause and play.
     */
    private int notifiedPlayPauseIcon(RadioService service) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        return notification.actions[0].getIcon().getResId();
    }

    @Test
    public void playOrPausePlaysThenPausesAndShowsIt() {
        Host host = new Host();
        EventBus.getDefault().register(statuses);
        RadioManager manager = RadioManager.with(host.app);
        manager.bind();
        // Pumps after bind so that the binding is complete before playback is asked for.
        host.pump();

        // The first call on an idle service posts LOADING then PLAYING, and the notification shows
        // the pause icon.
        manager.playOrPause("http://yp.shoutcast.com/stream/1003");
        host.pump();
        RadioService service = RadioManager.getService();
        assertTrue(manager.isPlaying());
        assertEquals(Arrays.asList(PlaybackStatus.LOADING, PlaybackStatus.PLAYING), statuses.posted);
        assertEquals(R.drawable.ic_pause_white, notifiedPlayPauseIcon(service));
        assertEquals(MediaNotificationManager.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());

        // A second call with the same URL pauses playback: the third posted status is PAUSED and
        // the icon switches to play.
        manager.playOrPause("http://yp.shoutcast.com/stream/1003");
        host.pump();
        assertEquals(PlaybackStatus.PAUSED, service.getStatus());
        assertEquals(PlaybackStatus.PAUSED, statuses.posted.get(2));
        assertEquals(R.drawable.ic_play_white, notifiedPlayPauseIcon(service));
    }

    @Test
    public void aStreamThePlayerCannotOpenReportsError() {
        Host host = new Host();
        RadioManager manager = RadioManager.with(host.app);
        manager.bind();
        host.pump();
        // Replaces the provider set by the Host constructor, so every source now has no media info
        // and the player cannot open it.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> null);

        manager.playOrPause("http://yp.shoutcast.com/stream/9999");
        host.pump();
        assertEquals(PlaybackStatus.ERROR, RadioManager.getService().getStatus());
    }
}
