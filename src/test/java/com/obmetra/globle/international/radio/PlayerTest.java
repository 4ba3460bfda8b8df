/*
 * Robolectric tests that drive the radio player screens with real clicks, notification actions and
 * dialog choices, then check RadioService status, saved preferences, static fields on WorldHelper
 * and RadioPlayerActivity, icon resources, notifications and files in external storage. Most tests
 * first open the player through play, which waits on the shared Host helper until the service
 * reports playing; Host also opens activities, pumps the main looper and polls conditions. The
 * statuses collector records PlaybackStatus events from the default EventBus; only the first test
 * registers it, and tearDown unregisters it after each test.
 */
package com.obmetra.globle.international.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.globle.international.radio.activity.RadioPlayerActivity;
import com.obmetra.globle.international.radio.activity.RecordingListActivity;
import com.obmetra.globle.international.radio.activity.StationListActivity;
import com.obmetra.globle.international.radio.adapter.RecordingRecycleGridviewAdapter;
import com.obmetra.globle.international.radio.classes.FmPreference;
import com.obmetra.globle.international.radio.classes.MediaNotificationManager;
import com.obmetra.globle.international.radio.classes.PlaybackStatus;
import com.obmetra.globle.international.radio.classes.RadioManager;
import com.obmetra.globle.international.radio.service.RadioService;
import com.obmetra.globle.international.radio.service.RecordingService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;

/**
 * Jobs 9 to 13: the player over the stand-in, its notification, recording, the sleep timer and the
 * recordings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static final String TUNEIN = "http://yp.shoutcast.com/sbin/tunein-station.pls?id=";
    private final Host host = new Host();
    private final PlaybackTest.Statuses statuses = new PlaybackTest.Statuses();

    /**
     * Runs after every test, including those that never register statuses, so no test's collector
     * stays subscribed to the shared default EventBus.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(statuses);
    }

    /** The player as a station tile opens it, once the station plays. */
    private RadioPlayerActivity play(int id, int bitrate, String name) {
        // The listener count and empty logo are fixed values; only the id, bitrate, name and the
        // id-based page address vary between callers.
        Intent tile = new Intent(host.app, RadioPlayerActivity.class)
                .putExtra("statid", id).putExtra("statbit", bitrate).putExtra("statlis", 10)
                .putExtra("statname", name).putExtra("statlogo", "").putExtra("staturl", TUNEIN + id);
        RadioPlayerActivity player = (RadioPlayerActivity) host.open(tile);
        // Because this returns only once the service plays, callers can use
        // RadioManager.getService() and host.running(RadioService.class) without waiting
        // themselves.
        host.until(() -> RadioManager.getService().isPlaying());
        return player;
    }

    /**
     * Clicks the list item whose label equals item in the newest AlertDialog, then pumps so the
     * work the click posts has run; the label must exist, since indexOf gives -1 otherwise.
     */
    private void choose(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int index = List.of(shadowOf(dialog).getItems()).indexOf(item);
        shadowOf(dialog).clickOnItem(index);
        host.pump();
    }

    /**
     * Resource id the view's drawable was created from, so icon state can be compared with
     * R.drawable constants.
     */
    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static File recordings() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + File.separator + "WorldRadio");
    }

    @Test
    public void tileOpensThePlayerWhichPlaysPausesAndNowPlayingKeepsIt() {
        EventBus.getDefault().register(statuses);
        DirectoryTest.region(host.app, "America", "United States");
        StationListActivity list = host.open(StationListActivity.class);
        RecyclerView grid = list.findViewById(R.id.gridview_stationList);
        // Tiles load asynchronously, so the test polls for all three before clicking the first
        // one.
        host.until(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        host.pump();

        RadioPlayerActivity player = (RadioPlayerActivity) host.top();
        assertEquals("Boston Rock Radio", ((TextView) player.findViewById(R.id.textView_station)).getText().toString());
        host.until(() -> RadioManager.getService().isPlaying());
        // The player has turned the station page address into a stream address, and the played
        // station is saved as the default one.
        assertEquals("http://yp.shoutcast.com/stream/1003", WorldHelper.file_record);
        assertEquals(1003, FmPreference.getDefaultStation(FmPreference.STATION, host.app).getstationid());
        TextView label = player.findViewById(R.id.textview_play_pause);
        assertEquals("Pause", label.getText().toString());

        // The same view toggles both ways: the first click pauses and relabels it Play, the second
        // resumes.
        player.findViewById(R.id.imageview_play_pause).performClick();
        host.pump();
        assertEquals(PlaybackStatus.PAUSED, RadioManager.getService().getStatus());
        assertEquals("Play", label.getText().toString());
        player.findViewById(R.id.imageview_play_pause).performClick();
        host.pump();
        assertTrue(RadioManager.getService().isPlaying());

        // The events posted so far are counted, so the check at the end looks only at those posted
        // after the now-playing item is chosen.
        int posted = statuses.posted.size();
        player.onNavigationItemSelected(Host.drawerItem(player, R.id.nav_now_playing));
        host.pump();
        RadioPlayerActivity nowPlaying = (RadioPlayerActivity) host.top();
        assertTrue(player.isFinishing());
        assertEquals("Boston Rock Radio", ((TextView) nowPlaying.findViewById(R.id.textView_station)).getText().toString());
        // The progress circle hiding and the old player finishing show the new screen took over
        // the station already playing; no LOADING event after the count shows playback was not
        // restarted.
        host.until(() -> nowPlaying.findViewById(R.id.circleView).getVisibility() == View.GONE);
        assertTrue(RadioManager.getService().isPlaying());
        assertFalse(statuses.posted.subList(posted, statuses.posted.size()).contains(PlaybackStatus.LOADING));
    }

    @Test
    public void nowPlayingWithNoSavedStationShowsTheEmptyText() {
        // Opened without station extras and before any station is saved, the screen shows only the
        // empty text and hides the controls.
        RadioPlayerActivity player = host.open(RadioPlayerActivity.class);
        assertTrue(player.findViewById(R.id.textview_empty).isShown());
        assertFalse(player.findViewById(R.id.controls).isShown());
    }

    @Test
    public void notificationPausePlayAndCancelReachTheService() throws Exception {
        play(1006, 128, "Berlin Pop Welle");
        RadioService service = host.running(RadioService.class);

        // Action 0 is the pause/play toggle; the last foreground notification is read afresh
        // before each send, so the second send uses whatever the service posted after pausing.
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        host.pump();
        assertEquals(PlaybackStatus.PAUSED, service.getStatus());
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        host.pump();
        assertEquals(PlaybackStatus.PLAYING, service.getStatus());

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Cancel", notification.actions[1].title.toString());
        // Cancel pauses rather than stops, leaves the foreground and removes the notification
        // posted under MediaNotificationManager.NOTIFICATION_ID.
        notification.actions[1].actionIntent.send();
        host.pump();
        assertEquals(PlaybackStatus.PAUSED, service.getStatus());
        assertTrue(shadowOf(service).isForegroundStopped());
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(MediaNotificationManager.NOTIFICATION_ID));
    }

    @Test
    public void recordingSavesTheStreamSizedByTheChosenMinutes() {
        RadioPlayerActivity player = play(1005, 32, "New York News Talk");
        player.findViewById(R.id.imageview_record).performClick();
        choose("1");

        assertEquals(1, FmPreference.getRecordingminute(FmPreference.RECORDINGMINUTE, host.app));
        // The expected value matches 32 kbit/s × 60 s ÷ 8 = 240 kilobytes for one minute of this
        // 32 kbit/s station; the file check below uses 240 × 1000 bytes as its lower bound.
        assertEquals(240, RadioPlayerActivity.recording_min_value);
        // While recording, the record icon shows its playing state and exactly one notification
        // titled Recording is showing.
        assertEquals(R.drawable.record_play, drawableOf(RadioPlayerActivity.imagerecord));
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().stream().filter(n -> "Recording".equals(shadowOf(n).getContentTitle())).count());

        // The recording ends on its own here; once is_recording clears, one REC_ .mp3 file of at
        // least 240000 bytes must exist, RecordingService must be gone and its notification
        // removed.
        host.until(() -> !WorldHelper.is_recording);
        File[] files = recordings().listFiles((dir, name) -> name.startsWith("REC_") && name.endsWith(".mp3"));
        assertEquals(1, files.length);
        assertTrue(files[0].isFile());
        assertTrue(files[0].length() >= 240000);
        assertEquals(R.drawable.record_stop, drawableOf(RadioPlayerActivity.imagerecord));
        assertNull(host.running(RecordingService.class));
        assertTrue(shadowOf(manager).getAllNotifications().stream().noneMatch(n -> "Recording".equals(shadowOf(n).getContentTitle())));
    }

    @Test
    public void stopOnTheRecordingNotificationEndsIt() throws Exception {
        play(1007, 192, "Hamburg Klassik");
        RadioPlayerActivity.imagerecord.performClick();
        // Thirty minutes keeps the recording running long enough that only the notification's stop
        // action can have ended it.
        choose("30");
        // A non-null stream shows RecordingService has opened the stream, so stop is pressed on a
        // recording in progress.
        host.until(() -> RecordingService.stream != null);

        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification recording = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> "Recording".equals(shadowOf(n).getContentTitle())).findFirst().get();
        // Action 0 of the Recording notification is its stop; ending through it must clean up the
        // same way as a finished recording.
        recording.actions[0].actionIntent.send();
        host.pump();
        assertFalse(WorldHelper.is_recording);
        assertNull(host.running(RecordingService.class));
        assertEquals(R.drawable.record_stop, drawableOf(RadioPlayerActivity.imagerecord));
        assertTrue(shadowOf(manager).getAllNotifications().stream().noneMatch(n -> "Recording".equals(shadowOf(n).getContentTitle())));
    }

    @Test
    public void aRecordingWhoseStreamFailsEnds() {
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        play(1008, 128, "London Rock Line");
        // Overwriting the address after playback has started points the recording at a stream id
        // the test expects to fail; the recording must still end with the icon, service and
        // notification cleaned up.
        WorldHelper.file_record = "http://yp.shoutcast.com/stream/9999";
        RadioPlayerActivity.imagerecord.performClick();
        choose("1");
        host.until(() -> !WorldHelper.is_recording);
        assertEquals(R.drawable.record_stop, drawableOf(RadioPlayerActivity.imagerecord));
        assertNull(host.running(RecordingService.class));
        assertTrue(shadowOf(manager).getAllNotifications().stream().noneMatch(n -> "Recording".equals(shadowOf(n).getContentTitle())));
    }

    @Test
    public void sleepTimerPausesAfterTheHoursAndASecondTapCancelsIt() {
        RadioPlayerActivity player = play(1011, 128, "Sydney Surf Pop");
        RadioService service = host.running(RadioService.class);

        player.findViewById(R.id.imageview_timer).performClick();
        // Choosing 2 saves two hours and arms the timer; tapping the timer icon again cancels it
        // without a dialog.
        choose("2");
        assertEquals(2, FmPreference.getSleeptimehour(FmPreference.SLEEPTIMEHOUR, host.app));
        assertEquals(R.drawable.timer_play, drawableOf(RadioPlayerActivity.imagetimer));
        player.findViewById(R.id.imageview_timer).performClick();
        host.pump();
        assertEquals(R.drawable.timer_stop, drawableOf(RadioPlayerActivity.imagetimer));
        // idleFor advances the main looper's clock and runs the delayed tasks; three hours passes
        // the cancelled two-hour mark, so playback going on shows the cancel took effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
        assertTrue(service.isPlaying());

        player.findViewById(R.id.imageview_timer).performClick();
        choose("1");
        // With one hour armed, 59 minutes leaves it playing, and the 60th minute pauses, leaves
        // the foreground, resets the icon and clears is_sleeptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertTrue(service.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        host.pump();
        assertEquals(PlaybackStatus.PAUSED, service.getStatus());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(R.drawable.timer_stop, drawableOf(RadioPlayerActivity.imagetimer));
        assertFalse(WorldHelper.is_sleeptime);
    }

    @Test
    public void recordingsScreenListsPlaysSharesAndDeletes() throws Exception {
        File dir = recordings();
        dir.mkdirs();
        File file = new File(dir, "REC_20261217_101500.mp3");
        File broken = new File(dir, "REC_20261217_091500.mp3");
        try (FileOutputStream out = new FileOutputStream(file); FileOutputStream other = new FileOutputStream(broken)) {
            out.write(new byte[2048]);
            other.write(new byte[1024]);
        }
        // Only the first file gets a duration, 61000 ms, which its row shows as 1:01; the second
        // file has no metadata at all.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The radio plays first so the test can check that playing a recording pauses it.
        RadioPlayerActivity player = play(1001, 128, "Delhi Hits FM");

        player.onNavigationItemSelected(Host.drawerItem(player, R.id.nav_recordings));
        host.pump();
        RecordingListActivity screen = (RecordingListActivity) host.top();
        RecyclerView grid = screen.findViewById(R.id.gridview_recordinglist);
        host.until(() -> grid.getChildCount() == 2);
        // The test does not fix the row order, so the row is picked by its name.
        int index = "REC_20261217_101500".equals(((TextView) grid.getChildAt(0).findViewById(R.id.textview_recording_name)).getText().toString()) ? 0 : 1;
        View row = grid.getChildAt(index);
        assertEquals("REC_20261217_101500", ((TextView) row.findViewById(R.id.textview_recording_name)).getText().toString());
        assertEquals("1:01", ((TextView) row.findViewById(R.id.textview_duration)).getText().toString());
        assertEquals("2.0 KB", ((TextView) row.findViewById(R.id.textview_size)).getText().toString());

        RecordingRecycleGridviewAdapter adapter = (RecordingRecycleGridviewAdapter) grid.getAdapter();
        row.findViewById(R.id.imageview_play_pause).performClick();
        assertTrue(adapter.mediaPlayer.isPlaying());
        assertEquals(PlaybackStatus.PAUSED, RadioManager.getService().getStatus());
        SeekBar seekBar = row.findViewById(R.id.seekbar);
        // The listener is called directly, as if the user dragged to 30000 ms; the recording's
        // player must seek there.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        host.pump();
        assertEquals(30000, adapter.mediaPlayer.getCurrentPosition());
        row.findViewById(R.id.imageview_play_pause).performClick();
        assertFalse(adapter.mediaPlayer.isPlaying());

        row.findViewById(R.id.imageview_menu).performClick();
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.textview_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing starts a chooser wrapping a send intent whose stream is a content URI, and
        // reading it back gives all 2048 bytes of the file.
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        try (InputStream in = host.app.getContentResolver().openInputStream(shared)) {
            assertEquals(2048, in.readAllBytes().length);
        }

        // Deletes the first row twice, confirming each time; every delete releases the adapter's
        // player and drops one item, leaving 1 and then 0.
        for (int left = 1; left >= 0; left--) {
            grid.getChildAt(0).findViewById(R.id.imageview_menu).performClick();
            shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.textview_delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.pump();
            assertNull(adapter.mediaPlayer);
            assertEquals(left, adapter.getItemCount());
        }
        // Both files are gone from disk, including the one with no metadata, and the empty text
        // replaces the list.
        assertFalse(file.exists() || broken.exists());
        assertTrue(screen.findViewById(R.id.textview_empty).isShown());
    }
}
