/*
 * Keeps one process-wide handle to the radio playback service. with() creates the shared instance,
 * bind() starts a binding whose connection callback stores the service in a static field, and the
 * playback calls then go through that field. A binding has to connect before playOrPause or
 * isPlaying can reach the service.
 */
package com.obmetra.globle.international.radio.classes;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obmetra.globle.international.radio.service.RadioService;

import org.greenrobot.eventbus.EventBus;

public class RadioManager {
    /**
     * Static, so every caller of getService() sees the same bound service, set only in
     * onServiceConnected.
     */
    private static RadioService service;
    private Context context;
    private boolean serviceBound;
    private static RadioManager instance;

    private RadioManager(Context context) {
        this.context = context;
        serviceBound = false;
    }


    /**
     * Only the first call's context is kept, and later calls return that same instance whatever
     * context they pass.
     */
    public static RadioManager with(Context context) {
        if (instance == null)
            instance = new RadioManager(context);

        return instance;
    }


    public static RadioService getService() {
        return service;
    }

    // Play or pause through the service
    public void playOrPause(String url) {
        try {
            // Any exception thrown here is caught and printed, so the call then has no effect on
            // playback.
            service.playOrPause(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isPlaying() {
       return service.isPlaying();
    }

    // Bind to the service
    public void bind() {
        try {
            Intent intent = new Intent(context, RadioService.class);
            // bindService is asynchronous, so service is assigned later by the connection
            // callback, not by this call.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

            //If the service is active then post its current status
            if (service != null) {
                EventBus.getDefault()
                        .post(service.getStatus());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Unbind from the service
    public void unbind() {
        try {
            context.unbindService(serviceConnection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast assumes the service returns its own LocalBinder, which holds for a binding
            // inside the same process.
            service = ((RadioService.LocalBinder) binder).getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };


}
