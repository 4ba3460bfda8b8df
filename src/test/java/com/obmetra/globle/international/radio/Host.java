/*
 * Plays the device's part under Robolectric: it caches service controllers by class name, binds
 * RadioService through the application shadow, and turns intents that the app starts into built
 * and set-up activities. pump() ties these together by idling the main looper and then starting,
 * stopping and destroying services and opening started activities, repeating until a pass finds
 * nothing new. Tests reach the results through the activities list, running() and top(), and
 * until() repeats pump() while it waits. The constructor must run first, because it resets the
 * app's statics and sets the storage and media shadows that later screens and services use.
 */
package com.obmetra.globle.international.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.obmetra.globle.international.radio.activity.ChangeContinentCountryActivity;
import com.obmetra.globle.international.radio.activity.FavouriteListActivity;
import com.obmetra.globle.international.radio.activity.GenreListActivity;
import com.obmetra.globle.international.radio.activity.GenreStationListActivity;
import com.obmetra.globle.international.radio.activity.InfoActivity;
import com.obmetra.globle.international.radio.activity.RadioPlayerActivity;
import com.obmetra.globle.international.radio.activity.RecordingListActivity;
import com.obmetra.globle.international.radio.activity.SearchRadioStationActivity;
import com.obmetra.globle.international.radio.activity.StationListActivity;
import com.obmetra.globle.international.radio.classes.RadioManager;
import com.obmetra.globle.international.radio.service.RadioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The device's part under Robolectric, for the start and the tests: it runs the services the app
 * starts, binds RadioService, opens the activities the app starts, and accepts stream URLs as
 * media (no audio decoding here).
 */
public class Host {

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keyed by service class name; an entry lives from the first start or bind until the service
     * is stopped or stops itself.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Every activity opened, in opening order, finished ones included; top() searches it from the
     * end.
     */
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Raised before each onStartCommand, so the first start gets id 1 and every later start gets a
     * distinct id.
     */
    private int startId;

    public Host() {
        resetStatics();
        // On a device the public folders lie inside external storage; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // Every data source reports a duration of Integer.MAX_VALUE milliseconds and no
        // preparation delay, so stream URLs prepare like endless media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        // bindService with BIND_AUTO_CREATE finds the service created.
        RadioService radio = (RadioService) service(new Intent(app, RadioService.class)).get();
        // Any later bindService call for RadioService gets this one created instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class), radio.onBind(null));
    }

    /** App statics outlive a Robolectric test; a new process starts with none of them. */
    private static void resetStatics() {
        try {
            // Clears RadioManager's private static fields named instance and service; if either
            // name does not exist, the reflection error becomes an AssertionError and the test
            // fails at once.
            for (String name : new String[]{"instance", "service"}) {
                Field field = RadioManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Also resets WorldHelper's storage, playback and recording state and every screen's
        // static self reference, which would otherwise carry over between tests.
        WorldHelper.mediaStorageDir = null;
        WorldHelper.is_now_playing = WorldHelper.is_recording = WorldHelper.is_recording_start = WorldHelper.is_sleeptime = false;
        WorldHelper.file_record = "";
        RadioPlayerActivity.radioPlayerActivity = StationListActivity.stationListActivity = GenreListActivity.genreListActivity = null;
        SearchRadioStationActivity.searchRadioActivity = RecordingListActivity.recordingList_Activity = null;
        FavouriteListActivity.favouriteActivity = ChangeContinentCountryActivity.changeContinentCountryActivity = null;
        GenreStationListActivity.genreStationListActivity = InfoActivity.info_activity = null;
    }

    /**
     * Creates the service and calls onCreate only the first time its class is seen; later starts
     * and binds reuse the cached controller.
     */
    private ServiceController<? extends Service> service(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            services.put(name, controller);
        }
        return controller;
    }

    /**
     * Returns null when the service was never started or has since been destroyed.
     */
    public <T extends Service> T running(Class<T> cls) {
        ServiceController<? extends Service> controller = services.get(cls.getName());
        return controller == null ? null : cls.cast(controller.get());
    }

    /** Runs the main looper, started and stopped services, and opens started activities. */
    public void pump() {
        // Runs work that is already posted before the queues are checked.
        shadowOf(Looper.getMainLooper()).idle();
        boolean busy = true;
        // Another pass runs whenever this one started, stopped or opened anything, since each of
        // those can queue more work.
        while (busy) {
            busy = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                // startCommand is called with flags 0 and the next start id on the cached or newly
                // created service.
                service(intent).withIntent(intent).startCommand(0, ++startId);
                busy = true;
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
                // A stop for a service that was never created is ignored.
                if (controller != null) controller.destroy();
                busy = true;
            }
            // Iterates over a copy so that services which called stopSelf can be removed and
            // destroyed during the loop.
            for (Map.Entry<String, ServiceController<? extends Service>> entry : new ArrayList<>(services.entrySet())) {
                if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                    services.remove(entry.getKey()).destroy();
                    busy = true;
                }
            }
            // Iterates over a copy because open() adds to activities and calls pump() again.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
                while ((intent = shadowOf(controller.get()).getNextStartedActivity()) != null) {
                    open(intent);
                    busy = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public <T extends Activity> T open(Class<T> cls) {
        return cls.cast(open(new Intent(app, cls)));
    }

    public Activity open(Intent intent) {
        // An intent without a component, such as a chooser, opens nothing and returns null.
        if (intent.getComponent() == null) return null; // a chooser, not one of the app's screens
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible before it is
            // recorded.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            activities.add(controller);
            // Pumps so that whatever the new screen starts during setup is opened too; the
            // activity is returned even if it has already finished.
            pump();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The newest activity that is not finishing. */
    public Activity top() {
        // For example, with activities [list, genre] where genre is finishing, this returns list;
        // it returns null when every activity is finishing.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isFinishing()) return activities.get(i).get();
        }
        return null;
    }

    /** Waits for background work (AsyncTasks, the stand-in server) until the condition holds. */
    public void until(BooleanSupplier condition) {
        // A 20-second wall-clock deadline; between checks the thread sleeps 20 ms so other threads
        // can progress, and each pump delivers what they posted.
        long end = System.currentTimeMillis() + 20000;
        pump();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            pump();
        }
    }

    public static MenuItem drawerItem(Activity activity, int id) {
        // Returns null if the drawer menu has no item with this id.
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    /**
     * Collects text depth-first in child order, taking only TextViews that are shown and have
     * non-empty text; isShown also checks the ancestors, so a hidden parent hides its children's
     * text.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Entrance animations run on frames that the picture does not wait for: show their end. */
    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the activity must already be laid
        // out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas); // starts the pending layout animations
        endAnimations(root);
        // The second draw paints the views in their end state over the first picture.
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The PNG format is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
