/*
 * Handles a notification button broadcast: it dismisses the notification named by the "id" extra,
 * and for the action "cancel" also pauses the radio service if it is playing and clears its
 * notification. Errors in that second step are printed, not rethrown.
 */
package com.obmetra.globle.international.radio.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmetra.globle.international.radio.classes.RadioManager;
import com.obmetra.globle.international.radio.service.RadioService;

public class CancelButtonListener extends BroadcastReceiver {

	

	@Override
	public void onReceive(Context context, Intent intent) {
		  NotificationManager nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		  // Bundle.getInt returns 0 when the "id" key is absent.
		  nm.cancel(intent.getExtras().getInt("id"));
		if (intent.getAction().equals( "cancel" ) )  
        {
		try {
			
		       if (RadioManager.getService().isPlaying() )
               {
                    RadioManager.getService().pause();
               }
		       RadioService.notificationManager.cancelNotify();
		} catch (Exception e) {
			e.printStackTrace();
		}
       
          }
	}
}
