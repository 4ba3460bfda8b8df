/*
 * Handles the recording notification button: it always cancels the player activity's notification,
 * and for the action "stop" it stops RecordingService and shows the stopped record image.
 */
package com.obmetra.globle.international.radio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmetra.globle.international.radio.R;
import com.obmetra.globle.international.radio.activity.RadioPlayerActivity;
import com.obmetra.globle.international.radio.service.RecordingService;

public class StopButtonListener extends BroadcastReceiver {

	

	@Override
	public void onReceive(Context context, Intent intent) {
		RadioPlayerActivity.cancelNotification();
		if (intent.getAction().equals( "stop" ) )  
        {
			context.stopService(new Intent(context,RecordingService.class));
			// Uses the activity's static image view, so that view must be set before this
			// broadcast arrives.
			RadioPlayerActivity.imagerecord.setImageResource(R.drawable.record_stop);
          }
	}
}
