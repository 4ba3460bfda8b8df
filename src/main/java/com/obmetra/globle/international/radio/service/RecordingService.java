/*
 * Records a live stream to a file, on a background thread, while playback goes on. Each start
 * command reads the stream address from WorldHelper.file_record and sets the shared recording
 * flags. It then copies the network stream into a new output file until the stream ends, a size
 * cap is reached, or a stop arrives. Stopping can come from onDestroy through stopRecording, or
 * from the copy thread through record_stop and update_ui. Both paths clear the flags in
 * WorldHelper and reset the record icon. The static stream and the isInterrupted flag let the main
 * thread end a copy that is running on the worker thread.
 */
package com.obmetra.globle.international.radio.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.obmetra.globle.international.radio.R;
import com.obmetra.globle.international.radio.WorldHelper;
import com.obmetra.globle.international.radio.activity.RadioPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class RecordingService extends Service {

    /**
     * Integer arithmetic gives 96*10=960, then 960/8=120.
     */
    private static final int INTIAL_KB_BUFFER = 96 * 10 / 8;//assume 96kbps*10secs/8bits per byte
    /**
     * Static so that stopRecording can close the stream that the worker thread opened.
     */
    public static InputStream stream = null;
    //Track the current amount to total to be downloaded
    private long mediaLengthInKb;
    /**
     * Written by the copy thread and read by the runnables posted to the handler.
     */
    private int totalKbRead = 0;
    //Create a handler to update the UI
    private final Handler handler = new Handler();
    private File downloadingMediaFile;
    /**
     * Set only by stopRecording and checked by the copy loop once per chunk.
     */
    private boolean isInterrupted;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        startRecording();
        // If the system recreates the service, the command runs again with the stored address,
        // because the intent is not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRecording();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startRecording() {

        // With no address stored, nothing starts and the flags stay as they are.
        if (WorldHelper.file_record != null) {
            try {
                // The flags are set before the thread starts, so a stop issued at once still
                // passes the guard in stopRecording.
                WorldHelper.is_recording_start = true;
                WorldHelper.is_recording = true;
                startStreaming(WorldHelper.file_record);
                if (RadioPlayerActivity.radioPlayerActivity != null) {
                    RadioPlayerActivity.imagerecord.setImageResource(R.drawable.record_play);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopRecording() {
        // The guard makes a repeated stop do nothing. This includes the onDestroy that follows
        // update_ui's stopSelf, because update_ui clears the flag first.
        if (WorldHelper.is_recording_start) {
            try {
                // The copy loop ends at its next check even when its stream is not open yet.
                isInterrupted = true;
                WorldHelper.is_recording_start = false;
                WorldHelper.is_recording = false;
                if (stream != null) {
                    stream.close();
                }

                if (RadioPlayerActivity.radioPlayerActivity != null) {
                    RadioPlayerActivity.imagerecord.setImageResource(R.drawable.record_stop);
                }
                // Either branch adds one to the counter, so each real stop flips its parity.
                if (WorldHelper.infocounter_is_record_stop % 2 != 0) {
                    WorldHelper.infocounter_is_record_stop++;
                    return;
                } else {
                    WorldHelper.infocounter_is_record_stop++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the stream at the given url on a background thread.
     */
    public void startStreaming(final String mediaUrl) throws IOException {


        // The network read and the file write are kept off the main thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    downloadAudioIncrement(mediaUrl);
                    // The file is scanned only after the copy has returned and closed it; an
                    // IOException skips the scan.
                    RefreshGallery(getApplicationContext(), downloadingMediaFile);
                    Log.d("Start_recording", "Start_recording");

                } catch (IOException e) {
                    Log.d(getClass().getName(), "Unable to initialize the MediaPlayer for fileUrl=" + mediaUrl, e);
                    // A stop has already reset the flags; a failed stream ends the recording here.
                    if (WorldHelper.is_recording_start) {
                        record_stop();
                    }
                    return;
                }
            }
        }).start();
    }

    public static void RefreshGallery(Context ctx, File f) {
        // On API 19 and later only the one file is scanned; older versions broadcast a mount of
        // the whole external storage.
        if (Build.VERSION.SDK_INT >= 19) {    //don't forget Build.VERSION_CODES.KITKAT
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            ctx.sendBroadcast(mediaScanIntent);
        } else {
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }

    }

    /**
     * Copies the url stream into the recording file until the size limit is reached
     * or the download is interrupted.
     */
    public void downloadAudioIncrement(String mediaUrl) throws IOException {

        URLConnection cn = new URL(mediaUrl).openConnection();
        Log.d("cn", "" + cn.toString());
        cn.connect();
        stream = cn.getInputStream();
        if (stream == null) {
            Log.d(getClass().getName(), "Unable to create InputStream for mediaUrl:" + mediaUrl);


        }


        // The file is created only after the connection succeeds, so a failed connect leaves no
        // empty file.
        downloadingMediaFile = WorldHelper.getOutputMediaFileRecording(getApplicationContext());
        FileOutputStream out = new FileOutputStream(downloadingMediaFile);
        byte buf[] = new byte[16384];
        int totalBytesRead = 0;
        try {
            do {
                int numread = stream.read(buf);
                // read returns -1 at the end of the stream; a 0 also ends the copy.
                if (numread <= 0)
                    break;
                out.write(buf, 0, numread);
                totalBytesRead += numread;
                // Thousands, not 1024s: four full reads make 65536 bytes, which gives 65.
                totalKbRead = totalBytesRead / 1000;


                // With a cap of 100, six chunks give 98 and seven give 114, so the copy stops
                // after the seventh chunk.
                if (totalKbRead >= RadioPlayerActivity.recording_min_value) {
                    break;
                }
                Log.d("totalKbRead", totalKbRead + "");

                testMediaBuffer();
                fireDataLoadUpdate();


            } while (validateNotInterrupted());
        } finally {
            // The file is closed even when a read or write throws; the exception then reaches the
            // thread's catch.
            out.close();
        }
        // A stop may have come before this stream opened, so it is closed here either way; if
        // stopRecording has already run, this flag is false and the UI was already handled.
        stream.close();
        // When the copy ended by the cap or at the end of the stream, the flag is still true, so
        // the UI reset and stopSelf start from here.
        if (WorldHelper.is_recording_start) {
            record_stop();

        }

        if (validateNotInterrupted()) {
            fireDataFullyLoaded();
        }


    }

    private void testMediaBuffer() {


        Runnable updater = new Runnable() {
            public void run() {

                int currentPosition = totalKbRead;
            }
        };
        handler.post(updater);
    }

    private void fireDataLoadUpdate() {
        Runnable updater = new Runnable() {
            public void run() {
                // The division is done in float, so the ratio is not cut to an integer.
                Log.d("loadProgress", "" + ((float) totalKbRead / (float) mediaLengthInKb));

            }
        };
        handler.post(updater);
    }

    /**
     * isInterrupted is never cleared, so once stopped this returns false for the rest of this
     * instance.
     */
    private boolean validateNotInterrupted() {
        if (isInterrupted) {
            return false;
        } else {
            return true;
        }
    }

    private void fireDataFullyLoaded() {
        Runnable updater = new Runnable() {
            public void run() {
            }
        };
        handler.post(updater);
    }


    private void record_stop() {
        Log.d("Stop_recording", "Stop_recording");
        update_ui();
    }

    private void update_ui() {
        // View changes must run on the UI thread, so this work is handed to the activity.
        if ((RadioPlayerActivity.radioPlayerActivity != null)) {
            RadioPlayerActivity.radioPlayerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Clearing this before stopSelf makes the stopRecording call in onDestroy skip
                    // its body.
                    WorldHelper.is_recording_start = false;
                    if (RadioPlayerActivity.radioPlayerActivity != null) {
                        RadioPlayerActivity.imagerecord.setImageResource(R.drawable.record_stop);
                    }
                    WorldHelper.is_recording = false;
                    if (RadioPlayerActivity.radioPlayerActivity != null) {
                        RadioPlayerActivity.cancelNotification();

                    }

                    RecordingService.this.stopSelf();

                }
            });
        }

    }


}
